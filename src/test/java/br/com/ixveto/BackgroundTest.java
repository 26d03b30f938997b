/*
 * Tests the three ways CreateBubbleActivity gets a background, chosen by context-menu items 0, 1
 * and 2. Item 0 is a gallery pick behind a storage permission, item 1 a server list shown in
 * BackgroundsActivity, and item 2 a gradient passed back through Background.bitmap. Robolectric
 * only records started activities, so each test pops the started intent with next and replies
 * through receiveResult with that same intent. A fresh activity is built for each test after
 * Support.storage, and Support.stopServer runs after each one.
 */
package br.com.ixveto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import br.com.ixveto.utils.Background;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.view.BackgroundsActivity;
import br.com.ixveto.view.CreateBubbleActivity;
import br.com.ixveto.view.GenerateGradientActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private CreateBubbleActivity activity;
    /**
     * The iv_bg_image view whose layout params and drawable the tests check.
     */
    private ImageView background;

    @Before
    public void setUp() {
        // Called before the activity is built, so its onCreate already sees whatever this
        // prepares.
        Support.storage();
        activity = Robolectric.buildActivity(CreateBubbleActivity.class).setup().get();
        background = activity.findViewById(R.id.iv_bg_image);
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never call Support.serve.
        Support.stopServer();
    }

    private Intent next() {
        // Robolectric removes the intent it returns, so each call yields the next start; asking
        // twice for one start fails.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Gives uCrop's result for the crop just started, its output a picture of the given size. */
    private void crop(Intent crop, int width, int height) throws Exception {
        // The output URI is the one the activity chose. Writing a PNG there and replying RESULT_OK
        // with it stands in for uCrop's own output.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Support.png(new File(output.getPath()), width, height);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    @Test
    public void galleryPictureIsCroppedAndSizesTheCanvas() throws Exception {
        // Item 0 first asks for the read permission. Robolectric records that request both as the
        // last requested permission and as a started intent.
        activity.onContextItemSelected(new RoboMenuItem(0));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // hand with request code 4.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = next();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A 30×20 picture is written into the cache directory and returned as the picker's data.
        Uri picked = Uri.fromFile(Support.png(new File(activity.getCacheDir(), "picked.png"), 30, 20));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = next();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The crop's output file must sit in the cache directory.
        assertEquals(activity.getCacheDir().getPath(), new File(((Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath()).getParent());

        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // A wide crop fills the width and wraps the height, a tall one the reverse, and a square
        // one takes the screen width on both sides.
        int[][] shapes = {{300, 100}, {100, 300}, {200, 200}};
        int[][] sizes = {{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT},
                {ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT}, {screen, screen}};
        for (int i = 0; i < 3; i++) {
            // The same crop intent is answered three times, each time overwriting the output file
            // with a new shape.
            crop(crop, shapes[i][0], shapes[i][1]);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
            assertArrayEquals(sizes[i], new int[]{params.width, params.height});
            // Whatever the shape, the view stays centred in its parent.
            assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
            // Picasso reads the file on its own thread: the next crop may only rewrite it once shown.
            Support.waitFor(() -> background.getDrawable() != null);
        }

        // A failed crop only shows the R.string.error toast.
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable()));
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverBackgroundIsPickedCroppedAndShown() throws Exception {
        // Two thumbnails are served, but only b has a full-size 60×30 image, and only b is
        // clicked.
        File served = Support.serve();
        Support.png(new File(served, "app/backgrounds/backgrounds_thumb/a.png"), 10, 10);
        Support.png(new File(served, "app/backgrounds/backgrounds_thumb/b.png"), 10, 10);
        Support.png(new File(served, "app/backgrounds/b.png"), 60, 30);

        activity.onContextItemSelected(new RoboMenuItem(1));
        // Item 1 loads the list off the main thread, so the test polls until an activity has been
        // started.
        Support.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent list = next();
        // One URL for each thumbnail file.
        assertEquals(2, list.getStringArrayListExtra("urls").size());

        // Built by hand from the recorded intent, since Robolectric does not launch it.
        BackgroundsActivity backgrounds = Robolectric.buildActivity(BackgroundsActivity.class, list).setup().get();
        GridView grid = backgrounds.findViewById(R.id.gridview);
        // The click is only tried once both cells exist and the second one has its listener.
        Support.waitFor(() -> grid.getChildCount() == 2 && grid.getChildAt(1).hasOnClickListeners());
        grid.getChildAt(1).performClick();
        // Clicking saves the full image as tempImage under Constant.PATH and finishes with
        // RESULT_OK. A width of 60, not the thumbnail's 10, proves the full image was fetched.
        Support.waitFor(backgrounds::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(backgrounds).getResultCode());
        Intent result = shadowOf(backgrounds).getResultIntent();
        File temp = new File(Constant.PATH + "tempImage");
        assertEquals(Uri.fromFile(temp), result.getParcelableExtra("uri"));
        assertEquals(60, BitmapFactory.decodeFile(temp.getPath()).getWidth());

        // Feeding that result back starts a crop of the temp file, which is deleted once the crop
        // result arrives.
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, result);
        Intent crop = next();
        assertEquals(Uri.fromFile(temp), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        crop(crop, 60, 30);
        assertFalse(temp.exists());
        Support.waitFor(() -> background.getDrawable() != null);
    }

    @Test
    public void serverDownShowsTheError() throws Exception {
        // Nothing is served here, so loading the list fails and shows the error toast.
        activity.onContextItemSelected(new RoboMenuItem(1));
        Support.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListShowsNoBackgrounds() {
        // An empty URL list leaves the grid with no cells.
        Intent empty = new Intent(activity, BackgroundsActivity.class).putStringArrayListExtra("urls", new ArrayList<>());
        GridView grid = Robolectric.buildActivity(BackgroundsActivity.class, empty).setup().get().findViewById(R.id.gridview);
        assertEquals(0, grid.getChildCount());
    }

    /**
     * A single ACTION_DOWN at x (y fixed at 5), with no move or up, is enough for a slider to pick
     * a colour.
     */
    private void slide(android.view.View slider, float x) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    @Test
    public void gradientBecomesTheBackground() {
        activity.onContextItemSelected(new RoboMenuItem(2));
        Intent intent = next();
        GenerateGradientActivity gradient = Robolectric.buildActivity(GenerateGradientActivity.class, intent).setup().get();
        ViewGroup preview = gradient.findViewById(R.id.viewGradient);
        // x 0 takes the top slider's first colour, and 10000, beyond any width, takes the bottom
        // slider's last.
        slide(gradient.findViewById(R.id.colorSliderTop), 0);
        slide(gradient.findViewById(R.id.colorSliderDown), 10000);
        int[] colors = ((GradientDrawable) preview.getBackground()).getColors();
        assertEquals(Color.parseColor("#F44336"), colors[0]);
        assertEquals(Color.parseColor("#FFFFFF"), colors[1]);
        // The preview is as tall as it is wide.
        assertEquals(preview.getWidth(), preview.getHeight());

        // Export stores the bitmap in Background.bitmap and finishes the activity.
        gradient.findViewById(R.id.btnGradientExport).performClick();
        assertTrue(gradient.isFinishing());
        Bitmap exported = Background.bitmap;
        assertEquals(Color.parseColor("#F44336"), exported.getPixel(0, 0));

        // The result carries no data, so the bitmap can only travel through the static field,
        // which is cleared once it becomes the background.
        shadowOf(activity).receiveResult(intent, shadowOf(gradient).getResultCode(), null);
        assertSame(exported, ((BitmapDrawable) background.getDrawable()).getBitmap());
        assertNull(Background.bitmap);
    }
}
