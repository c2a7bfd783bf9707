/*
 * Runs automatic person segmentation on a shared photo and then lets the user refine the resulting
 * mask by hand before moving on to the frame editor. Startup goes from onCreate to startLoading
 * and then to loadOriginalBitmap through ExecutorsHolder.startThread. loadOriginalBitmap reads
 * DTG_Constant.originalbmp and feeds it to an ML Kit selfie segmenter. The result comes back
 * through onSegmentationMask or onSegmentationError, and on the UI thread bindCutOutListener loads
 * originalBitmap and maskBitmap into view_cutout. When the mask has pixels, a short reveal
 * animation plays before that binding; otherwise an empty mask is used and a dialog says no body
 * was found. Confirm or save copies the edited cut-out to DTG_Constant.defaultBitmap and opens
 * EditFrameActivity, but only after cutOutListener has been bound.
 */
package com.evtavia.jacketphotosuit;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;

/**
 * The OnClickListener on the activity itself handles only the back and save buttons; every other
 * control gets its own listener in bindViews.
 */
public class Activity_Auto_Erase_Selection extends AppCompatActivity implements View.OnClickListener {
    private AVLoadingIndicatorView loading_indicator_view;
    private android.widget.ImageView cutout_anim_imageview;
    private android.widget.ImageView cutout_anim_maskview;
    /**
     * Overlay that holds the two animation image views; it is detached from its parent when the
     * reveal ends or when segmentation yields nothing.
     */
    private View cut_out_anim_container;

    public Cut_Out_View view_cutout;

    /**
     * Set to true when segmentation found mask pixels or the bound listener reports a result, and
     * to false after a failure or an empty mask.
     */
    public boolean hasResult;

    private ViewGroup root_view;
    private View view_loading;

    /**
     * The mask the editor starts from: the builder's mask when segmentation found pixels,
     * otherwise a transparent bitmap the size of originalBitmap; the bound listener replaces it
     * again when a result is reported.
     */
    private Bitmap maskBitmap;
    /**
     * Taken from DTG_Constant.originalbmp; every later step that reads its width or height relies
     * on loadOriginalBitmap having rejected a null or recycled bitmap first.
     */
    private Bitmap originalBitmap;

    /**
     * Stays null until bindCutOutListener runs, so before then Cancel does nothing and
     * save/confirm only hide the loading overlay.
     */
    public CutOutListener cutOutListener;

    /**
     * Callback pair installed by bindCutOutListener: saveAndOpenEditor fires the result with the
     * view's current mask, and the Cancel button fires onCancel.
     */
    public interface CutOutListener {
        void onCutOutResult(boolean result, Bitmap originalBitmap, Bitmap maskBitmap);

        void onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before startLoading, because showLoading and every later callback use
        // the views it looks up.
        setContentView(R.layout.activity_auto_erase_selection);
        bindViews();
        startLoading();
    }

    /**
     * Detaches the animation overlay from the ViewGroup that holds it. A second call finds a null
     * parent, fails the instanceof test and does nothing, so both the animation-end path and the
     * no-body path can call it.
     */
    public void removeAnimContainer() {
        if (cut_out_anim_container != null) {
            ViewParent parent = cut_out_anim_container.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(cut_out_anim_container);
        }
    }

    /**
     * Shows the spinner first, then hands loading and segmentation to ExecutorsHolder.startThread;
     * loadOriginalBitmap goes back through runOnUiThread for anything that touches the UI.
     */
    private void startLoading() {
        showLoading();
        ExecutorsHolder.startThread(new Runnable() {
            @Override
            public void run() {
                loadOriginalBitmap();
            }
        });
    }

    private void bindViews() {
        root_view = findViewById(R.id.root_view);
        view_cutout = findViewById(R.id.view_cutout);
        View btnUndo = findViewById(R.id.btn_undo);
        final View btnRedo = findViewById(R.id.btn_redo);
        cut_out_anim_container = findViewById(R.id.cut_out_anim_container);
        cutout_anim_imageview = findViewById(R.id.cutout_anim_imageview);
        cutout_anim_maskview = findViewById(R.id.cutout_anim_maskview);
        view_loading = findViewById(R.id.view_loading);
        loading_indicator_view = findViewById(R.id.loading_indicator_view);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // The cut-out view reports when its undo/redo history changes, and those reports drive the
        // enabled state of the two buttons.
        view_cutout.setOnUndoRedoStateListener(new Cut_Out_TouchView.OnUndoRedoStateListener() {
            @Override
            public void onRedoAvailabilityChanged(boolean redoEnabled) {
                btnRedo.setEnabled(redoEnabled);
            }

            @Override
            public void onUndoAvailabilityChanged(boolean undoEnabled) {
                btnUndo.setEnabled(undoEnabled);
            }
        });
        // Both history buttons start disabled until the view reports history through the listener
        // above.
        btnUndo.setEnabled(false);
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUndoClick(v);
            }
        });
        btnRedo.setEnabled(false);
        btnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRedoClick(v);
            }
        });
        View btnEraser = findViewById(R.id.btn_eraser);
        final View btnBrush = findViewById(R.id.btn_brush);
        // The brush button starts selected; onBrushClick and onEraserClick swap the selected pair
        // only when the view's eraser mode actually changes.
        btnBrush.setSelected(true);
        btnEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEraserClick(btnEraser, btnBrush, v);
            }
        });
        btnBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBrushClick(btnBrush, btnEraser, v);
            }
        });
        // Press-and-hold control: ACTION_DOWN turns contrast mode on and ACTION_UP or
        // ACTION_CANCEL turns it off. Returning true consumes DOWN, which is what keeps the later
        // UP/CANCEL of the same gesture coming to this listener.
        findViewById(R.id.btn_contrast).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        if (view_cutout != null) {
                            view_cutout.setContrastMode(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (view_cutout != null) {
                        try {
                            view_cutout.setContrastMode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        });
        // Progress 0–100 maps linearly to 0–60 dp and is then converted to pixels. For example, 25
        // gives 0.25 × 60 = 15 dp, and 100 gives 60 dp.
        Count_Single_Direct_SeekBar seekbarPaintWidth = findViewById(R.id.seekbar_change_paint_width);
        // This is called before the listener is attached, so it moves the thumb without calling
        // setPaintWidth; the view keeps its own width until the user drags.
        seekbarPaintWidth.setProgress(25);
        seekbarPaintWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                view_cutout.setPaintWidth(DensityUtil.dpToPx(Activity_Auto_Erase_Selection.this, (progress / 100.0f) * 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                view_cutout.showPaintWidthTip();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                view_cutout.hidePaintWidthTip();
            }
        });
        // Cancel goes through cutOutListener, whose bound onCancel finishes the activity; any
        // exception it throws is only printed.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutOutListener != null) {
                    try {
                        cutOutListener.onCancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Confirm shows the overlay first; saveAndOpenEditor then posts to the main looper, where
        // it hides the overlay again.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingOverlay();
                ExecutorsHolder.startThread(new Runnable() {
                    @Override
                    public void run() {
                        saveAndOpenEditor();
                    }
                });
            }
        });
    }

    /**
     * Pulses the mask over the original photo using the fields originalBitmap and maskBitmap.
     * Alpha goes 0→0.5 over 360 ms and repeats twice in REVERSE, giving 0→0.5, 0.5→0, 0→0.5, or 3
     * × 360 = 1080 ms. Only in onAnimationEnd are the loading views hidden, the bitmaps handed to
     * view_cutout and the overlay removed.
     */
    public void playRevealAnimation(final Bitmap cutOutResult) {
        cutout_anim_imageview.setImageBitmap(originalBitmap);
        cutout_anim_maskview.setImageBitmap(maskBitmap);
        AlphaAnimation transParentAlphaAnimation = new AlphaAnimation(0f, 0.5f);
        transParentAlphaAnimation.setRepeatCount(2);
        transParentAlphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        transParentAlphaAnimation.setDuration(360);
        transParentAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideLoading();
                bindCutOutListener(true);

                removeAnimContainer();
                Log.d("onAnimationEnd", "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cutout_anim_maskview.startAnimation(transParentAlphaAnimation);
    }

    /**
     * Installs the listener, then pushes originalBitmap and maskBitmap into view_cutout. It
     * touches views, so callers run it on the UI thread: the animation end, applySegmentation and
     * showFailureResult. Any exception or error of the listed kinds, including OutOfMemoryError,
     * is printed and swallowed.
     */
    private void bindCutOutListener(boolean hasSegmentResult) {

        try {

            setOnCutOutBarListener(new Activity_Auto_Erase_Selection.CutOutListener() {
                @Override
                public void onCutOutResult(boolean result, Bitmap originalBitmap,
                                           Bitmap maskBitmap) {
                    // The mask from the editor becomes the new maskBitmap only when result is true
                    // and a non-null original comes with it; hasResult is set either way.
                    hasResult = true;
                    if (result && originalBitmap != null) {
                        Activity_Auto_Erase_Selection.this.maskBitmap = maskBitmap;
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling from the editor closes this screen.
                    finish();
                }
            });
            setBitmap(originalBitmap);
            setMaskBitmap(maskBitmap);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        } catch (NoSuchMethodError exception) {
            exception.printStackTrace();
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        } catch (SecurityException exception) {
            exception.printStackTrace();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    /**
     * SINGLE_IMAGE_MODE handles this one still image on its own, and rotation 0 passes the bitmap
     * as upright. Each run creates its own client and closes it in the success or failure listener
     * before the outcome is passed on.
     */
    private void runSegmentation() {
        SelfieSegmenterOptions mSegmenterOptions =
                new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(SelfieSegmenterOptions.SINGLE_IMAGE_MODE)
                        .build();
        com.google.mlkit.vision.segmentation.Segmenter segmenter = Segmentation.getClient(mSegmenterOptions);
        InputImage image = InputImage.fromBitmap(originalBitmap, 0);
        segmenter.process(image)
                .addOnSuccessListener(new OnSuccessListener<SegmentationMask>() {
                    @Override
                    public void onSuccess(SegmentationMask segmentationMask) {
                        segmenter.close();
                        onSegmentationMask(segmentationMask);
                        Log.d("runSegmentation", "onSuccess");
                    }
                })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                segmenter.close();
                                onSegmentationError(e);
                                Log.d("runSegmentation", "onFailure");
                            }
                        });
    }

    /**
     * Converts the ML Kit mask with MaskBitmapBuilder on the calling thread, then switches to the
     * UI thread for applySegmentation because that touches views.
     */
    public void onSegmentationMask(SegmentationMask mask) {
        final MaskBitmapBuilder builder = new MaskBitmapBuilder(mask);
        builder.buildMaskBitmap();
        Log.d("onSegmentationMask", "mask built");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applySegmentation(builder);
                Log.d("onSegmentationMask", "applied");
            }
        });
    }


    /**
     * Segmentation failures end on the UI thread in showFailureResult, which starts editing from
     * the same blank mask as the no-body case.
     */
    public void onSegmentationError(Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailureResult();
            }
        });
    }

    /**
     * Has two outcomes. With no mask pixels, it uses a blank mask and shows the dialog. With
     * pixels, it stores the builder's mask and continues through showCutOutResult to
     * playRevealAnimation, which binds the view when the animation finishes.
     */
    public void applySegmentation(MaskBitmapBuilder builder) {
        if (!builder.hasMaskPixels()) {
            // Nothing was segmented: start editing with an empty mask
            try {
                hasResult = false;
                hideLoading();
                // A new ARGB_8888 bitmap is fully transparent, so nothing starts selected. It
                // takes the photo's dimensions, e.g. a 1080×1440 photo gets a 1080×1440 blank
                // mask.
                maskBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),  originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                bindCutOutListener(false);
                removeAnimContainer();
                showNoBodyDialog();
            } catch (ActivityNotFoundException exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodError exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IllegalStateException exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (SecurityException exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (RuntimeException exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception exception) {
                try {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        } else {
            try {
                hasResult = true;
                maskBitmap = builder.getMaskBitmap();
                // showCutOutResult posts its work to the UI thread, so the animation runs there
                // whichever thread this task uses.
                ExecutorsHolder.startThread(new Runnable() {
                    @Override
                    public void run() {
                        showCutOutResult();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skipped when the activity is finishing or destroyed, because showing a Dialog without a live
     * window fails. Back and outside touches cannot close it; only OK dismisses it, leaving the
     * editor open with the blank mask.
     */
    private void showNoBodyDialog() {
    if (!isFinishing() && !isDestroyed()) {
        try {
                final Dialog dialog = new Dialog(this,R.style.DarkDialogTheme);
                dialog.setContentView(R.layout.dialog_cutout_no_body);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

    /**
     * Save runs saveAndOpenEditor without first showing the overlay that the confirm button shows.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_save) {
            try {
                ExecutorsHolder.startThread(new Runnable() {
                    @Override
                    public void run() {
                        saveAndOpenEditor();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * hideLoadingOverlay, showLoading and showLoadingOverlay toggle the same two views, so either
     * pair can undo the other.
     */
    public void hideLoading() {
        loading_indicator_view.setVisibility(View.GONE);
        view_loading.setVisibility(View.GONE);
    }

    /**
     * Used when the shared bitmap is missing or recycled. The toast uses the application context,
     * so it stays on screen after finish() closes the activity.
     */
    public void showReselectError() {
        Toast.makeText(getApplicationContext(), R.string.please_reselect_photo_tip, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Crops the original to the mask with Cut_Out_TouchView.cropToMask on the UI thread and starts
     * the reveal animation.
     */
    public void showCutOutResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playRevealAnimation(Cut_Out_TouchView.cropToMask(originalBitmap, maskBitmap));
                Log.d("showCutOutResult", "run");
            }
        });
    }

    /**
     * Same steps as the empty-mask branch of applySegmentation, without its catch blocks; the
     * caller must be on the UI thread because it touches views.
     */
    public void showFailureResult() {
        hasResult = false;
        hideLoading();
        maskBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bindCutOutListener(false);
        removeAnimContainer();
        showNoBodyDialog();
    }

    /**
     * A recycled bitmap can no longer be drawn or read, so it is treated like null and the user is
     * told to pick a photo again.
     */
    public void loadOriginalBitmap()
    {
        originalBitmap = DTG_Constant.originalbmp;
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            runSegmentation();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReselectError();
                }
            });
        }
    }

    public void showLoading() {
        loading_indicator_view.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.VISIBLE);
    }

    public void onBrushClick(View btnBrush, View btnEraser, View v) {
        if (view_cutout.isEraser()) {
            view_cutout.setEraser(false);
            btnBrush.setSelected(true);
            btnEraser.setSelected(false);
        }
    }

    public void showLoadingOverlay() {
        loading_indicator_view.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Can be called from any thread, because all its work is posted to the main looper. With a
     * bound listener, it reports the view's current mask (the bound listener stores it into
     * maskBitmap). It then publishes the view's cut-out as DTG_Constant.defaultBitmap and starts
     * EditFrameActivity, leaving this activity running. Without a listener, only the overlay is
     * hidden.
     */
    public void saveAndOpenEditor(){
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideLoadingOverlay();
                if (cutOutListener!=null){
                    cutOutListener.onCutOutResult(true,originalBitmap,view_cutout.getMaskBitmap());
                    DTG_Constant.defaultBitmap = view_cutout.getCutOutBitmap();
                    try{
                        Intent i = new Intent(getApplicationContext(), EditFrameActivity.class);
                        startActivity(i);
                    }
                    catch (ActivityNotFoundException exception) {
                        exception.printStackTrace();
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                    } catch (OutOfMemoryError exception) {
                        exception.printStackTrace();
                    } catch (RuntimeException exception) {
                        exception.printStackTrace();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

    }

    public void hideLoadingOverlay() {
        loading_indicator_view.setVisibility(View.GONE);
        view_loading.setVisibility(View.GONE);
    }

    public void onRedoClick(View view) {
        view_cutout.redo();
    }

    public void onUndoClick(View view) {
        view_cutout.undo();
    }

    /**
     * Switches to eraser only if it is not already active, and keeps the eraser and brush buttons'
     * selected states mutually exclusive.
     */
    public void onEraserClick(View btnEraser, View btnBrush, View v) {
        if (!view_cutout.isEraser()) {
            view_cutout.setEraser(true);
            btnEraser.setSelected(true);
            btnBrush.setSelected(false);
        }
    }

    /**
     * Inserts the bitmap into the device's MediaStore image collection with the title "Title" and
     * returns the path string it gets back, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Guarded because findViewById returns null when the layout has no view with that id.
     */
    public void setBitmap(Bitmap originalPhoto) {
        if (this.view_cutout != null) {
            this.view_cutout.setBitmap(originalPhoto);
        }
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        if (this.view_cutout != null) {
            this.view_cutout.setMaskBitmap(maskBitmap);
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnCutOutBarListener(CutOutListener cutOutListener) {
        this.cutOutListener = cutOutListener;
    }

    /**
     * super closes this screen through the default back handling, then StartActivity is launched;
     * the btn_back button routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            Intent i = new Intent(getApplicationContext(), StartActivity.class);
            startActivity(i);
        }
        catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        } catch (NoSuchMethodError exception) {
            exception.printStackTrace();
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        } catch (SecurityException exception) {
            exception.printStackTrace();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
