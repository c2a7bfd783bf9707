/*
 * Runs the background-eraser screen for one image. One second after start it tiles a backdrop
 * drawable and, on a worker thread, takes DTG_Constant.defaultBitmap, fits it to the drawing area
 * and pads it with a transparent border, then builds a DrawView, a tinted overlay and a ShaderView
 * around it. Tool buttons switch DrawView's mode and the visible seek bars, and the seek bars feed
 * offset, radius and threshold values into DrawView. Saving crops the border off DrawView's
 * result, scales it back to the unpadded size, masks it with the kept original and stores it in
 * DTG_Constant.smoothbitmap before moving to Border_Smooth_Activity. drawView stays null until
 * import finishes, and onClick checks that first.
 */
package com.evtavia.jacketphotosuit;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evtavia.jacketphotosuit.multytouch.MultiTouchListener;

import java.io.ByteArrayOutputStream;

@SuppressWarnings("ALL")
public class Activity_Edit_Eraser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the loaded interstitial, or null before loading finishes and after it has been
     * dismissed or failed to show; showInterstitial reads it to choose between showing the ad and
     * going straight to the next screen.
     */
    public InterstitialAd interstitialAd;
    /**
     * Written on the import worker thread when the bitmap cannot be prepared, and read by the
     * progress dialog's dismiss listener to choose between an error toast plus finish and building
     * the editor views.
     */
    private boolean showDialog = false;

    private static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    /**
     * Receives the Uri passed to importImageFromUri; being static it stays set after this activity
     * ends.
     */
    public static Uri selectedImageUri;
    /**
     * Working copy of the image during import: fitted to the drawing area, then padded and fitted
     * again; setImageBitmap hands it to DrawView and the overlay builder.
     */
    private Bitmap currentBitmap = null;
    /**
     * Result of the save step, static so other classes can read it; onDestroy recycles it and sets
     * it back to null.
     */
    public static Bitmap bitmap;
    private ImageButton undo_btn, redo_btn, btn_up, auto_btn, erase_btn, restore_btn, lasso_btn, zoom_btn, save_btn, btn_bg, btn_brush;
    private ImageButton back_btn;
    private DrawView drawView;
    private ShaderView shaderView;
    /**
     * Repeating shader over the padded, area-fitted original, rebuilt by getGreenLayerBitmap on
     * each import.
     */
    public static BitmapShader patternBMPshader;
    private android.widget.ImageView greenLayerView;
    private RelativeLayout auto_btn_rel, erase_btn_rel, restore_btn_rel, lasso_btn_rel, zoom_btn_rel, rel_up_btns, rel_down_btns, main_rel;
    /**
     * Position in changeBG's six-step backdrop cycle, 1 to 6; onCreate resets it to 1 because a
     * static value survives from earlier instances.
     */
    public static int curBgType = 1;
    /**
     * Built by ImageUtils.getBgCircleBit from the same drawable the tiled backdrop currently
     * shows, so BackgroundInitTask and every changeBG branch update both together.
     */
    public static Bitmap bgCircleBit;
    private Animation animSlideUp, scale_anim;
    private View btnArr[] = new View[5];
    private View btnArr1[] = new View[5];
    /**
     * Size of the fitted image before the 42 dp transparent border is added; save and
     * getGreenLayerBitmap rely on it to locate the image inside the padded bitmap.
     */
    public static int orgBitWidth, orgBitHeight;
    private android.widget.ImageView tbg_img;
    TextView txt_undo, txt_redo, headertext;
    private RelativeLayout offset_seekbar_lay, rel_seek_container;
    private SeekBar offset_seekbar, offset_seekbar1, offset_seekbar2, radius_seekbar, threshold_seekbar;
    /**
     * Drawing area in pixels: full screen width, and screen height less 120 dp, both set in
     * onCreate and used as the fit box for every resize.
     */
    private int width, height;
    private LinearLayout lay_threshold_seek, lay_offset_seek, lay_lasso_cut;
    private RelativeLayout outside_cut_lay, inside_cut_lay;
    TextView txt_auto1, txt_lasso1, txt_erase1, txt_restore1, txt_zoom1, txt_auto, txt_lasso, txt_erase, txt_restore, txt_zoom;

    private AdView adView;
    private FrameLayout advertContainer;
    /**
     * Unpadded copy of the fitted image, taken before padding; it is the base of the overlay and
     * the reference for masking the saved result.
     */
    private Bitmap orgBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        scale_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim);
        // initUI needs the layout set above, since it looks up every control by id and attaches
        // the click and seek listeners.
        initUI();
        txt_auto1 = findViewById(R.id.txt_auto1);
        txt_lasso1 = findViewById(R.id.txt_lasso1);
        txt_erase1 = findViewById(R.id.txt_erase1);
        txt_restore1 = findViewById(R.id.txt_restore1);
        txt_zoom1 = findViewById(R.id.txt_zoom1);
        txt_auto = findViewById(R.id.txt_auto);
        txt_lasso = findViewById(R.id.txt_lasso);
        txt_erase = findViewById(R.id.txt_erase);
        txt_restore = findViewById(R.id.txt_restore);
        txt_zoom = findViewById(R.id.txt_zoom);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int h = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // Worked example: on a 1080x2340 screen where ImageUtils.dpToPx turns 120 dp into 360 px,
        // the drawing area becomes 1080x1980.
        height = h - ImageUtils.dpToPx(this, 120);
        curBgType = 1;

        // Defers backdrop set-up and import by one second on main_rel's message queue; until that
        // task's import completes, drawView is null and onClick only allows the back button.
        main_rel.postDelayed(new BackgroundInitTask(), 1000);

        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        // The ad loads in the background; the callback stores it and, when the shown ad is
        // dismissed or fails to show, clears the field so it is not shown twice and opens the next
        // screen.
        InterstitialAd.load( getApplicationContext(), getString(R.string.ad_id_interstitial), bannerAdRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad){
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        PassIntent();
                    }
                    @Override
                    public void onAdDismissedFullScreenContent(){
                        interstitialAd = null;
                        PassIntent();
                    }
                });
            }
        });

        advertContainer = findViewById(R.id.ad_view_container);

        // Create an AdView and put it into the FrameLayout container.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_id_banner));
        advertContainer.addView(adView);

        loadAdaptiveBannerAd();
    }

    /**
     * Called after a successful save: with no loaded ad the next screen opens at once, otherwise
     * navigation waits for the full-screen callbacks registered in onCreate.
     */
    private void showInterstitial(){
        if (interstitialAd != null) {
            interstitialAd.show(Activity_Edit_Eraser.this);
        }else{
            PassIntent();
            return;
        }
    }

    /**
     * Opens Border_Smooth_Activity, which gets the result through DTG_Constant.smoothbitmap set
     * before this call; any exception or OutOfMemoryError while starting it is only printed, and
     * this screen stays open.
     */
    public void PassIntent() {
        try {
            startActivity(new Intent(Activity_Edit_Eraser.this, Border_Smooth_Activity.class));
        }catch(ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }catch(RuntimeException e) {
            e.printStackTrace();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the adaptive size from getAdSize to the banner created in onCreate, then requests an
     * ad for it.
     */
    private void loadAdaptiveBannerAd(){
        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the ad size with screen width.
        AdSize adSize = getAdSize();

        // Load the request into the adView.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size call takes a width in dp, so pixels are divided by density and
        // truncated; for example 1080 px at density 2.75 gives 392.7, used as 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Activity_Edit_Eraser.this, adWidth);
    }

    /**
     * Binds the views and wires the click and seek listeners; undo and redo start disabled and are
     * enabled later only through DrawView's UndoRedoListener.
     */
    private void initUI() {

        offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);
        rel_seek_container = findViewById(R.id.rel_seek_container);
        auto_btn_rel = findViewById(R.id.auto_btn_rel);
        erase_btn_rel = findViewById(R.id.erase_btn_rel);
        restore_btn_rel = findViewById(R.id.restore_btn_rel);
        lasso_btn_rel = findViewById(R.id.lasso_btn_rel);
        zoom_btn_rel = findViewById(R.id.zoom_btn_rel);
        headertext = findViewById(R.id.headertext);

        main_rel = findViewById(R.id.main_rel);

        lay_threshold_seek = findViewById(R.id.lay_threshold_seek);
        lay_offset_seek = findViewById(R.id.lay_offset_seek);
        lay_lasso_cut = findViewById(R.id.lay_lasso_cut);
        inside_cut_lay = findViewById(R.id.inside_cut_lay);
        outside_cut_lay = findViewById(R.id.outside_cut_lay);

        undo_btn = findViewById(R.id.btn_undo);
        redo_btn = findViewById(R.id.btn_redo);
        btn_up = findViewById(R.id.btn_up);
        rel_up_btns = findViewById(R.id.rel_up_btns);
        rel_down_btns = findViewById(R.id.rel_down_btns);
        auto_btn = findViewById(R.id.auto_btn);
        erase_btn = findViewById(R.id.erase_btn);
        restore_btn = findViewById(R.id.restore_btn);

        lasso_btn = findViewById(R.id.lasso_btn);
        zoom_btn = findViewById(R.id.zoom_btn);

        back_btn = findViewById(R.id.btn_back);
        save_btn = findViewById(R.id.save_image_btn);
        btn_bg = findViewById(R.id.btn_bg);
        btn_brush = findViewById(R.id.btn_brush);

        tbg_img = findViewById(R.id.tbg_img);

        txt_undo = findViewById(R.id.txt_undo);
        txt_redo = findViewById(R.id.txt_redo);

        btn_up.setOnClickListener(this);

        back_btn.setOnClickListener(this);
        undo_btn.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        undo_btn.setEnabled(false);
        redo_btn.setEnabled(false);
        save_btn.setOnClickListener(this);
        btn_bg.setOnClickListener(this);
        erase_btn.setOnClickListener(this);
        auto_btn.setOnClickListener(this);
        lasso_btn.setOnClickListener(this);
        restore_btn.setOnClickListener(this);
        zoom_btn.setOnClickListener(this);
        inside_cut_lay.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);
        btnArr[0] = findViewById(R.id.auto_btn_lay);
        btnArr[1] = findViewById(R.id.erase_btn_lay);
        btnArr[2] = findViewById(R.id.restore_btn_lay);
        btnArr[3] = findViewById(R.id.lasso_btn_lay);
        btnArr[4] = findViewById(R.id.zoom_btn_lay);
        btnArr1[0] = findViewById(R.id.auto_btn_lay1);
        btnArr1[1] = findViewById(R.id.erase_btn_lay1);
        btnArr1[2] = findViewById(R.id.restore_btn_lay1);
        btnArr1[3] = findViewById(R.id.lasso_btn_lay1);
        btnArr1[4] = findViewById(R.id.zoom_btn_lay1);
        offset_seekbar = findViewById(R.id.offset_seekbar);
        offset_seekbar1 = findViewById(R.id.offset_seekbar1);
        offset_seekbar2 = findViewById(R.id.offset_seekbar2);
        // One listener instance serves all three offset bars, so whichever bar the visible tool
        // shows writes the same DrawView offset.
        OffsetSeekListener offsetSeekListener = new OffsetSeekListener();
        offset_seekbar.setOnSeekBarChangeListener(offsetSeekListener);
        offset_seekbar1.setOnSeekBarChangeListener(offsetSeekListener);
        offset_seekbar2.setOnSeekBarChangeListener(offsetSeekListener);
        radius_seekbar = findViewById(R.id.radius_seekbar);
        radius_seekbar.setOnSeekBarChangeListener(new RadiusSeekListener());
        threshold_seekbar = findViewById(R.id.threshold_seekbar);
        threshold_seekbar.setOnSeekBarChangeListener(new ThresholdSeekListener());
    }

    class BackgroundInitTask implements Runnable {
        private String filePath;

        @Override
        public void run() {
            // The task runs a second after onCreate, so the activity may already be closing;
            // touching views then is skipped.
            if (isFinishing() || isDestroyed()) return;
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg, width, height));
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg);
            Intent i = getIntent();
            Uri dat = i.getData();
            // Hands the launching intent's data Uri to the import, which shows a progress dialog
            // while it works.
            importImageFromUri(dat);
        }
    }

    @Override
    public void onClick(View v) {
        // Before import builds drawView, every button except back shows a warning and stops here,
        // so the cases below can use drawView without a null check.
        if (drawView == null && v.getId() != R.id.btn_back) {
            Toast.makeText(this, getResources().getString(R.string.import_img_warning),
                    Toast.LENGTH_LONG).show();
            return;
        }
        switch (v.getId()) {
            // Both lasso cut options show the offset bar, tell DrawView which side to cut and stop
            // the pulse animations on the two option layouts.
            case R.id.inside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                drawView.enableInsideCut(true);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                break;
            case R.id.outside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                drawView.enableInsideCut(false);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                break;
            case R.id.btn_redo:
                // The non-cancelable dialog is dismissed from the worker thread after the redo is
                // posted and 500 ms pass, so it stays up about half a second.
                final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // redoChange works on a view, so it is posted to the UI thread instead
                            // of running on this worker.
                            runOnUiThread(new RedoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }

                    class RedoRunnable implements Runnable {
                        @Override
                        public void run() {
                            drawView.redoChange();
                        }
                    }

                }).start();
                break;
            case R.id.btn_undo:
                // Same pattern as redo: UI-thread undoChange, a 500 ms pause, then dismissal of
                // the blocking dialog.
                final ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new UndoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }

                    class UndoRunnable implements Runnable {
                        @Override
                        public void run() {
                            drawView.undoChange();
                        }
                    }

                }).start();
                break;
            case R.id.btn_bg:
                changeBG();
                break;
            case R.id.btn_brush:
                if (drawView != null) {
                    if (drawView.isRectBrushEnable()) {
                        drawView.enableRectBrush(false);
                        drawView.invalidate();
                        btn_brush.setBackgroundResource(R.drawable.ic_square);
                    } else {
                        drawView.enableRectBrush(true);
                        btn_brush.setBackgroundResource(R.drawable.ic_circle);
                        drawView.invalidate();
                    }
                }
                break;
            // Each tool case keeps one order: setSelected picks the seek layout and header,
            // setClickUnSelected resets all five icons and labels to white, and only then is this
            // tool highlighted; swapping those last steps would wipe the highlight. Drawing tools
            // also drop main_rel's touch listener so touches reach DrawView.
            case R.id.auto_btn_rel:
            case R.id.auto_btn:
            case R.id.auto_btn_lay1:
                setSelected(R.id.auto_btn_lay);
                setClickUnSelected();
                auto_btn.setImageResource(R.drawable.ic_slated_auto);
                txt_auto1.setTextColor(getResources().getColor(R.color.select_new));
                txt_auto.setTextColor(getResources().getColor(R.color.select_new));
                drawView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                // Modes used here: auto 2, erase 1, lasso 3, restore 4 and zoom 0, the last also
                // being the mode set right after import.
                drawView.setMODE(2);
                drawView.invalidate();
                if (v.getId() != R.id.auto_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.erase_btn_rel:
            case R.id.erase_btn:
            case R.id.erase_btn_lay1:
                setSelected(R.id.erase_btn_lay);
                setClickUnSelected();
                erase_btn.setImageResource(R.drawable.ic_slated_manual);
                txt_erase1.setTextColor(getResources().getColor(R.color.select_new));
                txt_erase.setTextColor(getResources().getColor(R.color.select_new));
                drawView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                drawView.setMODE(1);
                drawView.invalidate();
                if (v.getId() != R.id.erase_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.lasso_btn_rel:
            case R.id.lasso_btn:
            case R.id.lasso_btn_lay1:
                // Lasso also shows the offset bar; DrawView's action 5 callback hides it again.
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                setSelected(R.id.lasso_btn_lay);
                setClickUnSelected();
                lasso_btn.setImageResource(R.drawable.ic_slated_extract);
                txt_lasso1.setTextColor(getResources().getColor(R.color.select_new));
                txt_lasso.setTextColor(getResources().getColor(R.color.select_new));
                drawView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                drawView.setMODE(3);
                drawView.invalidate();
                if (v.getId() != R.id.lasso_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.restore_btn_rel:
            case R.id.restore_btn:
            case R.id.restore_btn_lay1:
                setSelected(R.id.restore_btn_lay);
                setClickUnSelected();
                restore_btn.setImageResource(R.drawable.ic_slated_restore);
                txt_restore1.setTextColor(getResources().getColor(R.color.select_new));
                txt_restore.setTextColor(getResources().getColor(R.color.select_new));
                drawView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                drawView.setMODE(4);
                drawView.invalidate();
                if (v.getId() != R.id.restore_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.zoom_btn_rel:
            case R.id.zoom_btn:
            case R.id.zoom_btn_lay1:
                // Zoom turns off DrawView's touch clearing and gives main_rel a
                // MultiTouchListener; the scale that listener leaves on main_rel is passed to
                // DrawView by setSelected when another tool is chosen.
                Toast.makeText(Activity_Edit_Eraser.this, "Zoom And Move For Using To Fingers", Toast.LENGTH_SHORT).show();
                drawView.enableTouchClear(false);
                MultiTouchListener multiTouchListener = new MultiTouchListener();
                main_rel.setOnTouchListener(multiTouchListener);
                setSelected(R.id.zoom_btn_lay);
                setClickUnSelected();
                zoom_btn.setImageResource(R.drawable.ic_slated_zoom);
                txt_zoom1.setTextColor(getResources().getColor(R.color.select_new));
                txt_zoom.setTextColor(getResources().getColor(R.color.select_new));
                drawView.setMODE(0);
                drawView.invalidate();
                if (v.getId() != R.id.zoom_btn_lay1) showButtonsLayout(false);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.save_image_btn:
                bitmap = drawView.getFinalBitmap();
                if (bitmap != null) {
                    // strip the transparent border added on import and restore the original size
                    int borderWidth = ImageUtils.dpToPx(this, 42);
                    // Worked example: with a 126 px border and a 1000x800 original, the result is
                    // resized toward 1252x1052, cropped by 126 px per side to about 1000x800, then
                    // forced to exactly 1000x800 by createScaledBitmap.
                    bitmap = ImageUtils.resizeBitmap(bitmap, orgBitWidth + borderWidth + borderWidth,
                            orgBitHeight + borderWidth + borderWidth);
                    bitmap = Bitmap.createBitmap(bitmap, borderWidth, borderWidth, bitmap.getWidth()
                            - (borderWidth + borderWidth), bitmap.getHeight() - (borderWidth + borderWidth));
                    bitmap = Bitmap.createScaledBitmap(bitmap, orgBitWidth, orgBitHeight, true);
                    // The exact-size result is combined with the unpadded original through
                    // ImageUtils.bitmapmasking, so both must have the same dimensions, which the
                    // scaling above provides.
                    bitmap = ImageUtils.bitmapmasking(orgBitmap, bitmap);
                    // The next screen reads the result from DTG_Constant, so it is set before the
                    // ad or navigation starts.
                    DTG_Constant.smoothbitmap = Activity_Edit_Eraser.bitmap;
                    showInterstitial();
                } else {
                    // With no final bitmap from DrawView the screen simply closes.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Steps curBgType through 1 to 6 and back to 1, tiling a new backdrop over the drawing area
     * each time; the button's background always shows the drawable the next press will display,
     * e.g. type 5 shows tbg4 with tbg1 on the button, and type 6 then shows tbg1.
     */
    private void changeBG() {
        if (curBgType == 1) {
            curBgType = 2;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg1, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg2);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg1);
        } else if (curBgType == 2) {
            curBgType = 3;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg2, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg3);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg2);
        } else if (curBgType == 3) {
            curBgType = 4;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg3, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg4);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg3);
        } else if (curBgType == 4) {
            curBgType = 5;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg4, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg1);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg4);
        } else if (curBgType == 5) {
            curBgType = 6;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg1, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg1);
        } else if (curBgType == 6) {
            curBgType = 1;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Activity_Edit_Eraser.this, R.drawable.tbg, width, height));
            btn_bg.setBackgroundResource(R.drawable.tbg1);
            bgCircleBit = ImageUtils.getBgCircleBit(Activity_Edit_Eraser.this, R.drawable.tbg);
        }
    }

    /**
     * Acts only when asked to show and the upper bar is hidden: it slides rel_up_btns in and hides
     * the lower bar when the animation ends; calls with false change nothing.
     */
    private void showButtonsLayout(boolean isShow) {
        if (isShow && rel_up_btns.getVisibility() == View.GONE) {
            rel_up_btns.setVisibility(View.VISIBLE);
            rel_up_btns.startAnimation(animSlideUp);
            animSlideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rel_down_btns.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Prepares the image off the UI thread behind a non-cancelable dialog; the dialog's dismissal,
     * not the thread's end, drives the next step, building the editor on success or closing with a
     * toast on failure.
     */
    private void importImageFromUri(final Uri uri) {
        selectedImageUri = uri;
        showDialog = false;
        final ProgressDialog pd = ProgressDialog.show(this, "",
                getResources().getString(R.string.importing_image), true);
        pd.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The bitmap comes from the shared DTG_Constant.defaultBitmap; a null value
                    // throws here and is caught below, ending in the import error path.
                    currentBitmap =  DTG_Constant.defaultBitmap;
                    StringBuilder bb = new StringBuilder();
                    bb.append(currentBitmap.getWidth()).append(" ").append(width).append(" Resizing Image ");
                    if (currentBitmap.getWidth() <= width && currentBitmap.getHeight() <= height) {
                        bb.append("false ").append(currentBitmap.getHeight()).append(" ").append(height);
                        Log.i("texting", bb.toString());
                        if (currentBitmap.getWidth() > width || currentBitmap.getHeight() > height
                                || (currentBitmap.getWidth() < width && currentBitmap.getHeight() < height)) {
                            currentBitmap = ImageUtils.resizeBitmap(currentBitmap, width, height);
                        }
                    }
                    bb.append("true ").append(currentBitmap.getHeight()).append(" ").append(height);
                    Log.i("texting", bb.toString());
                    // Whatever branch ran above, the image is fitted to the width x height area
                    // here; a null result marks the import as failed.
                    currentBitmap = ImageUtils.resizeBitmap(currentBitmap, width, height);
                    if (currentBitmap == null) {
                        showDialog = true;
                    } else {
                        // A mutable copy of the fitted, unpadded image is kept because
                        // currentBitmap is replaced by the padded version next.
                        orgBitmap = currentBitmap.copy(currentBitmap.getConfig(), true);
                        int dp42 = ImageUtils.dpToPx(Activity_Edit_Eraser.this, 42);
                        // Recorded before padding, so these stay the image size without border.
                        orgBitWidth = currentBitmap.getWidth();
                        orgBitHeight = currentBitmap.getHeight();
                        // pad the image with a transparent border on every side
                        Bitmap bb2 = Bitmap.createBitmap(currentBitmap.getWidth() + dp42
                                + dp42, currentBitmap.getHeight() + dp42 + dp42,
                                currentBitmap.getConfig());
                        Canvas canvas = new Canvas(bb2);
                        canvas.drawColor(Color.TRANSPARENT);
                        // Drawing at (dp42, dp42) centres the image inside the transparent border
                        // on all four sides.
                        canvas.drawBitmap(currentBitmap, dp42, dp42, null);
                        currentBitmap = bb2;
                        // Example: a 1080-wide fitted image padded by 126 px per side is 1332
                        // wide, over the 1080 area, so it is fitted again; the border then shrinks
                        // in proportion.
                        if (currentBitmap.getWidth() > width
                                || currentBitmap.getHeight() > height
                                || (currentBitmap.getWidth() < width && currentBitmap.getHeight() < height)) {
                            currentBitmap = ImageUtils.resizeBitmap(
                                    currentBitmap, width, height);
                        }
                    }
                    // Keeps the dialog up one more second after the work finishes.
                    Thread.sleep(1000);
                } catch (Throwable e) {
                    e.printStackTrace();
                    showDialog = true;
                    pd.dismiss();
                }
                pd.dismiss();
            }
        }).start();
        // Runs on the UI thread after either dismissal, so view building happens there and reads
        // the showDialog value the worker left.
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (showDialog) {
                    Toast.makeText(Activity_Edit_Eraser.this, getResources()
                            .getString(R.string.import_error), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    setImageBitmap();
                }
            }
        });
    }

    /**
     * Builds the editor: a DrawView over a hidden tinted overlay inside main_rel, plus a
     * ShaderView in the parent layout, and connects DrawView's undo/redo and action callbacks. It
     * depends on currentBitmap, orgBitmap and orgBitWidth/orgBitHeight set by the import.
     */
    private void setImageBitmap() {
        drawView = new DrawView(this);
        greenLayerView = new android.widget.ImageView(this);
        drawView.setImageBitmap(currentBitmap);
        greenLayerView.setImageBitmap(getGreenLayerBitmap(currentBitmap));
        drawView.enableTouchClear(false);
        drawView.setMODE(0);
        drawView.invalidate();
        // drawView is already assigned, so these calls reach it through onProgressChanged: offset
        // 225 - 150 = 75 and radius 18 + 2 = 20. Threshold acts only on a finished drag, so
        // setting it to 20 here changes DrawView nothing.
        offset_seekbar.setProgress(150 + 75);
        radius_seekbar.setProgress(18);
        threshold_seekbar.setProgress(20);
        RelativeLayout parent = findViewById(R.id.main_rel_parent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        shaderView = new ShaderView(this);
        // The ShaderView fills the parent layout, and DrawView keeps a reference to it through
        // setShaderView.
        shaderView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(shaderView);
        drawView.setShaderView(shaderView);
        // Clears views from any earlier import and resets zoom scale so the new image starts
        // unscaled.
        main_rel.removeAllViews();
        main_rel.setScaleX(1.0f);
        main_rel.setScaleY(1.0f);
        // Added first so the overlay sits beneath DrawView; it stays hidden until the restore tool
        // is selected.
        main_rel.addView(greenLayerView);
        main_rel.addView(drawView);
        parent.setLayoutParams(params);
        drawView.invalidate();
        greenLayerView.setVisibility(View.GONE);
        // Each callback swaps the button to its active or inactive icon, sets its enabled state
        // and shows pos as the counter text.
        drawView.setUndoRedoListener(new DrawView.UndoRedoListener() {
            @Override
            public void enableUndo(boolean enable, int pos) {
                if (enable)
                    setBGDrawable(txt_undo, pos, undo_btn, R.drawable.ic_undo, enable);
                else
                    setBGDrawable(txt_undo, pos, undo_btn, R.drawable.ic_undo_1, enable);
            }

            @Override
            public void enableRedo(boolean enable, int pos) {
                if (enable)
                    setBGDrawable(txt_redo, pos, redo_btn, R.drawable.ic_redo, enable);
                else
                    setBGDrawable(txt_redo, pos, redo_btn, R.drawable.ic_redo_1, enable);
            }
        });
        currentBitmap.recycle();
        // Both callbacks post through runOnUiThread, so DrawView can call them from any thread;
        // action 5 hides the offset bar, and onAction 0 or 1 hides or shows the seek container.
        drawView.setActionListener(new DrawView.ActionListener() {
            @Override
            public void onActionCompleted(final int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action == 5) {
                            offset_seekbar_lay.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onAction(final int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action == 0) {
                            rel_seek_container.setVisibility(View.GONE);
                        }
                        if (action == 1) {
                            rel_seek_container.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void actionCompleted(final int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action == 2) {
                    lasso_btn_rel.startAnimation(scale_anim);
                    lasso_btn.setEnabled(true);
                    auto_btn.setEnabled(false);
                }
                if (action == 1) {
                    restore_btn_rel.startAnimation(scale_anim);
                    restore_btn.setEnabled(true);
                    erase_btn.setEnabled(false);
                }
                if (action == 4) {
                    zoom_btn_rel.startAnimation(scale_anim);
                    zoom_btn.setEnabled(true);
                    restore_btn.setEnabled(false);
                }
                if (action == 3) {
                    outside_cut_lay.clearAnimation();
                    inside_cut_lay.clearAnimation();
                    erase_btn_rel.startAnimation(scale_anim);
                    erase_btn.setEnabled(true);
                    lasso_btn.setEnabled(false);
                }
                if (action == 5) {
                    outside_cut_lay.startAnimation(scale_anim);
                    inside_cut_lay.startAnimation(scale_anim);

                    offset_seekbar_lay.setVisibility(View.GONE);
                    zoom_btn.clearAnimation();
                }
            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from any thread; imageView gets the icon and
     * enabled state, and txtText shows pos.
     */
    public void setBGDrawable(final TextView txtText, final int pos, final android.widget.ImageView imageView, final int drawable, final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setBackgroundResource(drawable);
                imageView.setEnabled(enable);
                txtText.setText(String.valueOf(pos));
            }
        });
    }

    /**
     * Progress maps to offset as progress minus 150, so 0 gives -150, 150 gives 0 and 225 gives
     * 75; setSelected writes offset plus 150 back, which is the inverse.
     */
    class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (drawView != null) {
                drawView.setOffset(progress - 150);
                drawView.invalidate();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Only the end of a user drag updates DrawView, passing progress plus 10 (20 becomes 30) and
     * then calling updateThreshHold; intermediate positions and programmatic setProgress calls are
     * not applied.
     */
    class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (drawView != null) {
                drawView.setThreshold(seekBar.getProgress() + 10);
                drawView.updateThreshHold();
            }
        }

    }

    /**
     * Radius is progress plus 2, so progress 0 still gives a radius of 2 and the 18 set after
     * import gives 20.
     */
    class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (drawView != null) {
                drawView.setRadius(progress + 2);
                drawView.invalidate();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Builds two padded copies of orgBitmap sized orgBitWidth/orgBitHeight plus the 42 dp border
     * on each side: one with a translucent green rectangle over the image, returned fitted to the
     * drawing area, and one plain, fitted and wrapped in the repeating patternBMPshader. bit only
     * supplies the pixel config.
     */
    public Bitmap getGreenLayerBitmap(Bitmap bit) {
        Paint greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        // Alpha 80 of 255 makes the green about 31 percent opaque, so the image stays visible
        // under it.
        greenPaint.setAlpha(80);
        int borderWidth = ImageUtils.dpToPx(this, 42);
        Bitmap bb2 = Bitmap.createBitmap(orgBitWidth + borderWidth
                + borderWidth, orgBitHeight + borderWidth + borderWidth,
                bit.getConfig());
        Canvas canvas = new Canvas(bb2);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(orgBitmap, borderWidth, borderWidth, null);
        // The rectangle covers only the image area, leaving the transparent border untinted.
        canvas.drawRect(borderWidth, borderWidth, orgBitWidth + borderWidth,
                orgBitHeight + borderWidth, greenPaint);

        Bitmap bb = Bitmap.createBitmap(orgBitWidth + borderWidth
                + borderWidth, orgBitHeight + borderWidth + borderWidth,
                bit.getConfig());
        canvas = new Canvas(bb);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(orgBitmap, borderWidth, borderWidth, null);

        // Fitting uses the same width x height box as the padded currentBitmap, so both bitmaps
        // are resized the same way as DrawView's image.
        bb = ImageUtils.resizeBitmap(bb, width, height);
        patternBMPshader = new BitmapShader(bb, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        return ImageUtils.resizeBitmap(bb2, width, height);
    }

    /**
     * Releases the working and result bitmaps, closes any progress dialog DrawView is showing,
     * then destroys the banner.
     */
    @Override
    protected void onDestroy() {
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (Activity_Edit_Eraser.bitmap != null) {
            Activity_Edit_Eraser.bitmap.recycle();
            Activity_Edit_Eraser.bitmap = null;
        }
        try{
            // When drawView is still null because import never finished, the field access throws
            // and the catch below prints it, so teardown continues.
            if (!isFinishing()) {
                if (drawView.pd != null && drawView.pd.isShowing()) {
                    drawView.pd.dismiss();
                }
            }
        }catch (final NullPointerException e) {
            e.printStackTrace();
        }catch (Exception err) {
            err.printStackTrace();
        }
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Resets all five tool icons and both label rows to their unselected look; the tool cases must
     * call it before highlighting their own tool.
     */
    void setClickUnSelected() {
        auto_btn.setImageResource(R.drawable.ic_auto);
        lasso_btn.setImageResource(R.drawable.ic_extract);
        erase_btn.setImageResource(R.drawable.ic_manual);
        restore_btn.setImageResource(R.drawable.ic_restore);
        zoom_btn.setImageResource(R.drawable.ic_zoom);
        txt_auto1.setTextColor(getResources().getColor(R.color.white));
        txt_lasso1.setTextColor(getResources().getColor(R.color.white));
        txt_erase1.setTextColor(getResources().getColor(R.color.white));
        txt_restore1.setTextColor(getResources().getColor(R.color.white));
        txt_zoom1.setTextColor(getResources().getColor(R.color.white));
        txt_auto.setTextColor(getResources().getColor(R.color.white));
        txt_lasso.setTextColor(getResources().getColor(R.color.white));
        txt_erase.setTextColor(getResources().getColor(R.color.white));
        txt_restore.setTextColor(getResources().getColor(R.color.white));
        txt_zoom.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Shows the seek layout and header for the chosen tool and syncs the visible offset bar to
     * DrawView's offset plus 150. Since the bars share OffsetSeekListener, this writes the same
     * offset back. Needs drawView and greenLayerView, so it is valid only after import.
     */
    public void setSelected(int lay_id) {
        if (lay_id == R.id.erase_btn_lay) {
            offset_seekbar.setProgress(drawView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText("Manual Background Remove");
        }
        if (lay_id == R.id.auto_btn_lay) {
            offset_seekbar1.setProgress(drawView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.VISIBLE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText("Auto Remove Background");
        }
        if (lay_id == R.id.lasso_btn_lay) {
            offset_seekbar2.setProgress(drawView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.VISIBLE);
            headertext.setText(getResources().getString(R.string.lasso));
        }
        if (lay_id == R.id.restore_btn_lay) {
            offset_seekbar.setProgress(drawView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.restore));
        }
        if (lay_id == R.id.zoom_btn_lay) {
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.zoom));
        }
        // The tinted overlay is visible only with the restore tool and hidden for every other
        // tool.
        if (lay_id == R.id.restore_btn_lay) {
            greenLayerView.setVisibility(View.VISIBLE);
        } else {
            greenLayerView.setVisibility(View.GONE);
        }
        // After leaving zoom, DrawView gets main_rel's current scale, e.g. 2.0 after a two-finger
        // zoom.
        if (lay_id != R.id.zoom_btn_lay)
            drawView.updateOnScale(main_rel.getScaleX());
    }
}
