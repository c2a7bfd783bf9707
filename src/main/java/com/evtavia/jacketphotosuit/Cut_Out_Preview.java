/*
 * Draws a base bitmap with a mask bitmap laid over it at half opacity, both through one shared
 * matrix. updateTransform builds that matrix so that a chosen point of the bitmap sits at the
 * view's center.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Cut_Out_Preview extends View {
    private Bitmap baseBitmap;
    private Bitmap maskBitmap;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public Cut_Out_Preview(Context context) {
        super(context);
        init();
    }

    public Cut_Out_Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Cut_Out_Preview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setAlpha(128);
    }

    public void updateTransform(float translateX, float translateY, float scaleX) {
        if (baseBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Scale is scaleX times 0.6, and translateX and translateY are fractions of the bitmap
        // size. Example: a 1000 px wide bitmap with scaleX 1 and translateX 0.5 gives scale 0.6
        // and an offset of 300. On an 800 px view the shift is then 400 - 300 = 100, so bitmap
        // column 500 lands at 500 × 0.6 + 100 = 400, the center.
        float scale = scaleX * 0.6F;
        matrix.setScale(scale, scale);

        float scaledTranslateX = translateX * baseBitmap.getWidth() * scale;
        float scaledTranslateY = translateY * baseBitmap.getHeight() * scale;

        matrix.postTranslate(getWidth() / 2F - scaledTranslateX,
                getHeight() / 2F - scaledTranslateY);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (baseBitmap == null || maskBitmap == null) {
            return;
        }
        canvas.drawBitmap(baseBitmap, matrix, null);
        canvas.drawBitmap(maskBitmap, matrix, paint);
    }

    /**
     * Neither setter redraws; the next updateTransform invalidates, and it does nothing until a
     * base bitmap is set and the view has a size.
     */
    public void setBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
    }

    public void setMask(Bitmap bitmap) {
        maskBitmap = bitmap;
    }
}
