/*
 * A callback that receives the image URL of a chosen background.
 */
package br.com.ixveto.utils;

public interface BackgroundItemListener {
    void onBackgroundSelected(String imgUrl);
}
