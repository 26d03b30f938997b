/*
 * A single callback taking two floats, a text string and a StickerView.
 */
package br.com.ixveto.listeners;

import br.com.ixveto.utils.StickerView;

public interface OnBubbleEditClickListener {
    void editText(float x, float y, String text, StickerView mCurrentView);
}
