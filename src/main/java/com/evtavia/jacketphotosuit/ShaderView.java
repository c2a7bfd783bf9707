/*
 * Shows a round preview in the top-left or top-right corner of the screen, on top of the normal
 * image drawing. updateShaderView stores the paint, brush size, side and shape flags, then
 * invalidates. onDraw reads that shared state and draws several layers in order: the
 * Activity_Edit_Eraser.bgCircleBit background, a circle filled with shaderPaint, a brush outline,
 * and finally the scaled circle1 overlay. When DrawView.MODE is 2 or 3, the outline is always a
 * circle with a crosshair. In other modes it is a square or a circle, chosen by isRectEnable.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

public class ShaderView extends AppCompatImageView {
    private Bitmap circleBitmap;
    private Context context;
    private Paint shaderPaint = null, bPaint = null;
    private boolean isRectEnable = false;
    private boolean needToDraw = false, onLeft = false;
    /**
     * bitmappx is 150dp in pixels and canvaspx is exactly half of it. A circle centred at
     * (canvaspx, canvaspx) with radius canvaspx therefore fills the bitmappx square. For example,
     * at density 2 the values are 300 and 150.
     */
    int screenWidth, bitmappx, canvaspx, brushSize;
    public ShaderView(Context context) {
        super(context);
        initVariables(context);
    }

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariables(context);
    }

    public ShaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariables(context);
    }

    /**
     * Used for the crosshair lines. It is built at declaration, so it already exists when the
     * constructors call initVariables.
     */
    Paint p = new Paint();

    public void initVariables(Context context) {
        this.context = context;
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        bitmappx = ImageUtils.dpToPx(context, 150);
        canvaspx = ImageUtils.dpToPx(context, 75);

        p.setColor(Color.RED);
        // Lines are 1.5dp wide. The outline paint below is 1.5 × 2dp, which is 3dp.
        p.setStrokeWidth((float) (1.5 * ImageUtils.dpToPx(this.getContext(), 1)));

        bPaint = new Paint();
        bPaint.setAntiAlias(true);
        bPaint.setColor(Color.RED);
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeJoin(Paint.Join.MITER);
        bPaint.setStrokeWidth((float) (1.5 * ImageUtils.dpToPx(this.getContext(), 2)));

        circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // The overlay is scaled to the same bitmappx square as the preview, so it lines up when
        // drawn at the same corner.
        circleBitmap = Bitmap.createScaledBitmap(circleBitmap, bitmappx, bitmappx, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing beyond the image is drawn until updateShaderView supplies needToDraw true and a
        // non-null paint.
        if (needToDraw) {
            if (shaderPaint != null) {
                if (onLeft) {
                    canvas.drawBitmap(Activity_Edit_Eraser.bgCircleBit, 0f, 0f, null);

                    canvas.drawCircle(canvaspx, canvaspx, canvaspx, shaderPaint);
                    if(DrawView.MODE == 2 || DrawView.MODE == 3){
                        canvas.drawCircle(canvaspx, canvaspx, brushSize, bPaint);
                        // Each crosshair line spans the brush diameter, running from centre −
                        // brushSize to centre + brushSize.
                        canvas.drawLine(canvaspx - brushSize, canvaspx, canvaspx + brushSize, canvaspx, p);
                        canvas.drawLine(canvaspx, canvaspx - brushSize, canvaspx, canvaspx + brushSize, p);
                        canvas.drawBitmap(circleBitmap, 0f, 0f, null);
                    } else {
                        if(isRectEnable){
                            canvas.drawRect(canvaspx-brushSize, canvaspx-brushSize, canvaspx+brushSize, canvaspx+brushSize, bPaint);
                        } else{
                            canvas.drawCircle(canvaspx, canvaspx, brushSize, bPaint);
                        }
                        canvas.drawBitmap(circleBitmap, 0f, 0f, null);
                    }
                } else {
                    // On the right side, every x is shifted so the square ends at screenWidth. For
                    // example, with screenWidth 1080 and bitmappx 300, the square starts at x 780
                    // and its centre is at 930.
                    canvas.drawBitmap(Activity_Edit_Eraser.bgCircleBit, screenWidth - bitmappx, 0f, null);

                    canvas.drawCircle(screenWidth - canvaspx, canvaspx, canvaspx, shaderPaint);
                    if(DrawView.MODE == 2 || DrawView.MODE == 3){
                        canvas.drawCircle(screenWidth - canvaspx, canvaspx, brushSize, bPaint);
                        canvas.drawLine(screenWidth - canvaspx - (brushSize), canvaspx, screenWidth - canvaspx + (brushSize), canvaspx, p);
                        canvas.drawLine(screenWidth - canvaspx, canvaspx - (brushSize), screenWidth - canvaspx, canvaspx + (brushSize), p);
                        canvas.drawBitmap(circleBitmap, screenWidth - bitmappx, 0f, null);
                    } else {
                        if(isRectEnable){
                            canvas.drawRect(screenWidth - canvaspx-brushSize, canvaspx-brushSize, screenWidth - canvaspx + brushSize, canvaspx+brushSize, bPaint);
                        } else{
                            canvas.drawCircle(screenWidth - canvaspx, canvaspx, brushSize, bPaint);
                        }
                        canvas.drawBitmap(circleBitmap, screenWidth - bitmappx, 0f, null);
                    }
                }
            }
        }
    }

    /**
     * Call this for every change to the preview. Passing needToDraw false hides it on the next
     * draw.
     */
    public void updateShaderView(Paint shaderPaint, int brushSize, boolean needToDraw, boolean onLeft, boolean isRectEnable) {
        this.needToDraw = needToDraw;
        this.onLeft = onLeft;
        this.isRectEnable = isRectEnable;
        this.shaderPaint = shaderPaint;
        this.brushSize = brushSize;
        this.invalidate();
    }
}
