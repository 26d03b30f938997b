/*
 * Tests bubble stickers on layoutBg: adding them with a chosen tail, dragging, resizing and
 * rotating them, editing them in place, toggling their controls and deleting them. addBubble and
 * fillDialog drive the real dialog and return the newest sticker. expected renders a BubbleFrame
 * with the same text and tail, so the sticker's bitmap can be compared pixel for pixel.
 */
package br.com.ixveto;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import br.com.ixveto.utils.BubbleFrame;
import br.com.ixveto.utils.StickerImageView;
import br.com.ixveto.utils.Utils;
import br.com.ixveto.view.CreateBubbleActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateBubbleActivityTest {

    private CreateBubbleActivity activity;
    /**
     * The sticker container. imgCredit is its last child throughout.
     */
    private ViewGroup layoutBg;

    @Before
    public void setUp() {
        // Called before the activity is built, as in every test class here.
        Support.storage();
        activity = Robolectric.buildActivity(CreateBubbleActivity.class).setup().get();
        layoutBg = activity.findViewById(R.id.layoutBg);
    }

    /** Adds a bubble through the add button and its dialog. */
    static StickerImageView addBubble(Activity activity, String text, int direction) {
        // The add button opens the dialog that fillDialog then completes.
        activity.findViewById(R.id.btnAddBubble).performClick();
        return fillDialog(activity, text, direction);
    }

    private static StickerImageView fillDialog(Activity activity, String text, int direction) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bubbleText)).setText(text);
        // direction is the id of the dialog's left or right tail button.
        dialog.findViewById(direction).performClick();
        dialog.findViewById(R.id.btnAddText).performClick();
        ViewGroup layoutBg = activity.findViewById(R.id.layoutBg);
        // Idles the main looper for 100 ms so work posted by the dialog, including adding the
        // sticker, finishes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The new sticker sits just before imgCredit, so it is the second-to-last child.
        return (StickerImageView) layoutBg.getChildAt(layoutBg.getChildCount() - 2);
    }

    private Bitmap bitmapOf(StickerImageView sticker) {
        // Child 0 is the main view, the first child StickerView adds.
        return ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
    }

    /** The bubble as it should look: the given text over the given tail. */
    private Bitmap expected(String text, boolean right) {
        // Hiding one tail with INVISIBLE keeps its space, so the expected bitmap has the same size
        // as the sticker's.
        BubbleFrame frame = new BubbleFrame(activity);
        ((TextView) frame.findViewById(R.id.tv_bubble)).setText(text);
        frame.findViewById(R.id.bubbleLeft).setVisibility(right ? View.INVISIBLE : View.VISIBLE);
        frame.findViewById(R.id.bubbleRight).setVisibility(right ? View.VISIBLE : View.INVISIBLE);
        return Utils.getBitmapFromView(frame);
    }

    private void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain sets the raw coordinates equal to the given x and y, and StickerView
        // reads only raw values.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, rawX, rawY, 0));
    }

    @Test
    public void addsBubblesInUpperCaseWithTheirTail() {
        StickerImageView ola = addBubble(activity, "ola", R.id.btnDirectionLeft);
        StickerImageView tchau = addBubble(activity, "tchau", R.id.btnDirectionRight);

        // Two stickers plus imgCredit.
        assertEquals(3, layoutBg.getChildCount());
        // The text was typed in lower case but is drawn in upper case.
        assertTrue(bitmapOf(ola).sameAs(expected("OLA", false)));
        assertTrue(bitmapOf(tchau).sameAs(expected("TCHAU", true)));
        assertTrue(layoutBg.getChildAt(2) == activity.findViewById(R.id.imgCredit));
    }

    @Test
    public void editedBubbleTakesTheOldOnesPlaceSizeAndRotation() {
        StickerImageView old = addBubble(activity, "tchau", R.id.btnDirectionRight);
        // The size right after adding, before any gesture.
        int[] size = old.getScale();

        // Drags it by (150, 100), then pulls its handle from right of its centre to twice as far
        // below it: twice the size, turned a quarter.
        float x = old.getWidth() / 2f, y = old.getHeight() / 2f;
        // DOWN records the position and MOVE shifts the sticker by (150, 100); it started at x 0,
        // so x ends at 150.
        touch(old, MotionEvent.ACTION_DOWN, x, y);
        touch(old, MotionEvent.ACTION_MOVE, x + 150, y + 100);
        touch(old, MotionEvent.ACTION_UP, x + 150, y + 100);
        assertEquals(150f, old.getX(), 0.01);
        int[] screen = new int[2];
        layoutBg.getLocationOnScreen(screen);
        // Uses the same centre formula as StickerView: the container's screen position plus the
        // sticker's offset plus half its size.
        float centreX = screen[0] + 150 + x, centreY = screen[1] + 100 + y;
        // Child 3 is the scale handle.
        View handle = old.getChildAt(3);
        // DOWN at distance 40 and angle 0°, then MOVE at distance 80 and angle 90°, gives factor 2
        // and a 90° turn.
        touch(handle, MotionEvent.ACTION_DOWN, centreX + 40, centreY);
        touch(handle, MotionEvent.ACTION_MOVE, centreX, centreY + 80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertArrayEquals(new int[]{size[0] * 2, size[1] * 2}, old.getScale());
        assertEquals(90f, old.getRotation(), 0.01);

        // Child 2 is the edit control. The dialog shows the stored lower-case text, not the drawn
        // upper-case one.
        old.getChildAt(2).performClick();
        assertEquals("tchau", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bubbleText)).getText().toString());
        StickerImageView edited = fillDialog(activity, "tchau!", R.id.btnDirectionLeft);

        // The old sticker is gone and replaced, leaving only the edited sticker and imgCredit.
        assertNull(old.getParent());
        assertEquals(2, layoutBg.getChildCount());
        assertArrayEquals(old.getScale(), edited.getScale());
        assertEquals(old.getRotation(), edited.getRotation(), 0.01);
        assertEquals(old.getX(), edited.getX(), 0.01);
        assertEquals(old.getY(), edited.getY(), 0.01);
        // The bubble is rendered whole, wherever the old sticker stood.
        assertTrue(bitmapOf(edited).sameAs(expected("TCHAU!", false)));
    }

    @Test
    public void editButtonTogglesControlsAndDeleteRemoves() {
        StickerImageView first = addBubble(activity, "a", R.id.btnDirectionLeft);
        StickerImageView second = addBubble(activity, "b", R.id.btnDirectionLeft);
        // A new sticker starts with its controls hidden; child 1 is its delete control.
        assertEquals(View.INVISIBLE, first.getChildAt(1).getVisibility());

        // Toggling edit mode on shows all three controls (children 1–3) on every sticker.
        activity.findViewById(R.id.btnEdit).performClick();
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.VISIBLE, first.getChildAt(i).getVisibility());
            assertEquals(View.VISIBLE, second.getChildAt(i).getVisibility());
        }
        StickerImageView third = addBubble(activity, "c", R.id.btnDirectionLeft);
        // A sticker added while edit mode is on starts with its controls shown.
        assertEquals(View.VISIBLE, third.getChildAt(1).getVisibility());

        activity.findViewById(R.id.btnEdit).performClick();
        // The second toggle hides the controls again.
        assertEquals(View.INVISIBLE, second.getChildAt(3).getVisibility());

        // Delete removes only the first sticker; the second stays in layoutBg.
        first.getChildAt(1).performClick();
        assertNull(first.getParent());
        assertSame(layoutBg, second.getParent());
    }
}
