/*
 * Tests the Our bubbles menu and the album lists in OurBubblesActivity, filled from files written
 * under the folder Support.serve returns. The tests cover list order, saving an image, playing and
 * downloading a video, saves that end early, a server that is down, and BubblesService on its own.
 * Saved files are looked for under Constant.PATH. A server started in a test is stopped after it.
 */
package br.com.ixveto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import br.com.ixveto.adapters.OurBubblesAdapter;
import br.com.ixveto.api.BubblesService;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.view.*;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OurBubblesTest {

    /**
     * A few bytes written as the video file; the download is checked byte for byte against them.
     */
    private static final byte[] VIDEO = {'f', 't', 'y', 'p', 1, 2};

    @Before
    public void setUp() {
        Support.storage();
    }

    @After
    public void tearDown() {
        Support.stopServer();
    }

    /**
     * Sets the same two extras the menu sends, album and isVideo.
     */
    private static OurBubblesActivity open(String album, boolean video) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OurBubblesActivity.class);
        return Robolectric.buildActivity(OurBubblesActivity.class, i.putExtra("album", album).putExtra("isVideo", video)).setup().get();
    }

    /**
     * Serves VIDEO as app/videos/clip.mp4.
     */
    private static void video(File served) throws Exception {
        new File(served, "app/videos").mkdirs();
        Files.write(new File(served, "app/videos/clip.mp4").toPath(), VIDEO);
    }

    /**
     * Lists the saved files in Constant.PATH whose names end with ext.
     */
    private static File[] saved(String ext) {
        return new File(Constant.PATH).listFiles((d, n) -> n.endsWith(ext));
    }

    /**
     * Only rows currently laid out are children.
     */
    private static <T extends View> T row(RecyclerView rv, int i, int id) {
        return rv.getChildAt(i).findViewById(id);
    }

    /**
     * Null until the row's image has loaded, so waitFor loops can poll it.
     */
    private static Bitmap image(RecyclerView rv, int i) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) row(rv, i, R.id.iv_bubble_item)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    @Test
    public void menuOpensTheAlbums() {
        OurBubblesOptionsActivity menu = Robolectric.buildActivity(OurBubblesOptionsActivity.class).setup().get();
        int[] buttons = {R.id.btnBests, R.id.btnFaceCovers, R.id.btnBackgrounds};
        String[] albums = {"bests", "covers", "backgrounds"};
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(OurBubblesActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(albums[i], opened.getStringExtra("album"));
            // Defaulting to true means a missing isVideo extra would fail this check.
            assertFalse(opened.getBooleanExtra("isVideo", true));
        }
        // The fourth button opens the user's own bubbles instead of an album.
        menu.findViewById(R.id.btnMyBubbles).performClick();
        assertEquals(UserBubblesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browsesNewestFirstAndSavesAnImage() throws Exception {
        File served = Support.serve();
        // Widths tell the files apart; b, written after a, must come first in the list.
        Support.png(new File(served, "app/bests/a.png"), 200, 10);
        Support.png(new File(served, "app/bests/b.png"), 100, 10);
        OurBubblesActivity activity = open("bests", false);
        RecyclerView rv = activity.findViewById(R.id.rv_our_bubbles);
        Support.waitFor(() -> rv.getChildCount() == 2 && image(rv, 0) != null && image(rv, 1) != null);
        assertEquals(100, image(rv, 0).getWidth());
        assertEquals(200, image(rv, 1).getWidth());
        TextView save = row(rv, 0, R.id.btnListShare);
        assertEquals(activity.getString(R.string.save), save.getText().toString());

        // Granted beforehand, so saving goes ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        save.performClick();
        // Confirms the save dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save is done once a PNG exists and the content resolver has recorded an insert.
        Support.waitFor(() -> saved(".png").length == 1 && !shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        // The saved picture is as tall as the row's image view.
        assertEquals(row(rv, 0, R.id.iv_bubble_item).getHeight(), javax.imageio.ImageIO.read(saved(".png")[0]).getHeight());
    }

    @Test
    public void videoPlaysAndDownloadsOnce() throws Exception {
        File served = Support.serve();
        // Only the thumbnail is served; clip.mp4 is not there yet.
        Support.png(new File(served, "app/videos/thumb/clip.jpg"), 20, 20);
        OurBubblesActivity activity = open("videos/thumb", true);
        RecyclerView rv = activity.findViewById(R.id.rv_our_bubbles);
        Support.waitFor(() -> rv.getChildCount() == 1);
        TextView download = row(rv, 0, R.id.btnListShare);
        // Video rows show the play button and a download label.
        assertEquals(View.VISIBLE, row(rv, 0, R.id.btn_play).getVisibility());
        assertEquals(activity.getString(R.string.download), download.getText().toString());

        row(rv, 0, R.id.btn_play).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The play intent carries the thumbnail URL, and VideoViewActivity plays videos/clip.mp4
        // derived from it.
        assertTrue(opened.getStringExtra("url").endsWith("videos/thumb/clip.jpg"));
        VideoView vv = Robolectric.buildActivity(VideoViewActivity.class, opened).setup().get().findViewById(R.id.videoView);
        assertTrue(shadowOf(vv).getVideoURIString().endsWith("videos/clip.mp4"));

        // The first download fails because the clip is not served yet: it shows an error toast and
        // saves nothing.
        download.performClick();
        Support.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Erro ao salvar vídeo!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved(".mp4").length);

        video(served);
        download.performClick();
        // Once served, the download saves the exact bytes.
        Support.waitFor(() -> saved(".mp4").length == 1 && saved(".mp4")[0].length() == VIDEO.length);
        assertArrayEquals(VIDEO, Files.readAllBytes(saved(".mp4")[0].toPath()));
        // Waiting another 500 ms checks that no second file or toast follows.
        long end = System.currentTimeMillis() + 500;
        Support.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, saved(".mp4").length);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Video salvo!", ShadowToast.getTextOfLatestToast());

        ((OurBubblesAdapter) rv.getAdapter()).replaceItems(new ArrayList<>(Arrays.asList(opened.getStringExtra("url"))), R.string.save, false);
        // Waits for the new rows to be laid out before reading them.
        Support.waitFor(() -> !rv.isLayoutRequested());
        assertEquals(View.GONE, row(rv, 0, R.id.btn_play).getVisibility());
    }

    @Test
    public void saveEndsAfterAVideoClosedEarlyAndAFolderThatCannotBeMade() throws Exception {
        Support.png(new File(Support.serve(), "app/covers/a.png"), 20, 10);
        OurBubblesActivity activity = open("covers", false);
        RecyclerView rv = activity.findViewById(R.id.rv_our_bubbles);
        Support.waitFor(() -> rv.getChildCount() == 1 && image(rv, 0) != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The user closes the video before the reward.
        Field ad = OurBubblesActivity.class.getDeclaredField("mRewardedVideoAd");
        ad.setAccessible(true);
        ((RewardedVideoAd) ad.get(activity)).setRewardedVideoAdListener((RewardedVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RewardedVideoAdListener.class}, (p, m, a) -> m.getName().equals("onRewarded") ? null : m.invoke(activity, a)));
        View save = row(rv, 0, R.id.btnListShare);
        save.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closes and nothing is saved.
        Support.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, saved(".png").length);

        // Pointing external storage at a plain file means no folder can be made beneath it.
        File file = new File(Constant.PATH, "file");
        file.createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(file.toPath());
        save.performClick();
        // The save then fails with the save_error toast, and the latest dialog is no longer
        // showing.
        Support.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverDownLeavesListEmpty() throws Exception {
        // Nothing is served here; after 2 s the list is still empty and the activity stays open.
        OurBubblesActivity activity = open("bests", false);
        long end = System.currentTimeMillis() + 2000;
        Support.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_our_bubbles)).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serviceGetsAVideo() throws Exception {
        video(Support.serve());
        // Built directly with the scalars converter at WALLPAPERS_URL, outside any activity.
        BubblesService service = new Retrofit.Builder().baseUrl(Constant.WALLPAPERS_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(BubblesService.class);
        // getData fetches the served clip whole.
        assertArrayEquals(VIDEO, service.getData("clip.mp4").execute().body().bytes());
    }
}
