/*
 * Lets the user pick a top colour and a bottom colour on two sliders and paints a vertical
 * gradient of them as the background of a frame layout. Each slider callback stores its colour in
 * a field and then redraws from both fields, so the gradient always shows the latest pair. The
 * export button copies the layout's current drawing into the static Background.bitmap and finishes
 * with RESULT_OK. The result carries no intent data, so the image is handed over only through
 * Background.bitmap.
 */
package br.com.ixveto.view;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import br.com.ixveto.R;
import br.com.ixveto.utils.Background;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.SquadFrameLayout;
import br.com.ixveto.utils.Utils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class GenerateGradientActivity extends AppCompatActivity {

    private ColorSeekBar colorSeekBarTop;
    private ColorSeekBar colorSeekBarDown;
    private Button btnGradientExport;
    private SquadFrameLayout view;

    /**
     * Both colours start at 0, which is fully transparent. Until the other slider moves, the
     * gradient runs between the picked colour and transparency.
     */
    int colorTop = 0;
    int colorDown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_gradient);

        FirebaseAnalytics.getInstance(this);

        Utils.showAds(this, R.id.ad_view_gradient);

        view = (SquadFrameLayout) findViewById(R.id.viewGradient);
        btnGradientExport = (Button) findViewById(R.id.btnGradientExport);

        Typeface franchiseFont = Typeface.createFromAsset(getAssets(), Constant.FONT);
        btnGradientExport.setTypeface(franchiseFont);

        colorSeekBarTop = (ColorSeekBar) findViewById(R.id.colorSliderTop);
        // Both sliders get the same range, palette and sizes; only the field their listener writes
        // differs.
        colorSeekBarTop.setMaxValue(100);
        colorSeekBarTop.setColors(R.array.material_colors);
        colorSeekBarTop.setShowAlphaBar(false);
        colorSeekBarTop.setBarHeight(5);
        colorSeekBarTop.setThumbHeight(30);
        colorSeekBarTop.setBarMargin(10);
        colorSeekBarTop.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int i, int i1, int colorTop) {
                GenerateGradientActivity.this.colorTop = colorTop;
                setGradient();
            }
        });

        colorSeekBarDown = (ColorSeekBar) findViewById(R.id.colorSliderDown);
        colorSeekBarDown.setMaxValue(100);
        colorSeekBarDown.setColors(R.array.material_colors);
        colorSeekBarDown.setShowAlphaBar(false);
        colorSeekBarDown.setBarHeight(5);
        colorSeekBarDown.setThumbHeight(30);
        colorSeekBarDown.setBarMargin(10);
        colorSeekBarDown.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int i, int i1, int colorDown) {
                GenerateGradientActivity.this.colorDown = colorDown;
                setGradient();
            }
        });

        btnGradientExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drawing caching is turned on first so that getDrawingCache has a bitmap of the
                // view's current look to return. createBitmap then builds the bitmap that is
                // stored in Background.
                GenerateGradientActivity.this.view.setDrawingCacheEnabled(true);
                Background.bitmap = Bitmap.createBitmap(GenerateGradientActivity.this.view.getDrawingCache());

                setResult(RESULT_OK, null);

                finish();
            }
        });
    }

    /**
     * Builds a two-stop TOP_BOTTOM gradient from the current field values, with a corner radius of
     * 0 for square corners. Utils.setBgCompat sets it as the layout's background.
     */
    private void setGradient() {
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{this.colorTop, this.colorDown});
        gradient.setCornerRadius(0.f);

        Utils.setBgCompat(view, gradient);
    }
}
