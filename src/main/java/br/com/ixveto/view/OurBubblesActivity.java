/*
 * Shows one remote album, named by the "album" and "isVideo" intent extras, as a list. A Retrofit
 * call fetches the album listing as plain text, Utils.getUrlsFromString turns it into URLs, and
 * the reversed list goes to OurBubblesAdapter. The adapter calls back through ListItemClick to
 * save an image, play a video or download one. An image save first needs storage permission. Then,
 * while a rewarded video is loaded and no reward has been earned, a dialog offers the video and
 * the save happens in onRewarded; otherwise an interstitial is shown if it is ready and the image
 * is saved at once.
 */
package br.com.ixveto.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.ixveto.R;
import br.com.ixveto.adapters.OurBubblesAdapter;
import br.com.ixveto.api.BubblesService;
import br.com.ixveto.listeners.ListItemClick;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.Utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class OurBubblesActivity extends AppCompatActivity implements ListItemClick, RewardedVideoAdListener {

    /**
     * Request code passed to requestPermissions in exportImage and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL = 1;
    /**
     * videoLoaded is set once the rewarded ad arrives and reset when it closes, and videoViewed once
     * the user earns the reward. videoViewed is not reset, so after one reward no later save asks
     * for a video.
     */
    private boolean videoViewed = false, videoLoaded = false;
    /**
     * Copied from the intent in list(). downloadImage skips the image export while it is true.
     */
    private boolean isVideo = false;
    /**
     * Replaced with a new instance each time loadAds runs.
     */
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * The view from the latest exportImage call. It is kept because the save may only happen
     * later, in onRewarded.
     */
    private ImageView imageView;

    private RecyclerView ourBubbles;
    private OurBubblesAdapter ourBubblesAdapter;
    private BubblesService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_bubbles);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_ob);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        MobileAds.initialize(this, getString(R.string.ad_app_id));
        Utils.showAds(this, R.id.ad_view);

        ourBubbles = (RecyclerView) findViewById(R.id.rv_our_bubbles);
        ourBubbles.setHasFixedSize(true);
        ourBubbles.setLayoutManager(new LinearLayoutManager(this));

        ourBubblesAdapter = new OurBubblesAdapter(this, this);

        ourBubbles.setAdapter(ourBubblesAdapter);

        // The scalars converter returns the response body as a raw String, which
        // Utils.getUrlsFromString then parses.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.WALLPAPERS_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        service = retrofit.create(BubblesService.class);

        // Without an "isVideo" extra, the album is treated as images.
        list(getIntent().getStringExtra("album"), getIntent().getBooleanExtra("isVideo", false));

        // The rewarded ad is requested once per activity. videoLoaded turns true in
        // onRewardedVideoAdLoaded and back to false when the ad closes.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd(getString(R.string.download_image_video_id), new AdRequest.Builder().build());

        loadAds();
    }

    @Override
    public void onResume() {
        // The rewarded ad instance is resumed, paused and destroyed in step with this activity.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Asynchronous: it only sets isVideo and starts the request, and the adapter is filled later
     * in onResponse.
     */
    private void list(final String album, final boolean isVideo) {
        this.isVideo = isVideo;

        service.listWallpapers(album).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String responseWallpapers = response.body();
                ArrayList<String> urls = Utils.getUrlsFromString(responseWallpapers, album);

                // Reverses the parsed order, so a listing of a, b, c is shown as c, b, a.
                Collections.reverse(urls);

                // Video albums get the download label and image albums the save label. isVideo is
                // also passed through to the adapter.
                ourBubblesAdapter.replaceItems(urls, isVideo ? R.string.download : R.string.save, isVideo);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request is only logged, and the adapter is left as it was.
                t.printStackTrace();
            }
        });
    }

    /**
     * Creates a new interstitial and starts loading it. This runs in onCreate, and again when a
     * save finds the current ad not ready, so a later save can show it.
     */
    private void loadAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.download_image_interstitial_id));
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void exportImage(ImageView imageView) {
        this.imageView = imageView;

        // When the permission is missing, only the request is made and nothing is saved.
        // onRequestPermissionsResult takes no action on a grant, so the user has to tap save
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_EXTERNAL);
        } else {
            // The video offer appears only while a rewarded ad is loaded and no reward has been
            // earned yet. Choosing cancel leaves the image unsaved.
            if (videoLoaded && !videoViewed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.download_message);
                builder.setPositiveButton(R.string.view_video, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The save continues in onRewarded once the reward is earned.
                        mRewardedVideoAd.show();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {}
                });

                builder.setCancelable(false);
                builder.setIcon(R.drawable.credit);
                builder.show();
            } else {
                // If no interstitial is ready, a fresh one is requested for a later save. The
                // image is saved in either case.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    loadAds();
                }

                downloadImage();
            }
        }
    }

    @Override
    public void viewVideo(String url) {
        Intent i = new Intent(this, VideoViewActivity.class);
        i.putExtra("url", url);
        startActivity(i);
    }

    @Override
    public void exportVideo(final String url) {
        // Derives the video URL from the thumbnail URL, so ".../thumb/x.jpg" becomes ".../x.mp4".
        // Every "jpg" in the string is replaced, not only the extension.
        String videoUrl = url.replace("jpg", "mp4").replace("thumb/", "");

        // The file name is the current time in milliseconds plus ".mp4". Downloads started in
        // different milliseconds therefore get different names.
        String fileName = Long.toString(new Date().getTime()).concat(".mp4");

        // The file goes into Constant.PATH, the same folder that UserBubblesActivity lists.
        AndroidNetworking.download(videoUrl,Constant.PATH, fileName)
                .setTag("downloadVideo")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        // Progress is only logged; no progress is shown in the UI.
                        Log.d("DOWNLOAD", "bytesDownloaded: " + bytesDownloaded + " - totalBytes: " + totalBytes);
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Toast.makeText(OurBubblesActivity.this, "Video salvo!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(ANError error) {
                        Toast.makeText(OurBubblesActivity.this, "Erro ao salvar vídeo!", Toast.LENGTH_LONG).show();
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // From this point, exportImage offers the video before saving.
        videoLoaded = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The ad is shown once; later saves no longer wait for it.
        videoLoaded = false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // videoViewed is set before saving, so later saves skip the dialog. downloadImage uses the
        // imageView stored by the latest exportImage call.
        videoViewed = true;

        downloadImage();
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

    /**
     * Image albums save through Utils.exportImage; for video albums nothing happens here.
     */
    private void downloadImage() {
        if (!isVideo) Utils.exportImage(this, imageView);
    }
}
