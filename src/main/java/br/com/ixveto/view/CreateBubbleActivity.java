/*
 * Lets the user compose an image from a background and speech-bubble stickers, then save it as a
 * PNG in external storage and register it with the MediaStore. A background comes from the
 * gallery, from a server-hosted list or from a generated gradient; gallery and server images pass
 * through a UCrop crop first, and every result returns through onActivityResult. Bubbles are typed
 * in a dialog, rendered from a BubbleFrame to a bitmap and added to layoutBg as StickerImageViews,
 * which are also kept in ixvetoAdicionados so edit mode can show or hide their controls. Saving
 * runs saveBubble, then the write permission, then checkRewardedVideoIsLoaded, then exportImage. A
 * rewarded video, when loaded, lets the user export without the watermark; otherwise an
 * interstitial is shown and the activity finishes once it closes. loadAds must run in onCreate
 * because the lifecycle methods use mRewardedVideoAd.
 */
package br.com.ixveto.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixveto.R;
import br.com.ixveto.api.BubblesService;
import br.com.ixveto.listeners.OnBubbleEditClickListener;
import br.com.ixveto.models.Direction;
import br.com.ixveto.utils.Background;
import br.com.ixveto.utils.BubbleFrame;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.StickerImageView;
import br.com.ixveto.utils.StickerView;
import br.com.ixveto.utils.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Implements OnBubbleEditClickListener so each sticker can call editText when its edit control is
 * tapped, and RewardedVideoAdListener so a completed rewarded video can trigger a watermark-free
 * export.
 */
public class CreateBubbleActivity extends AppCompatActivity implements OnBubbleEditClickListener, RewardedVideoAdListener {

    /**
     * Item ids for the background context menu. They are only compared in onContextItemSelected,
     * so they may overlap the request codes below.
     */
    private static final int MENU_ITEM_GALERY = 0;
    private static final int MENU_ITEM_BACKGROUNDS = 1;
    private static final int MENU_ITEM_GRADIENT = 2;

    /**
     * Request codes shared by permission requests and activity results. onActivityResult tells
     * results apart by these codes and UCrop.REQUEST_CROP, so the values must stay distinct.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL = 3;
    private static final int MY_PERMISSIONS_READ_EXTERNAL = 4;
    private static final int GRADIENT_CREATED = 5;
    private static final int PIC_SELECTED = 6;
    private static final int BACKGROUND_SELECTED = 7;

    /**
     * Every sticker added by addBubbleToView, in insertion order. setControlItemsHidden walks this
     * list to toggle the handles.
     */
    private ArrayList<StickerImageView> ixvetoAdicionados = new ArrayList<>();
    /**
     * Set by saveBubble when it has to ask for the write permission. onRequestPermissionsResult
     * continues the export only while this is true, and exportImage clears it.
     */
    private boolean toExport = false;
    /**
     * True while a crop of a server background is in progress, so the crop result also deletes
     * Constant.PATH + "tempImage" if that file exists.
     */
    private boolean bgCroped = false;
    /**
     * Edit mode, toggled by btnEdit. New stickers show their controls only while it is true.
     */
    private boolean EDIT;

    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private Button btnAddBubble;
    private Button btnEdit;
    private Button btnBackGround;
    private ImageView ivBackground;
    private ImageView ivBgDefault;
    private ViewGroup layoutBg;
    private ImageView imgCredit;
    /**
     * The frame whose drawing cache becomes the exported bitmap.
     */
    private View canvas;
    private Activity thisActivity;
    private RewardedVideoAd mRewardedVideoAd;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Applied to imgCredit at export time. It starts VISIBLE and becomes INVISIBLE only after a
     * rewarded video pays out.
     */
    private int waterMarkVisibility = View.VISIBLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_bubble);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarCreateBubble);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        thisActivity = this;

        ivBgDefault = (ImageView) findViewById(R.id.iv_bg_default);
        layoutBg = (ViewGroup) findViewById(R.id.layoutBg);
        ivBackground = (ImageView) findViewById(R.id.iv_bg_image);

        btnBackGround = (Button) findViewById(R.id.btnBackground);
        btnAddBubble = (Button) findViewById(R.id.btnAddBubble);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        imgCredit = (ImageView) findViewById(R.id.imgCredit);
        canvas = findViewById(R.id.frame);

        // The three buttons share the font asset named by Constant.FONT.
        btnAddBubble.setTypeface(Typeface.createFromAsset(getAssets(), Constant.FONT));
        btnBackGround.setTypeface(Typeface.createFromAsset(getAssets(), Constant.FONT));
        btnEdit.setTypeface(Typeface.createFromAsset(getAssets(), Constant.FONT));

        Utils.showAds(this, R.id.ad_view_edit);
        configureListeners();
        loadAds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL: {
                // Only one permission is requested per call, so checking grantResults[0] is
                // enough. toExport guards against continuing a save nobody asked for.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && toExport) {
                    checkRewardedVideoIsLoaded();
                }
                break;
            }
            case MY_PERMISSIONS_READ_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // The rewarded-video instance is told about each lifecycle change of this activity.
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
     * With a rewarded video ready, the user chooses between watching it and saving with the
     * watermark. Otherwise the image is exported at once with the current watermark state,
     * followed by the interstitial.
     */
    private void checkRewardedVideoIsLoaded(){
        if(mRewardedVideoAd.isLoaded())
            showRemoveWatermarkOptionDialog();
        else
            exportImage(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create, menu);
        return true;
    }

    /**
     * The menu is registered only on btnBackGround, so the same three background sources are
     * offered whatever view v is.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, MENU_ITEM_GALERY, Menu.NONE, getString(R.string.select_pic));
        menu.add(Menu.NONE, MENU_ITEM_BACKGROUNDS, Menu.NONE, getString(R.string.background));
        menu.add(Menu.NONE, MENU_ITEM_GRADIENT, Menu.NONE, getString(R.string.generate_bg));
    }

    /**
     * Gallery: when READ_EXTERNAL_STORAGE is missing, it is requested and selectImage runs later
     * from onRequestPermissionsResult. Gradient: the result comes back as GRADIENT_CREATED.
     * Backgrounds: the thumbnail list is fetched before BackgroundsActivity opens.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item){
        switch(item.getItemId()){
            case MENU_ITEM_GALERY:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_READ_EXTERNAL);
                }
                else
                    selectImage();
                return true;
            case MENU_ITEM_GRADIENT:
                startActivityForResult(new Intent(this, GenerateGradientActivity.class), GRADIENT_CREATED);
                return true;
            case MENU_ITEM_BACKGROUNDS:
                // A Retrofit instance is built per selection. The scalars converter makes the
                // response body a raw String for Utils.getUrlsFromString to parse.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Constant.API_URL)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .build();

                BubblesService service = retrofit.create(BubblesService.class);
                Call<String> call = service.listWallpapers("backgrounds/backgrounds_thumb");
                // The call runs asynchronously. On Android, Retrofit posts its callbacks to the
                // main thread, so starting an activity or showing a toast here is allowed.
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The same path prefix used in the request is passed to the parser, and
                        // the resulting list goes to BackgroundsActivity under the "urls" extra.
                        ArrayList<String> urls = Utils.getUrlsFromString(response.body(), "backgrounds/backgrounds_thumb");
                        Intent intent = new Intent(CreateBubbleActivity.this, BackgroundsActivity.class);
                        intent.putStringArrayListExtra("urls", urls);
                        startActivityForResult(intent, BACKGROUND_SELECTED);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(thisActivity, getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                });
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_save:
                saveBubble();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PIC_SELECTED && resultCode == RESULT_OK) {
            cropImage(data.getData());
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                // Picasso loads asynchronously. The sizing below reads the dimensions straight
                // from the cropped file, so it does not wait for the image to appear.
                Picasso.with(this).load(resultUri).into(ivBackground);
                adjustImageViewSize(resultUri);
                // The flag is cleared before deleting, so a later gallery crop does not touch the
                // temp file.
                if(bgCroped){
                    bgCroped = false;
                    File file = new File(Constant.PATH+"tempImage");
                    if(file.exists())
                        file.delete();
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data).printStackTrace();
            Toast.makeText(CreateBubbleActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        else if( requestCode == GRADIENT_CREATED && resultCode == RESULT_OK ){
            // The gradient bitmap is handed over through a static field. It is cleared after use
            // so a stale gradient is never applied twice.
            if(Background.bitmap!=null){
                ivBackground.setImageBitmap(Background.bitmap);
                // adjustCanvas takes height first, then width.
                adjustCanvas(Background.bitmap.getHeight(), Background.bitmap.getWidth());
                Background.bitmap = null;
            }
        }
        else if(requestCode == BACKGROUND_SELECTED && resultCode == RESULT_OK){
            // The flag is set before the crop starts so the REQUEST_CROP branch knows this crop
            // came from the server list.
            bgCroped = true;
            cropImage((Uri) data.getExtras().get("uri"));
        }
    }

    private void selectImage() {
        Intent picker = new Intent(Intent.ACTION_PICK);
        picker.setType("image/*");
        startActivityForResult(picker, PIC_SELECTED);
    }

    private void configureListeners() {
        btnAddBubble.setOnClickListener(btnAddBubbleClickListener());
        btnEdit.setOnClickListener(btnEditClickListener());
        btnBackGround.setOnClickListener(btnBackGroundClickListener());
    }

    /**
     * decodeFile fills outHeight and outWidth in options, and the returned bitmap is not kept.
     * getPath works here because the crop output is a file URI built with Uri.fromFile in
     * cropImage.
     */
    private void adjustImageViewSize(Uri selectedImage) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(new File(selectedImage.getPath()).getAbsolutePath(), options);

        adjustCanvas(options.outHeight, options.outWidth);
    }

    /**
     * Sizes the background to its orientation. A portrait image (for example 1080 wide by 1920
     * high) fills the height and wraps the width, and a landscape one fills the width. A square
     * image becomes a square as wide as the screen, such as 720x720 on a 720-pixel-wide display.
     */
    private void adjustCanvas(int height, int width) {
        RelativeLayout.LayoutParams imageParams;
        imageParams = (RelativeLayout.LayoutParams) ivBackground.getLayoutParams();

        if (height > width) {
            imageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ivBackground.setLayoutParams(imageParams);
        } else if (width > height) {
            imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivBackground.setLayoutParams(imageParams);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            // A fresh params object replaces the view's existing one, so only the rule added below
            // carries over.
            imageParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        }
        // Centering is added in all three cases before the params are applied.
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ivBackground.setLayoutParams(imageParams);
        ivBackground.requestLayout();
    }

    /**
     * Opens a non-cancelable dialog, so only the add button closes it. Clicking it copies the
     * upper-cased text into the frame's TextView, renders the frame to a bitmap and hands that to
     * addBubbleToView. The sticker stores the text as typed rather than upper-cased, and editText
     * later passes that text back in.
     */
    private void showEditDialog(final BubbleFrame bubbleFrame, final float x, final float y, final String text, final StickerView stickerView) {
        final TextView tvBubble = (TextView) bubbleFrame.findViewById(R.id.tv_bubble);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_bubble);
        dialog.setCancelable(false);

        final EditText bubbleText = (EditText) dialog.findViewById(R.id.bubbleText);
        bubbleText.setText(text);
        // Puts the cursor after any existing text; with empty text this is position 0.
        bubbleText.setSelection(text.length());

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is raised only once the dialog is showing, so the EditText has a
                // window token to attach to.
                showKeyboard(bubbleText);
            }
        });

        Button btnAddText = (Button) dialog.findViewById(R.id.btnAddText);
        btnAddText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyBoard(bubbleText, tvBubble);
                Bitmap bubble = Utils.getBitmapFromView(bubbleFrame);
                addBubbleToView(bubble, x, y, bubbleText.getText().toString(), stickerView);
                dialog.dismiss();
            }
        });

        final ImageButton btnRight = (ImageButton) dialog.findViewById(R.id.btnDirectionRight);
        final ImageButton btnLeft = (ImageButton) dialog.findViewById(R.id.btnDirectionLeft);
        // The dialog always opens with the left-direction button highlighted.
        setDirectionSelected(btnRight, btnLeft, Direction.LEFT);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rightMode takes the buttons in the order left, right, while leftMode takes
                // right, left. Each caller passes them to match.
                rightMode(btnLeft, btnRight, bubbleFrame, View.INVISIBLE, View.VISIBLE);
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftMode(btnRight, btnLeft, bubbleFrame, View.VISIBLE, View.INVISIBLE);
            }
        });

        dialog.show();
    }

    /**
     * Callers pass the visibilities: VISIBLE for the left tail and INVISIBLE for the right one.
     */
    private void leftMode(ImageButton btnRight, ImageButton btnLeft, BubbleFrame bubbleFrame, int leftVisibility, int rightVisibility) {
        setDirectionSelected(btnRight, btnLeft, Direction.LEFT);
        bubbleFrame.findViewById(R.id.bubbleLeft).setVisibility(leftVisibility);
        bubbleFrame.findViewById(R.id.bubbleRight).setVisibility(rightVisibility);
    }

    /**
     * Passes the buttons to setDirectionSelected as right, left, undoing this method's own
     * parameter order.
     */
    private void rightMode(ImageButton btnLeft, ImageButton btnRight, BubbleFrame bubbleFrame, int leftVisibility, int rightVisibility) {
        setDirectionSelected(btnRight, btnLeft, Direction.RIGHT);
        bubbleFrame.findViewById(R.id.bubbleLeft).setVisibility(leftVisibility);
        bubbleFrame.findViewById(R.id.bubbleRight).setVisibility(rightVisibility);
    }

    /**
     * Besides closing the keyboard, this writes the upper-cased text into tvBubble. It must run
     * before the frame is rendered to a bitmap, or the bubble would show old text.
     */
    private void hideKeyBoard(EditText bubbleText, TextView tvBubble) {
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(bubbleText.getWindowToken(), 0);
        String text = bubbleText.getText().toString().toUpperCase();
        tvBubble.setText(text);
    }

    /**
     * Posted through a Handler so it runs after the current UI message, by which time the dialog
     * window exists. SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
     */
    private void showKeyboard(final EditText bubbleText) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .toggleSoftInputFromWindow(bubbleText.getApplicationWindowToken(),
                                InputMethodManager.SHOW_FORCED, 0);
                bubbleText.requestFocus();
            }
        });
    }

    /**
     * Wraps the rendered bubble in a new sticker that uses this activity as its edit listener.
     * When oldSticker is given, the new sticker takes over its scale, rotation and position and
     * the old view leaves the layout, so an edit replaces the bubble in place.
     */
    private void addBubbleToView(Bitmap bitmap, float x, float y, String text, StickerView oldSticker) {

        StickerImageView sticker = new StickerImageView(this);
        sticker.setImageBitmap(bitmap);
        // New stickers follow the current edit mode.
        sticker.setControlItemsHidden(!EDIT);
        sticker.setOnBubbleEditClickListener(this);

        if (oldSticker != null) {
            int[] scale = oldSticker.getScale();
            sticker.setScale(scale[0], scale[1]);
            sticker.setRotation(oldSticker.getRotation());
            sticker.setX(oldSticker.getX());
            sticker.setY(oldSticker.getY());
            layoutBg.removeView(oldSticker);
        }

        sticker.setText(text);

        layoutBg.addView(sticker);
        // Appended so that later edit-mode toggles and exports reach this sticker too.
        ixvetoAdicionados.add(sticker);
        // Keeps the watermark above every sticker in z-order, so it appears in the exported image
        // whenever it is visible.
        imgCredit.bringToFront();
    }

    /**
     * Hides the default background and the sticker handles, applies the watermark state and
     * captures the canvas on the UI thread, then writes the PNG on a worker thread. On success,
     * showAds true leads to the interstitial and false calls finish directly; the activity ends
     * either way, so the handles and watermark are not restored.
     */
    private void exportImage(final boolean showAds) {
        toExport = false;
        final ProgressDialog pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        pd.setIndeterminate(true);
        pd.setTitle(getResources().getString(R.string.saving));
        pd.setMessage(getResources().getString(R.string.wait));
        pd.setCancelable(false);
        pd.show();

        // These run on the UI thread before the canvas is captured, so the exported bitmap
        // leaves out the default background and sticker controls and carries the watermark state
        // chosen for this export.
        ivBgDefault.setVisibility(View.INVISIBLE);
        imgCredit.setVisibility(waterMarkVisibility);
        setControlItemsHidden(true);
        // Captured here, on the UI thread; the worker thread only writes the file.
        canvas.setDrawingCacheEnabled(true);
        // The drawing-cache bitmap is read here and used by the worker thread below.
        final Bitmap bitmap = canvas.getDrawingCache();

        new Thread(new Runnable() {
            public void run() {
                // createDirIfNotExists reports success as a boolean; false takes the error branch
                // at the bottom.
                if (Utils.createDirIfNotExists("/ixveto/Media/Bal\u00e3ozinhos/")) {
                    try {
                        Date data = new Date();
                        // gera nome do arquivo
                        String fileName = Long.toString(data.getTime()) + ".png";

                        File file = new File(Constant.PATH,fileName);
                        FileOutputStream fos = new FileOutputStream(Constant.PATH + fileName);

                        // PNG is lossless, so Bitmap.compress ignores the quality value 95.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 95, fos);
                        fos.close();
                        // Registering the file with the MediaStore lets gallery apps list it.
                        configureContentValues(fileName, file);

                        thisActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                ivBgDefault.setVisibility(View.VISIBLE);
                                Toast.makeText(CreateBubbleActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                                if(showAds){
                                    showAds();
                                }
                                else {
                                    finish();
                                }
                            }
                        });

                    } catch (IOException e) {
                        // views and toasts must be touched on the UI thread
                        thisActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                Toast.makeText(CreateBubbleActivity.this, getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                                ivBgDefault.setVisibility(View.VISIBLE);
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    thisActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(CreateBubbleActivity.this, getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                            ivBgDefault.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one button. Watching the video exports
     * only when onRewarded fires, and closing the video early leaves the image unsaved. Saving
     * instead forces the watermark visible and exports with the interstitial.
     */
    private void showRemoveWatermarkOptionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.remove_watermark_message);
        builder.setTitle(R.string.remove_watermark_title);
        builder.setPositiveButton(R.string.remove_watermark_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mRewardedVideoAd.show();
            }
        });
        builder.setNegativeButton(R.string.remove_watermark_save_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                waterMarkVisibility = View.VISIBLE;
                exportImage(true);
            }
        });
        builder.setCancelable(false);
        builder.setIcon(R.drawable.credit);
        builder.show();
    }

    /**
     * Inserts a MediaStore row for the saved file. The bucket id is the hash of the lower-cased
     * parent path and the bucket name is the lower-cased folder name, so a folder named Media is
     * listed as "media". "_data" carries the absolute file path.
     */
    private void configureContentValues(String fileName, File file) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, fileName );
        image.put(MediaStore.Images.Media.DESCRIPTION, "Balãozinho" );
        image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.US).hashCode());
        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName().toLowerCase(Locale.US));
        image.put("_data", file.getAbsolutePath());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image );
    }

    /**
     * toExport is set only when a permission request is issued. Otherwise the save continues
     * immediately.
     */
    private void saveBubble() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_EXTERNAL);
            toExport = true;
        } else
            checkRewardedVideoIsLoaded();
    }

    /**
     * A fresh bubble starts with empty text and no sticker to replace, so the dialog result adds a
     * new sticker.
     */
    private View.OnClickListener btnAddBubbleClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                BubbleFrame bubbleFrame = new BubbleFrame(CreateBubbleActivity.this);
                showEditDialog(bubbleFrame, 0, 0, "", null);
            }
        };
    }

    /**
     * Flips edit mode and updates the button background and every existing sticker's controls
     * together.
     */
    private View.OnClickListener btnEditClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                EDIT = !EDIT;
                if (EDIT) {
                    setSelected(btnEdit, true);
                    setControlItemsHidden(false);
                } else {
                    setSelected(btnEdit, false);
                    setControlItemsHidden(true);
                }
            }
        };
    }

    /**
     * The context menu opens on a normal tap rather than a long press.
     */
    private View.OnClickListener btnBackGroundClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                registerForContextMenu(btnBackGround);
                openContextMenu(btnBackGround);
            }
        };
    }

    /**
     * Reaches each sticker in ixvetoAdicionados.
     */
    private void setControlItemsHidden(boolean hidden) {
        for (StickerImageView imageView : ixvetoAdicionados)
            imageView.setControlItemsHidden(hidden);
    }

    private void setSelected(Button view, boolean selected) {
        if (selected)
            Utils.setBgCompat(view, getResources().getDrawable(R.drawable.textview_bg_selected));
        else
            Utils.setBgCompat(view, getResources().getDrawable(R.drawable.textview_bg));
    }

    /**
     * Exactly one of the two buttons gets its "_selected" drawable.
     */
    private void setDirectionSelected(ImageButton btnRight, ImageButton btnLeft, Direction direction){
        Drawable left, right;
        if(direction == Direction.LEFT){
            left = getResources().getDrawable(R.drawable.left_selected);
            right = getResources().getDrawable(R.drawable.right);
        }
        else{
            right = getResources().getDrawable(R.drawable.right_selected);
            left = getResources().getDrawable(R.drawable.left);
        }
        Utils.setBgCompat(btnLeft, left);
        Utils.setBgCompat(btnRight, right);
    }

    /**
     * The interstitial's close handler calls finish, which is how the export with showAds true
     * ends. The rewarded video reports to this activity, and its ad unit comes from a string
     * resource.
     */
    private void loadAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd(getString(R.string.remove_watermark),new AdRequest.Builder().build());
    }

    /**
     * When no interstitial is ready, the activity finishes at once instead of waiting.
     */
    private void showAds() {
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else
            finish();
    }

    /**
     * Crops into the cache directory under a name built from the current time in milliseconds, so
     * each crop gets its own file. The result comes back as UCrop.REQUEST_CROP.
     */
    private void cropImage(Uri uri){
        Date data = new Date();
        // gera nome do arquivo
        String fileName = Long.toString(data.getTime()) + ".png";
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), fileName))).
                withOptions(Utils.getUcropOptions(this)).start(this);
    }

    @Override
    public void editText(float x, float y, String text, StickerView stickerView) {
        BubbleFrame frame = new BubbleFrame(this);
        frame.setX(x);
        frame.setY(y);
        showEditDialog(frame, x, y, text, stickerView);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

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

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        waterMarkVisibility = View.INVISIBLE;
        exportImage(false);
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
}
