/*
 * A RecyclerView adapter that shows items as images, with a mode that replaceItems switches by
 * setting the list, the button's label resource and the play button's visibility. When the label
 * is R.string.download, the button exports the item as a video, first showing a rewarded ad if one
 * is loaded. Otherwise it exports the image held in the row's ImageView. All exports go through
 * ListItemClick. The adapter is also the ad's listener: the click handler and the ad callbacks
 * share selectedVideo and videoViewed. A new ad is requested after each close and after each
 * export made without an ad.
 */
package br.com.ixveto.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.ixveto.R;
import br.com.ixveto.listeners.ListItemClick;
import br.com.ixveto.utils.Constant;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OurBubblesAdapter extends RecyclerView.Adapter<OurBubblesAdapter.ViewHolder> implements RewardedVideoAdListener {

    private ArrayList bubbles;
    private Activity context;
    /**
     * A string resource id, starting at 0. bubbles starts empty, so no row binds before
     * replaceItems sets a real id.
     */
    private int btnText;
    private boolean playButtonIsVisibile;
    private ListItemClick listItemClick;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set only by onRewarded and reset on every ad close.
     */
    private boolean videoViewed = false;
    /**
     * Path chosen before the ad is shown; an empty string means none has been chosen.
     */
    private String selectedVideo = "";

    public OurBubblesAdapter(Activity context, ListItemClick listItemClick) {
        this.context = context;
        this.listItemClick = listItemClick;
        this.bubbles = new ArrayList<>();
        // Gets the rewarded ad object for this activity and registers the adapter for its
        // callbacks before the first load.
        this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        this.mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadVideo(context);
    }

    private void loadVideo(Activity context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the download_video_video_id string resource.
        this.mRewardedVideoAd.loadAd(context.getString(R.string.download_video_video_id), adRequest);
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
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), Constant.FONT);

        button.setTypeface(customFont);
        button.setText(this.context.getString(btnText));

        ImageButton imageButton = holder.imageButton;

        // The item's string form serves as the Picasso load path and as the path passed to
        // viewVideo or exportVideo.
        final String image = bubbles.get(position).toString();
        Picasso.with(context).load(image).into(imageView);

        // The play listener is set only when the button is visible; hidden buttons use GONE, so
        // they take no space.
        if (this.playButtonIsVisibile) {
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listItemClick.viewVideo(image);
                }
            });
        } else {
            imageButton.setVisibility(View.GONE);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mode is chosen by resource id. For example, replaceItems(list,
                // R.string.download, true) puts every row in download mode.
                if (btnText == R.string.download) {
                    // With an ad loaded, the path is kept in selectedVideo and saved when the ad
                    // closes; otherwise it is saved at once.
                    if (mRewardedVideoAd.isLoaded()) {

                        selectedVideo = image;
                        mRewardedVideoAd.show();

                    } else {
                        listItemClick.exportVideo(image);
                        // Requests the next ad so a later click can show one.
                        loadVideo(context);
                    }

                } else {
                    // Passes the ImageView itself, so the export reads whatever that view is
                    // showing at click time.
                    listItemClick.exportImage(imageView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.bubbles.size();
    }

    /**
     * Swaps in the caller's list and mode together, then notifyDataSetChanged rebinds every
     * visible row with the new label and play visibility.
     */
    public void replaceItems(ArrayList bubbles, int btnText, boolean playButtonIsVisibile) {
        this.bubbles = bubbles;
        this.btnText = btnText;
        this.playButtonIsVisibile = playButtonIsVisibile;
        this.notifyDataSetChanged();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Exports after the ad closes only when a reward was granted and a video was chosen.
        if (this.videoViewed && !this.selectedVideo.isEmpty()) {
            listItemClick.exportVideo(this.selectedVideo);
        }
        // Cleared on every close, so one reward allows at most one export.
        this.videoViewed = false;

        // Each close requests a new ad, so the next download can show one again.
        loadVideo(context);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Set when the reward is granted; read and reset in onRewardedVideoAdClosed.
        this.videoViewed = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        Button button;
        ImageButton imageButton;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_bubble_item);
            button = (Button) view.findViewById(R.id.btnListShare);
            imageButton = (ImageButton) view.findViewById(R.id.btn_play);
        }
    }
}
