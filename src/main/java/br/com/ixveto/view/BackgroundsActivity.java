/*
 * Shows a grid of background thumbnails from the "urls" intent extra and acts as its own selection
 * listener. A pick loads the full-size image into imgTemp. On success it writes that image as a
 * temp JPEG and returns the file's Uri as the "uri" extra with RESULT_OK. On load or write error
 * it shows a toast and stays open.
 */
package br.com.ixveto.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.ixveto.R;
import br.com.ixveto.adapters.ImageAdapter;
import br.com.ixveto.utils.BackgroundItemListener;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.Utils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundsActivity extends AppCompatActivity implements BackgroundItemListener {

    /**
     * Picasso loads into this view, and its drawable is read back as a bitmap to build the file.
     */
    private ImageView imgTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgrounds);

        // This is null if the caller did not put a "urls" extra.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");

        Toolbar toolbar = findViewById(R.id.toolbarBgs);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        imgTemp = findViewById(R.id.imgTemp);

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width is in pixels and sets the cell size.
        int screenWidth = size.x;

        GridView gview = findViewById(R.id.gridview);
        // Each grid cell gets a third of the screen width. For example, a 1080 px screen gives 360
        // px cells. The "urls" extra is handed to the adapter as a list of strings.
        gview.setAdapter(new ImageAdapter(this, screenWidth/3, this, urls));

    }

    @Override
    public void onBackgroundSelected(String imgUrl) {
        // The full-size URL is made by removing every "/backgrounds_thumb". For example,
        // ".../backgrounds_thumb/a.jpg" becomes ".../a.jpg".
        imgUrl = imgUrl.replaceAll("/backgrounds_thumb", "");

        final ProgressDialog loading = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        loading.setIndeterminate(true);
        loading.setTitle(getResources().getString(R.string.loading));
        loading.setMessage(getResources().getString(R.string.wait));
        loading.setCancelable(false);
        loading.show();

        // Picasso runs both callbacks on the main thread, and each path dismisses the dialog.
        Picasso.with(this).load(imgUrl).into(imgTemp, new Callback() {
            @Override
            public void onSuccess() {
                createTempFile(imgTemp);
                loading.dismiss();
            }

            @Override
            public void onError() {
                loading.dismiss();
                Toast.makeText(BackgroundsActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The bitmap is compressed to JPEG at quality 100 in memory, then copied to Constant.PATH +
     * "tempImage" in 1 KB chunks. The name is fixed, so each pick overwrites the last. The folder
     * result is ignored, so a failed write surfaces as an IOException toast.
     */
    private void createTempFile(ImageView img) {
        Utils.createDirIfNotExists("/ixveto/Media/Balãozinhos/");
        Bitmap bitmap = ((BitmapDrawable)img.getDrawable()).getBitmap();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency is lost here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] bitmapdata = bytes.toByteArray();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bitmapdata);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(Constant.PATH + "tempImage");
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1){
                outputStream.write(buf, 0, len);
            }

            // The result is set and the activity finishes only after the whole file is written.
            // The caller reads the Uri from the "uri" extra.
            Uri uri = Uri.fromFile(new File(Constant.PATH + "tempImage"));

            Intent returnIntent = new Intent();
            returnIntent.putExtra("uri", uri);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
        } finally {
            // Both streams are closed on every path, and outputStream is null-checked because its
            // constructor may have thrown.
            try {
                inputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
