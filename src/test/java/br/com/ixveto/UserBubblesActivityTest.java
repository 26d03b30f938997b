/*
 * Tests UserBubblesActivity against the shared picture folder. An empty folder shows the
 * placeholder image, hides the list and offers no rating, while saved PNGs give one row each whose
 * share button sends that file. With files present the rating dialog appears: btnAvaliar opens the
 * store page and btnCancelar stop it for good across later starts, while btnDepois only closes it.
 */
package br.com.ixveto;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.ixveto.view.UserBubblesActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserBubblesActivityTest {

    private File path;

    @Before
    public void setUp() {
        path = Support.storage();
    }

    private UserBubblesActivity start() {
        return Robolectric.buildActivity(UserBubblesActivity.class).setup().get();
    }

    private static Dialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dismissed dialog, so only a showing one counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void emptyFolderShowsTheEmptyImageAndNoRating() {
        UserBubblesActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataImageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bubbles_list).getVisibility());
        assertNull(rateDialog());
    }

    @Test
    public void rowsShareTheirFilesAndRatingOpensTheStore() throws Exception {
        // Written before start so that the activity lists them when it loads.
        File a = Support.png(new File(path, "a.png"), 20, 10), b = Support.png(new File(path, "b.png"), 20, 10);
        UserBubblesActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.bubbles_list);
        assertEquals(2, list.getChildCount());
        Set<Uri> shared = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.btnListShare).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Each share click starts a chooser wrapping ACTION_SEND; the streams go into a set
            // because the test does not fix the row order.
            shared.add(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(Set.of(Uri.fromFile(a), Uri.fromFile(b)), shared);

        // rateDialog must be non-null here, otherwise the click throws.
        rateDialog().findViewById(R.id.btnAvaliar).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        // A new instance reads the answer stored by the previous one, so the dialog stays away.
        start();
        assertNull(rateDialog());
    }

    @Test
    public void laterAsksAgainButCancelNever() throws Exception {
        Support.png(new File(path, "a.png"), 20, 10);
        start();
        rateDialog().findViewById(R.id.btnDepois).performClick();
        assertNull(rateDialog());
        // btnDepois left the dialog to be shown again on this start.
        start();
        rateDialog().findViewById(R.id.btnCancelar).performClick();
        assertNull(rateDialog());
        start();
        assertNull(rateDialog());
    }
}
