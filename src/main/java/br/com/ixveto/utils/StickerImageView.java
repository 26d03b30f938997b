package br.com.ixveto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class StickerImageView extends StickerView {

    private ImageView ivMain;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        // Called from StickerView's constructor, before this class's fields would be initialised.
        if (ivMain == null)
            ivMain = new ImageView(getContext());
        return ivMain;
    }

    /**
     * The sticker takes the bitmap's size, plus room for its controls.
     */
    public void setImageBitmap(Bitmap bitmap) {
        ivMain.setImageBitmap(bitmap);
        setScale(bitmap.getWidth() + controlSize, bitmap.getHeight() + controlSize);
    }
}
