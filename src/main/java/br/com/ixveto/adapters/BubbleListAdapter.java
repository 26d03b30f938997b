package br.com.ixveto.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import br.com.ixveto.R;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.Utils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class BubbleListAdapter extends RecyclerView.Adapter<BubbleListAdapter.ViewHolder> {

    private ArrayList<File> bubbles;
    private Context context;

    public BubbleListAdapter(Context context, ArrayList<File> bubbles) {
        this.context = context;
        this.bubbles = bubbles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bubbles_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ImageView imageView = holder.imageView;
        Button button = holder.button;
        // The typeface is read from assets on each bind, not cached in the holder.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), Constant.FONT);

        button.setTypeface(customFont);

        File file = bubbles.get(position);
        Picasso.with(context).load(file).into(imageView);
        // A new listener is set on each bind, so a recycled holder never keeps the path of the row
        // it showed before.
        button.setOnClickListener(shareClickListener(file.getAbsolutePath()));

    }

    @Override
    public int getItemCount() {
        return this.bubbles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        Button button;

        public ViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.iv_bubble_item);
            button = (Button) view.findViewById(R.id.btnListShare);

        }
    }

    /**
     * Each call returns a new listener that captures the path and uses the adapter's context when
     * clicked.
     */
    private View.OnClickListener shareClickListener(final String absolutePath) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.createInstagramIntent(context, "image/*", absolutePath);
            }
        };
    }
}
