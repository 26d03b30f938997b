/*
 * The launcher screen gives the toolbar black title text, loads the font asset once, and wires
 * three buttons to start one screen each. Every button gets the same typeface and a listener that
 * starts the screen class it was paired with.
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

/**
 * The launcher: opens Create bubble, the Our bubbles menu and the Store.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        // Created once and shared by all three buttons, instead of reading the asset per button.
        Typeface franchiseFont = Typeface.createFromAsset(getAssets(), Constant.FONT);
        opens((Button) findViewById(R.id.btnCreateBubble), CreateBubbleActivity.class, franchiseFont);
        opens((Button) findViewById(R.id.btnOurBubbles), OurBubblesOptionsActivity.class, franchiseFont);
        opens((Button) findViewById(R.id.btnStore), StoreActivity.class, franchiseFont);
    }

    /**
     * The screen parameter is final so the anonymous listener can capture it. Each click starts a
     * new instance of that class.
     */
    private void opens(Button button, final Class<?> screen, Typeface font) {
        button.setTypeface(font);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
