/*
 * Static helpers for an Android app that handle external storage folders, banner ads, sharing a
 * file through a chooser, gradient backgrounds, bitmap scaling and capture, uCrop options, and
 * turning a bracketed name list into image URLs. The main path is exportImage. It captures a
 * view's drawing cache on the UI thread, then a worker thread calls createDirIfNotExists, writes a
 * PNG under Constant.PATH and registers it through configureContentValues. It then posts the
 * result toast back to the UI thread.
 */
package br.com.ixveto.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import br.com.ixveto.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private final static String TAG = "Utils";

    /**
     * The path is resolved against the external storage root, and mkdirs also creates any missing
     * parent folders. Only exists() is checked, so an existing entry counts as success. The method
     * returns false only when mkdirs fails.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e(TAG, "Problem creating Image folder");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * The id must name an AdView in the activity's current layout. The ad is loaded with a default
     * request that has no extra targeting.
     */
    public static void showAds(Activity context, int id) {
        AdView mAdView = context.findViewById(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public static void createInstagramIntent(Context context, String type, String mediaPath) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        File media = new File(mediaPath);
        Uri uri = Uri.fromFile(media);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_with)));
    }

    /**
     * The gradient runs top to bottom between two resource colours with square corners, and it
     * replaces whatever background the view had.
     */
    public static void setBgColor(View v){
        final Resources res = v.getContext().getResources();

        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{res.getColor(R.color.bubblePurbleStart), res.getColor(R.color.bubblePurbleEnd)});
        shape.setCornerRadius(0);
        Utils.setBgCompat(v, shape);
    }

    /**
     * Returns the input unchanged when either limit is zero or negative. The limits' aspect ratio,
     * set against the bitmap's, decides which side is kept. For a 400x200 bitmap (ratio 2.0) with
     * limits 300x200, the width binds, so it stays 300 and height becomes 300/2 = 150. With limits
     * 100x200, height becomes 100/2 = 50.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int maxWidth, int maxHeight) {
        Bitmap responseImage = bitmap;
        if (maxHeight <= 0 || maxWidth <= 0) {
            return responseImage;
        }
        else {

            float ratio = (float) responseImage.getWidth() / (float) responseImage.getHeight();

            int width = maxWidth;
            int height = maxHeight;

            if (((float) width / (float) height) > ratio) {
                width = (int) ((float) height * ratio);
            } else {
                height = (int) ((float) width / ratio);
            }

            // Passing true for filter gives smoother scaling when the size changes.
            responseImage = Bitmap.createScaledBitmap(responseImage, width, height, true);
        }

        return responseImage;
    }

    /**
     * Toolbar title and colours come from app resources, and widgets are black. The caller
     * attaches these options to its UCrop request.
     */
    public static UCrop.Options getUcropOptions(Context context){
        UCrop.Options options = new UCrop.Options();
        options.setToolbarTitle(context.getResources().getString(R.string.edit_image));
        options.setToolbarColor(context.getResources().getColor(R.color.colorAccent));
        options.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(Color.BLACK);
        options.setActiveWidgetColor(Color.BLACK);
        return options;
    }

    /**
     * measure(0, 0) uses UNSPECIFIED specs, so the view takes its own wanted size whatever its
     * parent allows. It is then laid out at the origin and drawn into a new ARGB_8888 bitmap. A
     * view that measures to zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View v) {
        v.measure(0, 0);
        Bitmap it = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(it);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.draw(canvas);
        return it;
    }

    public static void setBgCompat(View v, Drawable background) {
        v.setBackground(background);
    }

    /**
     * A non-cancelable progress dialog blocks input while a worker thread saves the view. On
     * success, I/O error or folder failure, the dialog is dismissed and a toast is shown on the UI
     * thread.
     */
    public static void exportImage(final Activity context, final View view){

        final ProgressDialog loading = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        loading.setIndeterminate(true);
        loading.setTitle(context.getResources().getString(R.string.saving));
        loading.setMessage(context.getResources().getString(R.string.wait));
        loading.setCancelable(false);
        loading.show();
        // Captured on the UI thread; the worker thread only writes the file.
        view.setDrawingCacheEnabled(true);
        final Bitmap bitmap = view.getDrawingCache();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;

                // When the folder cannot be made, nothing is written and save_error is shown.
                if (createDirIfNotExists("/ixveto/Media/Balãozinhos/")) {
                    String nomeArquivo;
                    // The file is named after the current time in milliseconds.
                    nomeArquivo = Long.toString(new Date().getTime())+".png" ;

                    try {
                        // This File is used only for MediaStore metadata, while the stream opens
                        // the concatenated string. Both name the same file only when Constant.PATH
                        // ends with a separator.
                        File file = new File(Constant.PATH, nomeArquivo);
                        outputStream = new FileOutputStream(Constant.PATH + nomeArquivo);

                        // PNG is lossless, so the quality value of 95 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 95, outputStream);
                        // The stream is closed before the MediaStore row is added, so the
                        // registered file is complete.
                        outputStream.close();
                        configureContentValues(nomeArquivo, file, context);

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                            }
                        });
                    } catch (IOException e) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                Toast.makeText(context, context.getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            Toast.makeText(context, context.getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * BUCKET_ID is the hash of the lowercased path of the file's folder.
     */
    private static void configureContentValues(String fileName, File file, Activity activity) {

        // The display name is the lowercased folder name. For example, a folder named Balãozinhos
        // is stored as balãozinhos.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Balãozinho");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName().toLowerCase(Locale.US));
        values.put("_data", file.getAbsolutePath());

        ContentResolver cr = activity.getContentResolver();
        // The Uri of the new row returned by insert is not used.
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The first and last characters are dropped as brackets, quotes are removed, and the rest is
     * split on commas. For example, ["a.png","b.png"] with type "bg" gives IMAGES_URL+"bg/a.png"
     * and IMAGES_URL+"bg/b.png". Spaces after commas are kept. "[]" yields one URL ending in "/",
     * and input shorter than two characters makes substring throw.
     */
    public static ArrayList<String> getUrlsFromString(String json, String type){

        String tempRes = json.substring(1, json.length() - 1);
        final String[] imagesName = tempRes.replaceAll("\"", "").split(",");
        ArrayList<String> temp = new ArrayList<>();

        for (int i = 0; i < imagesName.length; i++)
            temp.add(Constant.IMAGES_URL + type + "/" + imagesName[i]);
        return temp;

    }



}
