package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cut_Out_View extends FrameLayout implements Cut_Out_TouchView.OnCutOutTouchListener {
    private Cut_Out_TouchView touchView;
    private Cut_Out_Transparent_BgView transparentBgView;
    private Cut_Out_Preview preview;
    private View touchPreviewContainer;
    private View paintWidthTipView;
    private View paintWidthTipContainer;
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

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cut_view_cut_out, this, true);
        this.transparentBgView = (Cut_Out_Transparent_BgView) findViewById(R.id.transparent_bg_view);
        this.touchView = (Cut_Out_TouchView) findViewById(R.id.cutout_touch_view);
        this.touchView.setOnCutOutTouchListener(this);
        this.preview = (Cut_Out_Preview) findViewById(R.id.touch_preview);
        this.touchPreviewContainer = findViewById(R.id.touch_preview_container);
        this.paintWidthTipContainer = findViewById(R.id.paint_width_tip_view_container);
        this.paintWidthTipView = findViewById(R.id.paint_width_tip_view);
        ViewGroup.LayoutParams layoutParams = this.paintWidthTipView.getLayoutParams();
        layoutParams.width = DensityUtil.dpToPx(getContext(), 15.0f);
        layoutParams.height = layoutParams.width;
        this.paintWidthTipView.setLayoutParams(layoutParams);
        this.touchPreviewIndicator = findViewById(R.id.touch_preview_indicator);
        ViewGroup.LayoutParams layoutParams2 = this.touchPreviewIndicator.getLayoutParams();
        layoutParams2.width = (int) (((float) DensityUtil.dpToPx(getContext(), 16.5f)) * 0.6f);
        layoutParams2.height = layoutParams2.width;
        this.touchPreviewIndicator.setLayoutParams(layoutParams2);
    }

    public Bitmap getCutOutBitmap() {
        if (this.touchView != null) {
            return this.touchView.updateMaxSize();
        }
        return null;
    }

    @Override
    public void onCutOutTouched(Cut_Out_TouchView cutOutTouchView, MotionEvent motionEvent, float f, float f2) {
        float bottom;
        FrameLayout.LayoutParams layoutParams;
        int i;
        if (this.touchPreviewContainer != null) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            float margin = (float) DensityUtil.dpToPx(getContext(), 16.0f);
            // Move the preview to the opposite side when the touch comes near it
            if (x >= ((float) this.touchPreviewContainer.getLeft()) - margin && x <= ((float) this.touchPreviewContainer.getRight()) + margin && y >= ((float) this.touchPreviewContainer.getTop()) - margin && y <= ((float) this.touchPreviewContainer.getBottom()) + margin) {
                ViewGroup.LayoutParams layoutParams2 = this.touchPreviewContainer.getLayoutParams();
                if (layoutParams2 instanceof FrameLayout.LayoutParams) {
                    layoutParams = (FrameLayout.LayoutParams) layoutParams2;
                    i = layoutParams.gravity;
                    if (i == 3) {
                        layoutParams.gravity = 5;
                    } else if (i == 5) {
                        layoutParams.gravity = 3;
                    }
                    this.touchPreviewContainer.setLayoutParams(layoutParams);
                }
            }
        }
        switch (motionEvent.getAction()) {
            case 1:
            case 3:
                this.touchPreviewContainer.setVisibility(4);
                return;
            case 2:
                ImageView.ImageLocation imageLocation = cutOutTouchView.getImageLocation();
                if (imageLocation != null) {
                    bottom = imageLocation.getCurrentWidth() / imageLocation.getSourceWidth();
                } else {
                    bottom = 1.0f;
                }
                this.preview.updateTransform(f, f2, bottom);
                if (this.touchPreviewContainer.getVisibility() != 0) {
                    this.touchPreviewContainer.setVisibility(0);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void hidePaintWidthTip() {
        if (this.paintWidthTipContainer.getVisibility() == 0) {
            this.paintWidthTipContainer.setVisibility(8);
        }
    }

    public Bitmap getMaskBitmap() {
        if (this.touchView != null) {
            return this.touchView.getMaskBitmap();
        }
        return null;
    }

    public boolean canUndo() {
        if (this.touchView != null) {
            return this.touchView.init();
        }
        return false;
    }

    public void undo() {
        if (this.touchView != null) {
            this.touchView.undo();
        }
    }

    public void showPaintWidthTip() {
        if (this.paintWidthTipContainer.getVisibility() != 0) {
            this.paintWidthTipContainer.setVisibility(0);
        }
    }

    public void redo() {
        if (this.touchView != null) {
            this.touchView.redo();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        if (this.touchView != null) {
            this.touchView.setBitmap(bitmap);
        }
        if (this.preview != null) {
            this.preview.setBitmap(bitmap);
        }
    }

    public void setContrastMode(boolean z) {
        if (this.touchView != null) {
            this.touchView.setContrastMode(z);
            this.transparentBgView.setVisibility(z ? 0 : 8);
        }
    }

    public void setEraser(boolean z) {
        if (this.touchView != null) {
            this.touchView.setEraser(z);
        }
    }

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

    public void setOnDoEnableStatusChangedListener(Cut_Out_TouchView.OnUndoRedoStateListener listener) {
        if (this.touchView != null) {
            this.touchView.setOnDoEnableStatusChangedListener(listener);
        }
    }

    public void setPaintWidth(int i) {
        if (this.touchView != null) {
            this.touchView.setPaintWidth(i);
        }
        if (this.paintWidthTipView != null) {
            ViewGroup.LayoutParams layoutParams = this.paintWidthTipView.getLayoutParams();
            layoutParams.width = i;
            layoutParams.height = i;
            this.paintWidthTipView.setLayoutParams(layoutParams);
        }
        if (this.touchPreviewIndicator != null && this.touchView != null) {
            ViewGroup.LayoutParams layoutParams2 = this.touchPreviewIndicator.getLayoutParams();
            layoutParams2.width = (int) (((float) (this.touchView.getPaintBlur() + i)) * 0.6f);
            layoutParams2.height = layoutParams2.width;
            this.touchPreviewIndicator.setLayoutParams(layoutParams2);
        }
    }
}
