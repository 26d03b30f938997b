/*
 * Menu screen with four buttons in the asset font, plus a banner ad after the Mobile Ads SDK is
 * initialised. Three buttons open OurBubblesActivity for a fixed album ("bests", "covers" or
 * "backgrounds"), each with isVideo false. The fourth button opens UserBubblesActivity with no
 * extras, to list the files already saved on the device.
 */
package br.com.ixveto.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import br.com.ixveto.R;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.Utils;

import com.google.android.gms.ads.MobileAds;

public class OurBubblesOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_bubbles_options);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        MobileAds.initialize(this, getString(R.string.ad_app_id));
        Utils.showAds(this, R.id.adView);

        Button btnBests = (Button) findViewById(R.id.btnBests);
        Button btnFaceCovers = (Button) findViewById(R.id.btnFaceCovers);
        Button btnMyBubbles = (Button) findViewById(R.id.btnMyBubbles);
        Button btnBackgrounds = (Button) findViewById(R.id.btnBackgrounds);

        // The font is loaded from assets once and shared by all four buttons.
        Typeface franchiseFont = Typeface.createFromAsset(getAssets(), Constant.FONT);
        btnBests.setTypeface(franchiseFont);
        btnFaceCovers.setTypeface(franchiseFont);
        btnMyBubbles.setTypeface(franchiseFont);
        btnBackgrounds.setTypeface(franchiseFont);

        // The "album" string becomes the argument OurBubblesActivity passes to its listing
        // request. isVideo false makes that screen offer image saving instead of video download.
        btnBests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OurBubblesOptionsActivity.this, OurBubblesActivity.class);
                i.putExtra("album", "bests");
                i.putExtra("isVideo", false);
                startActivity(i);
            }
        });

        btnFaceCovers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OurBubblesOptionsActivity.this, OurBubblesActivity.class);
                i.putExtra("album", "covers");
                i.putExtra("isVideo", false);
                startActivity(i);
            }
        });

        btnMyBubbles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are needed, because UserBubblesActivity reads its files from
                // Constant.PATH itself.
                startActivity(new Intent(OurBubblesOptionsActivity.this, UserBubblesActivity.class));
            }
        });

        btnBackgrounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OurBubblesOptionsActivity.this, OurBubblesActivity.class);
                i.putExtra("album", "backgrounds");
                i.putExtra("isVideo", false);
                startActivity(i);
            }
        });
    }
}
