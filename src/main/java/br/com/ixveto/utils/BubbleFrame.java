package br.com.ixveto.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import br.com.ixveto.R;

/**
 * The bubble to be rendered: its text over the left tail, or the right one.
 */
public class BubbleFrame extends LinearLayout {

    public BubbleFrame(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // A margin around the bubble keeps its outline inside the rendered bitmap.
        int padding = Math.round(2 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.bubble_frame, this, true);
    }
}
