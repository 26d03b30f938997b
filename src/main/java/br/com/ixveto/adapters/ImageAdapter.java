/*
 * Fills a grid or list with square images that Picasso loads from the string form of each element
 * of imageNames. A cell is one ImageView, width by width with centre crop, reused when the list
 * passes one back. The list's own item clicks are turned off, so a tap reaches the code only
 * through the per-view listener set in getView. That listener reports the element's string to
 * BackgroundItemListener.onBackgroundSelected.
 */
package br.com.ixveto.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import br.com.ixveto.utils.BackgroundItemListener;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter implements ListAdapter {

    private BackgroundItemListener backgroundItemListener;
    private Context context;
    private int width;
    /**
     * Raw list; toString() of each element is both the Picasso load path and the value passed to
     * the listener.
     */
    private ArrayList imageNames;

    public ImageAdapter(Context context, int width, BackgroundItemListener backgroundItemListener, ArrayList imageNames) {
        this.context = context;
        this.width = width;
        this.backgroundItemListener = backgroundItemListener;
        this.imageNames = imageNames;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this turns off the list's own item-click handling, so taps are
        // handled only by the ImageView listener set in getView.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return imageNames.size();
    }

    @Override
    public Object getItem(int position) {
        return imageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageView imageView;

        // A new ImageView is built only when no view is passed in for reuse.
        if (convertView == null) {
            imageView = new ImageView(context);
            // Width is used for both sides, so cells are square; for example, width 300 gives a
            // 300 by 300 pixel cell.
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(0,0,0,0);
            imageView.setFocusable(false);
            imageView.setFocusableInTouchMode(false);

        }
        else {
            // This cast holds because getViewTypeCount is 1, so any view passed back was built by
            // this method.
            imageView = (ImageView) convertView;
        }

        // The tap listener is attached only after the image loads; on error the listener a recycled
        // view may carry is removed, so an image that failed to load has none.
        Picasso.with(context).load(imageNames.get(position).toString()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position is captured when getView runs, and the list is read again at
                        // click time, so the string sent is whatever sits at that index then.
                        backgroundItemListener.onBackgroundSelected(imageNames.get(position).toString());
                    }
                });
            }

            @Override
            public void onError() {
                imageView.setOnClickListener(null);
            }
        });

        return imageView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
