/*
 * Checks that the app's launch intent resolves to MainActivity and that each of its three buttons
 * starts its own screen. Each started screen is then built from its recorded intent, so a crash in
 * that screen's startup fails this test too.
 */
package br.com.ixveto;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.ixveto.view.CreateBubbleActivity;
import br.com.ixveto.view.MainActivity;
import br.com.ixveto.view.OurBubblesOptionsActivity;
import br.com.ixveto.view.StoreActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheThreeScreens() {
        // Resolved through the package manager, which proves the manifest marks MainActivity as
        // the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("br.com.ixveto");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        int[] buttons = {R.id.btnCreateBubble, R.id.btnOurBubbles, R.id.btnStore};
        List<Class<? extends Activity>> screens = Arrays.asList(CreateBubbleActivity.class, OurBubblesOptionsActivity.class, StoreActivity.class);
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each click records exactly one start, and this call pops it before the next button
            // is clicked.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), opened.getComponent().getClassName());
            // Robolectric only records starts, so building the screen by hand is what runs its
            // onCreate.
            Robolectric.buildActivity(screens.get(i), opened).setup();
        }
    }
}
