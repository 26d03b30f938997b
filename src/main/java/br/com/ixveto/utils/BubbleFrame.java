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
        LayoutInflater.from(context).inflate(R.layout.bubble_frame, this, true);
    }
}
