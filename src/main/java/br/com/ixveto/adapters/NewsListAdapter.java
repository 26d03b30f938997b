/*
 * Shows news items as rows of a list. getView inflates news_item_list into a new row on every
 * call, without reusing the passed view. It loads the item's imageURL into imgNews with Picasso
 * and puts description and text into the two text views.
 */
package br.com.ixveto.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixveto.R;
import br.com.ixveto.models.New;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

    ArrayList<New> news;
    Activity context;

    public NewsListAdapter(Activity context, ArrayList<New> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int i) {
        return news.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Passing the parent with false applies its layout params without attaching the row.
        View rowview = context.getLayoutInflater().inflate(R.layout.news_item_list, viewGroup, false);

        ImageView imgNews = (ImageView) rowview.findViewById(R.id.imgNews);
        TextView txtTitle = (TextView) rowview.findViewById(R.id.txNewsDescription);
        TextView txtText = (TextView) rowview.findViewById(R.id.txNewsText);

        Picasso.with(context).load(news.get(i).imageURL).into(imgNews);

        txtTitle.setText(news.get(i).description);
        txtText.setText(news.get(i).text);

        return rowview;
    }
}
