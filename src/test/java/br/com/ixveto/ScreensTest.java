package br.com.ixveto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.google.android.gms.ads.AdView;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.ixveto.adapters.NewsListAdapter;
import br.com.ixveto.models.New;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.Utils;
import br.com.ixveto.view.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        // Points external storage at the shared test folder before any screen starts.
        Support.storage();
    }

    /**
     * Extras come as key-value pairs, so an odd count throws on extras[i + 1], and isVideo is
     * always set to false; start(OurBubblesActivity.class, "album", "bests") gives album=bests and
     * isVideo=false.
     */
    private static Activity start(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent.putExtra("isVideo", false)).setup().get();
    }

    @Test
    public void everyScreenLoadsItsBannerAndTheStoreItsPage() {
        Activity[] screens = {start(StoreActivity.class), start(OurBubblesOptionsActivity.class), start(UserBubblesActivity.class),
                start(VideoViewActivity.class, "url", "http://127.0.0.1:1/app/videos/thumb/x.png"), start(GenerateGradientActivity.class),
                start(CreateBubbleActivity.class), start(OurBubblesActivity.class, "album", "bests")};
        // Paired by index with screens, since each layout names its banner differently; the two
        // arrays must keep the same order.
        int[] ads = {R.id.ad_view, R.id.adView, R.id.ad_view, R.id.ad_view, R.id.ad_view_gradient, R.id.ad_view_edit, R.id.ad_view};
        for (int i = 0; i < ads.length; i++)
            assertTrue("" + screens[i], ((AdView) screens[i].findViewById(ads[i])).isLoaded());
        WebView store = screens[0].findViewById(R.id.wvStore);
        assertEquals(Constant.STORE, shadowOf(store).getLastLoadedUrl());
        assertTrue(store.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void newsRowsShowTheirItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<New> news = new ArrayList<>();
        for (String s : new String[]{"a", "b"}) {
            New item = new New();
            item.imageURL = "http://127.0.0.1:1/" + s;
            item.description = "d" + s;
            item.text = "t" + s;
            news.add(item);
        }
        NewsListAdapter adapter = new NewsListAdapter(activity, news);
        assertEquals(2, adapter.getCount());
        for (int i = 0; i < 2; i++) {
            // A null convertView asks the adapter for a new row.
            View row = adapter.getView(i, null, new FrameLayout(activity));
            // Appending "" turns the CharSequence into a String, so equals compares the text.
            assertEquals(news.get(i).description, ((TextView) row.findViewById(R.id.txNewsDescription)).getText() + "");
            assertEquals(news.get(i).text, ((TextView) row.findViewById(R.id.txNewsText)).getText() + "");
        }
    }

    @Test
    public void bgColorIsThePurpleGradient() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        Utils.setBgColor(view);
        GradientDrawable bg = (GradientDrawable) view.getBackground();
        assertArrayEquals(new int[]{activity.getColor(R.color.bubblePurbleStart), activity.getColor(R.color.bubblePurbleEnd)}, bg.getColors());
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, bg.getOrientation());
    }

    @Test
    public void resizeKeepsTheShapeWithinBothLimits() {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Bitmap wide = Utils.resizeImage(bitmap, 300, 200), narrow = Utils.resizeImage(bitmap, 100, 200);
        // The expected sizes follow the smaller ratio: from 400×200, a 300×200 limit gives
        // min(0.75, 1) and so 300×150, and a 100×200 limit gives min(0.25, 1) and so 100×50,
        // keeping the 2:1 shape; a zero width limit must return the same bitmap.
        assertArrayEquals(new int[]{300, 150, 100, 50}, new int[]{wide.getWidth(), wide.getHeight(), narrow.getWidth(), narrow.getHeight()});
        assertSame(bitmap, Utils.resizeImage(bitmap, 0, 200));
    }

    @Test
    public void urlsFromTheListPointAtTheAlbum() {
        // Each name in the JSON array becomes IMAGES_URL + album + "/" + name, in list order.
        assertEquals(Arrays.asList(Constant.IMAGES_URL + "bests/a.png", Constant.IMAGES_URL + "bests/b.png"),
                Utils.getUrlsFromString("[\"a.png\",\"b.png\"]", "bests"));
    }
}
