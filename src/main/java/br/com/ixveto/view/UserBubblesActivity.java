/*
 * Lists the files in Constant.PATH, the folder OurBubblesActivity downloads videos into, through
 * BubbleListAdapter. When the folder is empty or missing, an empty-state image is shown instead.
 * When files exist and no rating choice is stored yet, a rate dialog appears. "Rated" and "never"
 * are saved under Constant.RATE in this activity's private preferences, and that stored value
 * decides whether later visits prompt again.
 */
package br.com.ixveto.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.ixveto.R;
import br.com.ixveto.adapters.BubbleListAdapter;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.Utils;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserBubblesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView rvBubbles;
    private ImageView noDataImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bubbles);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        rvBubbles = (RecyclerView) findViewById(R.id.bubbles_list);
        noDataImageView = (ImageView) findViewById(R.id.noDataImageView);

        rvBubbles.setLayoutManager(new LinearLayoutManager(this));

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.ad_app_id));

        Utils.showAds(this, R.id.ad_view);

        listBubbles();
    }

    private void listBubbles() {
        // listFiles returns null when the folder does not exist or cannot be read. That case
        // becomes an empty list, so the empty-state image is shown.
        File root = new File(Constant.PATH);
        File[] filesAsArray = root.listFiles();
        List<File> fileList;
        if (filesAsArray == null) {
            fileList = Arrays.asList(new File[0]);
        } else {
            fileList = Arrays.asList(filesAsArray);
        }

        ArrayList<File> files = new ArrayList<>(fileList);

        // Reverses whatever order listFiles returned; File.listFiles promises no particular order.
        Collections.reverse(files);

        if (files.isEmpty()) {
            noDataImageView.setVisibility(View.VISIBLE);
            rvBubbles.setVisibility(View.GONE);
        } else {
            noDataImageView.setVisibility(View.GONE);
            rvBubbles.setVisibility(View.VISIBLE);

            BubbleListAdapter bubblesAdapter = new BubbleListAdapter(this, files);

            rvBubbles.setAdapter(bubblesAdapter);
            rvBubbles.getAdapter().notifyDataSetChanged();

            // The rate prompt appears only on visits where there is at least one file and no
            // choice has been stored.
            if (!hasChoosed()) {
                rate();
            }
        }
    }

    private void rate() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.setCancelable(false);

        // Rating and cancel store a choice. "Later" just closes the dialog, so it comes back on
        // the next visit.
        dialog.findViewById(R.id.btnAvaliar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnDepois).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neverRate();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * After this, hasChoosed returns true, so the dialog stops appearing.
     */
    private void neverRate() {
       saveChoice("never");
    }

    private void openPlayStore() {
        // Saved before the store opens, so the prompt stays off even if no store app is installed.
        saveChoice("rated");

        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPreferences uses a file private to this activity. commit writes synchronously, so the
     * choice is stored before the dialog is dismissed.
     */
    private void saveChoice(String msg) {
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putString(Constant.RATE, msg);
        editor.commit();
    }

    /**
     * An absent key falls back to the default, which counts as no choice. Any other stored value,
     * such as "rated" or "never", counts as a choice.
     */
    private boolean hasChoosed() {
        return !getPreferences(MODE_PRIVATE)
          .getString(Constant.RATE, "")
          .equals("");
    }
}
