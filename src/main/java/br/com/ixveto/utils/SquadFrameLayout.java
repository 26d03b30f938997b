/*
 * Makes the frame square by handing its width constraint to FrameLayout as the height constraint
 * as well.
 */
package br.com.ixveto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout as tall as it is wide.
 */
public class SquadFrameLayout extends FrameLayout {

    public SquadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 300 px, the height spec is also exactly 300 px, whatever height
        // the layout asked for.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
