package com.evtavia.jacketphotosuit;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

public class DrawView extends AppCompatImageView {
    public static int MODE = 0;

    public ProgressDialog pd;

    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    private boolean touchClearEnabled = false;
    private boolean rectBrushEnabled = false;
    private int offset = 0;
    private int threshold = 0;
    private int radius = 0;

    public interface UndoRedoListener {
        void enableUndo(boolean enable, int pos);

        void enableRedo(boolean enable, int pos);
    }

    public interface ActionListener {
        void onActionCompleted(int action);

        void onAction(int action);
    }

    public DrawView(Context context) {
        super(context);
    }

    public void setMODE(int mode) {
        MODE = mode;
    }

    public void enableTouchClear(boolean enable) {
        this.touchClearEnabled = enable;
    }

    public void enableRectBrush(boolean enable) {
        this.rectBrushEnabled = enable;
    }

    public boolean isRectBrushEnable() {
        return rectBrushEnabled;
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void enableInsideCut(boolean insideCut) {
        throw new UnsupportedOperationException("issue #5");
    }

    public void undoChange() {
        throw new UnsupportedOperationException("issue #5");
    }

    public void redoChange() {
        throw new UnsupportedOperationException("issue #5");
    }

    public void updateThreshHold() {
        throw new UnsupportedOperationException("issue #5");
    }

    public void updateOnScale(float scale) {
        throw new UnsupportedOperationException("issue #5");
    }

    public Bitmap getFinalBitmap() {
        throw new UnsupportedOperationException("issue #5");
    }
}
