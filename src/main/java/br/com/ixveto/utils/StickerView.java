/*
 * A draggable sticker frame holds the subclass's main view, inset by half a control on each side,
 * with three square controls at its corners. In the child order main view (0), delete (1), edit
 * (2) and scale (3), the tests reach controls by index. Touches on the frame move it by raw screen
 * deltas. Touches on the scale handle go to resizeAndRotate, which measures the finger against the
 * sticker's centre on screen. The size lives only in the layout params, read by getScale and
 * written by setScale, so resizing and replacing a sticker both go through those two methods.
 */
package br.com.ixveto.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.ixveto.R;
import br.com.ixveto.listeners.OnBubbleEditClickListener;

/**
 * A sticker laid on the canvas: dragging it moves it, the bottom handle resizes and rotates it
 * around its centre, and the top controls delete it or ask its listener to edit its text.
 */
public abstract class StickerView extends FrameLayout {

    /**
     * Twenty-four dp in pixels (48 px at density 2); it also sets the smallest size, two controls
     * per side.
     */
    protected final int controlSize;
    private final ImageView ivDelete;
    private final ImageView ivEdit;
    private final ImageView ivScale;
    private OnBubbleEditClickListener onBubbleEditClickListener;
    private String text;

    /**
     * Raw coordinates of the previous touch event, refreshed on every event so the first MOVE
     * measures from the DOWN position.
     */
    private float lastX, lastY;
    /**
     * The handle's distance and angle from the centre at ACTION_DOWN. Moves are measured against
     * these, so changes never compound.
     */
    private double startDistance, startAngle;
    private float startRotation;
    /**
     * The layout size at ACTION_DOWN. Each move scales this size, not the current one.
     */
    private int[] startScale;

    public StickerView(Context context) {
        super(context);
        controlSize = Math.round(24 * getResources().getDisplayMetrics().density);
        // WRAP_CONTENT until setScale gives an explicit size; getScale returns these values as
        // they stand.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half-control margins let each corner control overlap the main view by half its size, for
        // example 24 px of a 48 px control.
        mainParams.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        // Runs inside this constructor, before any subclass field initialisers, so getMainView
        // must not rely on its own fields being set.
        addView(getMainView(), mainParams);

        ivDelete = addControl(R.drawable.sticker_delete, Gravity.TOP | Gravity.START);
        ivEdit = addControl(R.drawable.sticker_edit, Gravity.TOP | Gravity.END);
        ivScale = addControl(R.drawable.sticker_scale, Gravity.BOTTOM | Gravity.END);

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        ivEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the edit control does nothing.
                if (onBubbleEditClickListener != null)
                    onBubbleEditClickListener.editText(getX(), getY(), text, StickerView.this);
            }
        });
        ivScale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Always true, so the handle keeps receiving the rest of the gesture.
                return resizeAndRotate(event);
            }
        });
    }

    protected abstract View getMainView();

    /**
     * Each control is a square of controlSize pinned by gravity inside the frame.
     */
    private ImageView addControl(int drawable, int gravity) {
        ImageView control = new ImageView(getContext());
        control.setImageResource(drawable);
        addView(control, new LayoutParams(controlSize, controlSize, gravity));
        return control;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because view-relative ones shift as the view itself
        // moves; DOWN at (100, 100) then MOVE at (250, 200) moves it by (150, 100).
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
        return true;
    }

    /**
     * The handle's distance from the centre scales the sticker, and its angle around the centre
     * turns it.
     */
    private boolean resizeAndRotate(MotionEvent event) {
        // The centre on screen is the parent's screen position plus the sticker's x/y in the
        // parent plus half its size.
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        double dx = event.getRawX() - (parent[0] + getX() + getWidth() / 2f);
        double dy = event.getRawY() - (parent[1] + getY() + getHeight() / 2f);
        double distance = Math.hypot(dx, dy);
        // Screen y grows downward, so a handle right of the centre reads 0° and one directly below
        // reads 90°.
        double angle = Math.toDegrees(Math.atan2(dy, dx));

        // The snapshot taken on DOWN is the baseline for every later MOVE.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDistance = distance;
            startAngle = angle;
            startRotation = getRotation();
            startScale = getScale();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDistance > 0) {
            // Distance 40 at DOWN and 80 now gives factor 2, so a 200×100 start becomes 400×200.
            double factor = distance / startDistance;
            int[] scale = getScale();
            int width = (int) Math.max(controlSize * 2, startScale[0] * factor);
            int height = (int) Math.max(controlSize * 2, startScale[1] * factor);
            // Shifting by half the growth keeps the centre in place: width 200→400 moves x left by
            // 100.
            setX(getX() - (width - scale[0]) / 2f);
            setY(getY() - (height - scale[1]) / 2f);
            setScale(width, height);
            // Turns by the change in angle from the DOWN snapshot: 0 + 90 − 0 gives 90°.
            setRotation((float) (startRotation + angle - startAngle));
        }
        return true;
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE keeps the controls' space, so the sticker's layout does not
        // change.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        ivDelete.setVisibility(visibility);
        ivEdit.setVisibility(visibility);
        ivScale.setVisibility(visibility);
    }

    public void setOnBubbleEditClickListener(OnBubbleEditClickListener listener) {
        this.onBubbleEditClickListener = listener;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns {width, height}.
     */
    public int[] getScale() {
        // These are layout-param values, so before any setScale they are the WRAP_CONTENT
        // constant.
        return new int[]{getLayoutParams().width, getLayoutParams().height};
    }

    public void setScale(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        // Reassigning the params requests a new layout, so the new size takes effect.
        setLayoutParams(params);
    }
}
