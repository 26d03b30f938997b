/*
 * Plays the video for the thumbnail URL passed in the "url" extra. A cancelable spinner is shown
 * until the player reports it is prepared, and a banner ad is shown below.
 */
package br.com.ixveto.view;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.VideoView;

import br.com.ixveto.R;
import br.com.ixveto.utils.Utils;

import com.google.android.gms.ads.MobileAds;

public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_dialog);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_ob);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        // Because the dialog is cancelable, the user can close the spinner with back before the
        // video is ready; playback still continues.
        progressDialog.setCancelable(true);
        progressDialog.show();

        MobileAds.initialize(this, getString(R.string.ad_app_id));
        Utils.showAds(this, R.id.ad_view);

        String url = getIntent().getStringExtra("url");

        // For example, ".../thumb/a.png" becomes ".../a.mp4".
        VideoView vv = (VideoView) findViewById(R.id.videoView);
        // Thumbnail URL -> video URL
        vv.setVideoURI(Uri.parse(
          url.replace("thumb/", "")
            .replace("jpeg", "mp4")
            .replace("jpg", "mp4")
            .replace("png", "mp4")
        ));
        vv.start();

        // The listener is set after start(). Its only job is to close the spinner once the media
        // is prepared.
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressDialog.dismiss();
            }
        });
    }
}
