/*
 * A frame layout that inflates the cut-out editor layout around a Cut_Out_TouchView and passes
 * bitmap, mask, eraser, contrast, paint width and undo/redo calls on to it. It registers itself as
 * that view's touch listener. Each reported touch can move a magnified preview to the other side,
 * update the preview's transform on moves, and hide the preview when the gesture ends. The preview
 * gets the same source bitmap as the touch view, and its mask is read back from the touch view.
 * Paint width changes resize both the width tip and the preview indicator so they follow the brush
 * size.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Most public methods check touchView for null and quietly do nothing, or return null or false,
 * when it is absent.
 */
public class Cut_Out_View extends FrameLayout implements Cut_Out_TouchView.OnCutOutTouchListener {
    private Cut_Out_TouchView touchView;
    private Cut_Out_Transparent_BgView transparentBgView;
    private Cut_Out_Preview preview;
    /**
     * Container holding the magnified preview; its FrameLayout gravity is swapped between LEFT and
     * RIGHT to keep it away from the finger.
     */
    private View touchPreviewContainer;
    private View paintWidthTipView;
    private View paintWidthTipContainer;
    /**
     * Marker inside the preview whose size follows the brush width plus blur.
     */
    private View touchPreviewIndicator;

    public Cut_Out_View(Context context) {
        super(context);
        initViews();
    }

    public Cut_Out_View(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public Cut_Out_View(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews();
    }

    /**
     * Inflates with this view as the attached parent, then looks up the children by id. The
     * listener must be set here, or onCutOutTouched never runs and the preview stays hidden.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cut_view_cut_out, this, true);
        this.transparentBgView = findViewById(R.id.transparent_bg_view);
        this.touchView = findViewById(R.id.cutout_touch_view);
        this.touchView.setOnCutOutTouchListener(this);
        this.preview = findViewById(R.id.touch_preview);
        this.touchPreviewContainer = findViewById(R.id.touch_preview_container);
        this.paintWidthTipContainer = findViewById(R.id.paint_width_tip_view_container);
        this.paintWidthTipView = findViewById(R.id.paint_width_tip_view);
        ViewGroup.LayoutParams layoutParams = this.paintWidthTipView.getLayoutParams();
        layoutParams.width = DensityUtil.dpToPx(getContext(), 15.0f);
        layoutParams.height = layoutParams.width;
        this.paintWidthTipView.setLayoutParams(layoutParams);
        this.touchPreviewIndicator = findViewById(R.id.touch_preview_indicator);
        ViewGroup.LayoutParams layoutParams2 = this.touchPreviewIndicator.getLayoutParams();
        // The indicator starts at 60% of a 16.5 dp size; if dpToPx returns 33, the width is
        // (int)(33 * 0.6) = 19, truncated from 19.8.
        layoutParams2.width = (int) (((float) DensityUtil.dpToPx(getContext(), 16.5f)) * 0.6f);
        layoutParams2.height = layoutParams2.width;
        this.touchPreviewIndicator.setLayoutParams(layoutParams2);
    }

    public Bitmap getCutOutBitmap() {
        if (this.touchView != null) {
            return this.touchView.getCutOutBitmap();
        }
        return null;
    }

    /**
     * Runs for each touch event the touch view reports. maskX and maskY are handed to the preview
     * as they arrive.
     */
    @Override
    public void onCutOutTouched(Cut_Out_TouchView cutOutTouchView, MotionEvent motionEvent, float maskX, float maskY) {
        float scale;
        FrameLayout.LayoutParams layoutParams;
        int i;
        if (this.touchPreviewContainer != null) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Widens the container's bounds by this margin on every side, so the swap happens
            // before the finger actually reaches the preview.
            float margin = (float) DensityUtil.dpToPx(getContext(), 16.0f);
            // Move the preview to the opposite side when the touch comes near it
            if (x >= this.touchPreviewContainer.getLeft() - margin && x <= this.touchPreviewContainer.getRight() + margin && y >= this.touchPreviewContainer.getTop() - margin && y <= this.touchPreviewContainer.getBottom() + margin) {
                ViewGroup.LayoutParams layoutParams2 = this.touchPreviewContainer.getLayoutParams();
                if (layoutParams2 instanceof FrameLayout.LayoutParams) {
                    layoutParams = (FrameLayout.LayoutParams) layoutParams2;
                    // Only the exact LEFT or RIGHT gravity is swapped. Any other gravity value is
                    // left as it is, though the params are still reapplied.
                    i = layoutParams.gravity;
                    if (i == Gravity.LEFT) {
                        layoutParams.gravity = Gravity.RIGHT;
                    } else if (i == Gravity.RIGHT) {
                        layoutParams.gravity = Gravity.LEFT;
                    }
                    this.touchPreviewContainer.setLayoutParams(layoutParams);
                }
            }
        }
        // The raw action is compared, so ACTION_DOWN and any other action fall to default and do
        // nothing. The preview first appears on the first move.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touchPreviewContainer.setVisibility(View.INVISIBLE);
                return;
            case MotionEvent.ACTION_MOVE:
                ImageView.ImageLocation imageLocation = cutOutTouchView.getImageLocation();
                if (imageLocation != null) {
                    // Ratio of displayed width to source width; for example, a 2000 px wide source
                    // shown at 1000 px gives 0.5. With no location the scale stays 1.
                    scale = imageLocation.getCurrentWidth() / imageLocation.getSourceWidth();
                } else {
                    scale = 1.0f;
                }
                this.preview.updateTransform(maskX, maskY, scale);
                if (this.touchPreviewContainer.getVisibility() != View.VISIBLE) {
                    this.touchPreviewContainer.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Uses GONE, so the hidden tip takes no layout space.
     */
    public void hidePaintWidthTip() {
        if (this.paintWidthTipContainer.getVisibility() == View.VISIBLE) {
            this.paintWidthTipContainer.setVisibility(View.GONE);
        }
    }

    public Bitmap getMaskBitmap() {
        if (this.touchView != null) {
            return this.touchView.getMaskBitmap();
        }
        return null;
    }

    public boolean isEraser() {
        if (this.touchView != null) {
            return this.touchView.isEraser();
        }
        return false;
    }

    public void undo() {
        if (this.touchView != null) {
            this.touchView.undo();
        }
    }

    public void showPaintWidthTip() {
        if (this.paintWidthTipContainer.getVisibility() != View.VISIBLE) {
            this.paintWidthTipContainer.setVisibility(View.VISIBLE);
        }
    }

    public void redo() {
        if (this.touchView != null) {
            this.touchView.redo();
        }
    }

    /**
     * The touch view and the preview get the same bitmap, so the preview magnifies the image being
     * edited.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.touchView != null) {
            this.touchView.setBitmap(bitmap);
        }
        if (this.preview != null) {
            this.preview.setBitmap(bitmap);
        }
    }

    /**
     * The transparent background is only shown in contrast mode, and it is only toggled when
     * touchView exists.
     */
    public void setContrastMode(boolean contrastMode) {
        if (this.touchView != null) {
            this.touchView.setContrastMode(contrastMode);
            this.transparentBgView.setVisibility(contrastMode ? View.VISIBLE : View.GONE);
        }
    }

    public void setEraser(boolean eraser) {
        if (this.touchView != null) {
            this.touchView.setEraser(eraser);
        }
    }

    /**
     * The preview gets the mask read back from the touch view after setting, not the argument
     * itself. It falls back to the argument only when there is no touch view.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        if (this.touchView != null) {
            this.touchView.setMaskBitmap(bitmap);
        }
        if (this.preview != null) {
            if (this.touchView != null) {
                bitmap = this.touchView.getMaskBitmap();
            }
            this.preview.setMask(bitmap);
        }
    }

    public void setOnUndoRedoStateListener(Cut_Out_TouchView.OnUndoRedoStateListener listener) {
        if (this.touchView != null) {
            this.touchView.setOnUndoRedoStateListener(listener);
        }
    }

    /**
     * width is used directly as the tip's pixel size. The indicator becomes (blur + width) * 0.6;
     * for example, blur 10 and width 40 give 30.
     */
    public void setPaintWidth(int width) {
        if (this.touchView != null) {
            this.touchView.setPaintWidth(width);
        }
        if (this.paintWidthTipView != null) {
            ViewGroup.LayoutParams layoutParams = this.paintWidthTipView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            this.paintWidthTipView.setLayoutParams(layoutParams);
        }
        if (this.touchPreviewIndicator != null && this.touchView != null) {
            ViewGroup.LayoutParams layoutParams2 = this.touchPreviewIndicator.getLayoutParams();
            layoutParams2.width = (int) ((this.touchView.getPaintBlur() + width) * 0.6f);
            layoutParams2.height = layoutParams2.width;
            this.touchPreviewIndicator.setLayoutParams(layoutParams2);
        }
    }
}
