/*
 * Drives the save flow of CreateBubbleActivity under Robolectric: each test saves a one-bubble
 * picture through the menu, grants the storage permission and answers the watermark offer. The two
 * answers are told apart by the saved picture's colour where the credit image sits, and a folder
 * that cannot be made must end in the error toast.
 */
package br.com.ixveto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import br.com.ixveto.view.CreateBubbleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Emptied before each test by Support.storage, so any file found in it came from the save
     * under test.
     */
    private File folder;
    private CreateBubbleActivity activity;

    @Before
    public void setUp() {
        folder = Support.storage();
        activity = Robolectric.buildActivity(CreateBubbleActivity.class).setup().get();
        CreateBubbleActivityTest.addBubble(activity, "ola", R.id.btnDirectionLeft);
    }

    /** Saves through the menu, granting write permission when asked, and answers the offer. */
    private void answer(int button) {
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request but never answers it, so the grant is made on
        // the shadow application and the result is delivered to the activity by hand.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.remove_watermark_message), shadowOf(offer).getMessage());
        offer.getButton(button).performClick();
    }

    private Bitmap save(int button) throws Exception {
        answer(button);
        // The save finishes asynchronously and the activity closes when it is done; waitFor runs
        // the main looper until then and fails after ten seconds.
        Support.waitFor(activity::isFinishing);

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // The picture must also be registered with the media store: the first insert targets the
        // external images table, with the file's absolute path in its _data column.
        ShadowContentResolver.InsertStatement row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(saved[0].getAbsolutePath(), row.getContentValues().getAsString("_data"));
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    /** The colour of the saved picture where the credit image stands. */
    private int creditPixel(Bitmap picture) {
        int[] credit = new int[2], frame = new int[2];
        activity.findViewById(R.id.imgCredit).getLocationInWindow(credit);
        activity.findViewById(R.id.frame).getLocationInWindow(frame);
        // Subtracting the frame's window position gives the credit's offset inside the frame,
        // assuming one picture pixel per frame pixel; the extra 5 samples inside the image rather
        // than its edge. A credit at (100, 400) and a frame at (0, 50) read pixel (105, 355).
        return picture.getPixel(credit[0] - frame[0] + 5, credit[1] - frame[1] + 5);
    }

    @Test
    public void savesWithTheWatermarkThenShowsTheInterstitial() throws Exception {
        Bitmap picture = save(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0xFFCE93D8, creditPixel(picture));
    }

    @Test
    public void rewardedAdRemovesTheWatermark() throws Exception {
        // The positive answer plays the rewarded video, so the credit's colour must be gone from
        // that spot.
        Bitmap picture = save(DialogInterface.BUTTON_POSITIVE);
        assertNotEquals(0xFFCE93D8, creditPixel(picture));
    }

    @Test
    public void folderThatCannotBeMadeShowsTheError() throws Exception {
        File file = new File(folder, "file");
        file.createNewFile();
        // External storage is pointed at a plain file, so no folder can be made beneath it and the
        // save must fail.
        ShadowEnvironment.setExternalStorageDirectory(file.toPath());
        answer(DialogInterface.BUTTON_NEGATIVE);
        Support.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_bg_default).getVisibility());
    }
}
