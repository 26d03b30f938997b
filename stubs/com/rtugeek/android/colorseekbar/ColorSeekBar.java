/* Stand-in for ColorSeekBar (com.rtugeek.android.colorseekbar, not served by any registry): a horizontal colour
 * gradient bar with a round thumb; touching it picks the colour under the finger. No alpha bar is drawn. */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int[] colors = {Color.BLACK, Color.WHITE};
    private int maxValue = 100;
    private int position;
    // Sizes in px.
    private float barHeight = 2 * density;
    private float thumbHeight = 20 * density;
    private float barMargin = 5 * density;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(1, maxValue);
        position = Math.min(position, this.maxValue);
        invalidate();
    }

    /** Reads the colours of an array resource; each is made fully opaque. */
    public void setColors(int arrayResId) {
        TypedArray array = getResources().obtainTypedArray(arrayResId);
        int[] read = new int[array.length()];
        for (int i = 0; i < read.length; i++)
            read[i] = array.getColor(i, 0) | 0xFF000000;
        array.recycle();
        if (read.length > 0)
            colors = read.length == 1 ? new int[]{read[0], read[0]} : read;
        invalidate();
    }

    /**
     * The argument is ignored, whereas the library shows an alpha bar when it is true.
     */
    public void setShowAlphaBar(boolean showAlphaBar) {
    }

    public void setBarHeight(float dp) {
        barHeight = dp * density;
        invalidate();
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp * density;
        requestLayout();
        invalidate();
    }

    public void setBarMargin(float dp) {
        barMargin = dp * density;
        requestLayout();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(thumbHeight + 2 * barMargin);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barInset();
        float right = getWidth() - left;
        if (right <= left)
            return;
        float centerY = getHeight() / 2f;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, centerY - barHeight / 2, right, centerY + barHeight / 2, barPaint);
        float thumbX = left + (right - left) * position / maxValue;
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, centerY, thumbHeight / 2, thumbPaint);
        thumbPaint.setColor(colorAt(position));
        canvas.drawCircle(thumbX, centerY, thumbHeight * 0.4f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float left = barInset();
            float width = getWidth() - 2 * left;
            float fraction = width > 0 ? (event.getX() - left) / width : 0;
            position = Math.round(Math.max(0f, Math.min(1f, fraction)) * maxValue);
            invalidate();
            if (listener != null)
                listener.onColorChangeListener(position, 0, colorAt(position));
        }
        return true;
    }

    /** The bar is inset by the margin plus half the thumb, so the thumb fits at both ends. */
    private float barInset() {
        return barMargin + thumbHeight / 2;
    }

    /** Linear interpolation between the two neighbouring colours around the position, opaque. */
    private int colorAt(int position) {
        float scaled = (float) position / maxValue * (colors.length - 1);
        int i = Math.min((int) scaled, colors.length - 2);
        float t = scaled - i;
        int from = colors[i];
        int to = colors[i + 1];
        return Color.rgb(mix(Color.red(from), Color.red(to), t), mix(Color.green(from), Color.green(to), t),
                mix(Color.blue(from), Color.blue(to), t));
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }
}
