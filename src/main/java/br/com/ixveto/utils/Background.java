package br.com.ixveto.utils;

import android.graphics.Bitmap;

/**
 * Carries the bitmap that GenerateGradientActivity hands back to CreateBubbleActivity.
 */
public class Background {
    public static Bitmap bitmap;
}
