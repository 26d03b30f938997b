/*
 * Callbacks OurBubblesAdapter calls to export an image, or export or view a video.
 */
package br.com.ixveto.listeners;

import android.widget.ImageView;

public interface ListItemClick {
    void exportImage(ImageView view);
    void exportVideo(String videoPath);
    void viewVideo(String videoPath);
}
