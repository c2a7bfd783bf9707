/*
 * Lets the user paint a cut-out mask over a displayed image. Touches are mapped from view
 * coordinates to fractions of the shown image and then to mask pixels, and each drag becomes a
 * BrushPath drawn straight into a working copy of the mask. Committed strokes go on an undo stack;
 * undo and redo rebuild the mask by copying the source mask and replaying the kept strokes. onDraw
 * lays the mask over the image, and cropToMask applies it to make the cut-out. setMaskBitmap must
 * run before the first touch, since stroke drawing uses the mask and its canvas.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

public class Cut_Out_TouchView extends ImageView
{
    /**
     * System touch slop in pixels; a drag must exceed it along x or y before it draws.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Gesture flags for one touch sequence: moved is set once the drag passes the slop, scaling
     * once a second finger appears before that, and cancelled after ACTION_CANCEL. ACTION_DOWN
     * resets all three.
     */
    private boolean moved = false;
    private boolean scaling = false;
    private boolean cancelled = false;
    /**
     * Working mask that strokes are drawn into through maskCanvas.
     */
    private Bitmap maskBitmap;
    private Cut_Out_TouchView.OnCutOutTouchListener touchListener;
    private boolean contrastMode;
    private Paint contrastPaint;
    private PorterDuffXfermode xfermode;
    private Paint dimPaint;
    private Paint strokePaint;
    private Canvas maskCanvas;
    private boolean hasChanges;
    private Cut_Out_TouchView.OnUndoRedoStateListener undoRedoListener;
    /**
     * The mask the working copy was made from; redrawStrokes copies it back as the base before
     * replaying strokes.
     */
    private Bitmap maskSource;
    private boolean eraserMode;
    /**
     * Committed strokes in drawing order, and undoneStrokes holds those removed by undo, most
     * recent last. Each newly committed stroke empties undoneStrokes.
     */
    private ArrayList<BrushPath> strokes;
    private ArrayList<BrushPath> undoneStrokes;
    private BrushPath currentStroke;
    /**
     * Color the next stroke takes at ACTION_DOWN: red to paint, transparent to erase.
     */
    private int strokeColor;
    /**
     * Brush width and softness are in screen pixels; getRealPaintWidth and getRealPaintBlur
     * convert them to bitmap pixels when a stroke starts.
     */
    private int paintWidth;
    private float paintBlur;
    /**
     * Screen location of the image, fetched once in initTouchView and used to map every touch.
     */
    private ImageView.ImageLocation cachedImageLocation;
    private float lastX;
    private float lastY;

    public Cut_Out_TouchView(Context context) {
        super(context);
        this.strokeColor = Color.RED;
        this.eraserMode = false;
        this.strokes = new ArrayList<>();
        this.undoneStrokes = new ArrayList<>();
        this.initTouchView();
    }

    public Cut_Out_TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeColor = Color.RED;
        this.eraserMode = false;
        this.strokes = new ArrayList<>();
        this.undoneStrokes = new ArrayList<>();
        this.initTouchView();
    }

    public Cut_Out_TouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.strokeColor = Color.RED;
        this.eraserMode = false;
        this.strokes = new ArrayList<>();
        this.undoneStrokes = new ArrayList<>();
        this.initTouchView();
    }

    /**
     * Returns srcBitmap kept only where maskBitmap is not fully transparent, or null if either
     * bitmap is null. It finds the bounding box of pixels with alpha above 0, pads the right and
     * bottom edges by 10 px clamped to the mask's last index, and allocates a bitmap from the
     * origin to that corner. Example: a 200×100 mask with visible pixels in columns 50–120 and
     * rows 20–60 gives a 131×71 result. An all-transparent mask leaves right and bottom at -1, so
     * the full mask size is used. The scan reads pixels one at a time and may visit every pixel.
     */
    public static Bitmap cropToMask(Bitmap srcBitmap, Bitmap maskBitmap) {
        if (srcBitmap != null && maskBitmap != null) {
            int left = -1;
            int right = -1;
            int top = -1;
            int bottom = -1;

            // first column holding a visible mask pixel
            for (int i = 0; i < maskBitmap.getWidth(); ++i) {
                boolean flag = false;
                for (int j = 0; j < maskBitmap.getHeight(); ++j) {
                    if (Color.alpha(maskBitmap.getPixel(i, j)) > 0) {
                        flag = true;
                        left = i;
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }

            // last column holding a visible mask pixel
            if (left >= 0) {
                // Only searched once a left edge exists, since a mask with no visible column has
                // no right edge either.
                for (int i = maskBitmap.getWidth() - 1; i >= 0; --i) {
                    boolean flag = false;
                    for (int j = 0; j < maskBitmap.getHeight(); ++j) {
                        if (Color.alpha(maskBitmap.getPixel(i, j)) > 0) {
                            flag = true;
                            right = i;
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            }

            // first row holding a visible mask pixel
            for (int i = 0; i < maskBitmap.getHeight(); ++i) {
                boolean flag = false;
                for (int j = 0; j < maskBitmap.getWidth(); ++j) {
                    if (Color.alpha(maskBitmap.getPixel(j, i)) > 0) {
                        flag = true;
                        top = i;
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }

            // last row holding a visible mask pixel
            if (top >= 0) {
                for (int i = maskBitmap.getHeight() - 1; i >= 0; --i) {
                    boolean flag = false;
                    for (int j = 0; j < maskBitmap.getWidth(); ++j) {
                        if (Color.alpha(maskBitmap.getPixel(j, i)) > 0) {
                            flag = true;
                            bottom = i;
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            }

            // the padded left edge is not used; the result always starts at the origin
            if (left >= 0) {
                int paddedLeft = left - 10;
            }

            int boundRight;
            if (right >= 0) {
                boundRight = right + 10;
                if (boundRight > maskBitmap.getWidth() - 1) {
                    boundRight = maskBitmap.getWidth() - 1;
                }
            } else {
                boundRight = maskBitmap.getWidth() - 1;
            }

            // the padded top edge is not used; the result always starts at the origin
            if (top >= 0) {
                int paddedTop = top - 10;
            }

            int boundBottom;
            if (bottom >= 0) {
                boundBottom = bottom + 10;
                if (boundBottom > maskBitmap.getHeight() - 1) {
                    boundBottom = maskBitmap.getHeight() - 1;
                }
            } else {
                boundBottom = maskBitmap.getHeight() - 1;
            }

            int dstWidth = boundRight + 1;
            int dstHeight = boundBottom + 1;
            Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Matrix matrix = new Matrix();
            matrix.postTranslate(0, 0);
            // The source is drawn first; the mask then goes on with DST_IN, which scales each
            // drawn pixel by the mask's alpha there. Areas covered by neither stay transparent.
            canvas.drawBitmap(srcBitmap, matrix, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, matrix, paint);
            paint.setXfermode(null);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Converts a view-space touch to fractions of the displayed image, passes it to the stroke
     * logic, and reports the same fractional point to the touch listener.
     */
    private void handleTouch(MotionEvent event) {
        float[] point = new float[]{event.getX(), event.getY()};
        this.mapToMaskSpace(point, point);
        this.applyStrokeAction(event, point[0], point[1]);
        if (this.touchListener != null) {
            this.touchListener.onCutOutTouched(this, event, point[0], point[1]);
        }

    }

    /**
     * Compares the unmasked action, so only ACTION_DOWN, ACTION_MOVE and ACTION_UP do anything
     * here; pointer down and up codes never match. DOWN configures strokePaint and starts a new
     * path. MOVE extends the path and draws all of it onto the mask. UP draws it once more and
     * commits it.
     */
    private void applyStrokeAction(MotionEvent event, float x, float y) {
        // x and y arrive as fractions of the image and become mask pixel coordinates here.
        x *= this.maskBitmap.getWidth();
        y *= this.maskBitmap.getHeight();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            float realWidth = this.getRealPaintWidth();
            float realBlur = this.getRealPaintBlur();
            this.strokePaint.setStrokeWidth(realWidth);
            this.strokePaint.setColor(this.strokeColor);
            this.strokePaint.setMaskFilter(new BlurMaskFilter(realBlur, Blur.NORMAL));
            this.currentStroke = new BrushPath();
            // Size, softness and color are stored on the stroke as well, so redrawStrokes can
            // replay it with the same look.
            this.currentStroke.setBrushSize(realWidth);
            this.currentStroke.setSoftness(realBlur);
            this.currentStroke.setColor(this.strokeColor);
            this.lastX = x;
            this.lastY = y;
            this.currentStroke.moveTo(x, y);
        } else if (action == MotionEvent.ACTION_UP) {
            // Committing a new stroke discards everything that could have been redone.
            if (this.undoneStrokes != null && !this.undoneStrokes.isEmpty()) {
                this.undoneStrokes.clear();
            }
            this.maskCanvas.drawPath(this.currentStroke, this.strokePaint);
            this.strokes.add(this.currentStroke);
            this.notifyUndoRedoState();
        } else if (action == MotionEvent.ACTION_MOVE) {
            this.lastX = x;
            this.lastY = y;
            this.currentStroke.lineTo(x, y);
            // strokePaint uses SRC, so the growing path overwrites mask pixels with the stroke
            // color, transparent included when erasing.
            this.maskCanvas.drawPath(this.currentStroke, this.strokePaint);
            this.hasChanges = true;
        }

    }

    /**
     * Maps view coordinates to fractions of the displayed image, 0 at its top-left and 1 at its
     * bottom-right; points outside the image fall below 0 or above 1. Example: an image shown from
     * (100, 50) to (500, 350) and a touch at (300, 200) give (0.5, 0.5), which applyStrokeAction
     * turns into (400, 300) on an 800×600 mask. src and dst may be one array, as handleTouch
     * passes, because each index is read before it is written.
     */
    private void mapToMaskSpace(float[] src, float[] dst) {
        float[] topLeft = this.cachedImageLocation.getTopLeft();
        float[] bottomRight = this.cachedImageLocation.getBottomRight();
        dst[0] = (src[0] - topLeft[0]) / (bottomRight[0] - topLeft[0]);
        dst[1] = (src[1] - topLeft[1]) / (bottomRight[1] - topLeft[1]);
    }

    /**
     * Scales the on-screen value by bitmap width over displayed width so the brush keeps its look
     * at any zoom. For example, a 2000 px wide bitmap shown 1000 px wide turns 45 into 90. Without
     * a location or bitmap the raw value is returned.
     */
    private float getRealPaintBlur() {
        return this.cachedImageLocation != null && this.getBitmap() != null ? this.getBitmap().getWidth() / this.cachedImageLocation.getCurrentWidth() * this.paintBlur : this.paintBlur;
    }

    /**
     * Same conversion as getRealPaintBlur, applied to the brush width.
     */
    private float getRealPaintWidth() {
        return this.cachedImageLocation != null && this.getBitmap() != null ? this.getBitmap().getWidth() / this.cachedImageLocation.getCurrentWidth() * this.paintWidth : this.paintWidth;
    }

    /**
     * Rebuilds the working mask from scratch: it clears it with SRC and transparent, copies
     * maskSource back, and replays each kept stroke with its own color, width and softness.
     * strokePaint is left holding the last stroke's settings, which the next ACTION_DOWN
     * overwrites.
     */
    private void redrawStrokes() {
        if (this.maskCanvas != null) {
            this.maskCanvas.drawColor(Color.TRANSPARENT, Mode.SRC);
            this.maskCanvas.drawBitmap(this.maskSource, 0.0F, 0.0F, null);
            Iterator<BrushPath> iterator = this.strokes.iterator();

            while(iterator.hasNext()) {
                BrushPath stroke = iterator.next();
                this.strokePaint.setColor(stroke.getColor());
                this.strokePaint.setStrokeWidth(stroke.getBrushSize());
                this.strokePaint.setMaskFilter(new BlurMaskFilter(stroke.getSoftness(), Blur.NORMAL));
                this.maskCanvas.drawPath(stroke, this.strokePaint);
            }
        }

    }

    private void initTouchView() {
        // A hardware layer gives the view its own offscreen buffer, so the DST_IN draw in onDraw
        // acts on what this view drew rather than on the window behind it.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.setScaleType(ImageView.MatrixHelper.ScaleType.CENTER_INSIDE);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.paintWidth = DensityUtil.dpToPx(this.getContext(), 15.0F);
        this.paintBlur = DensityUtil.dpToPx(this.getContext(), 1.5F);
        this.cachedImageLocation = this.getImageLocation();
        // DST_IN serves contrast mode in onDraw; dimPaint draws the mask at half opacity
        // otherwise.
        this.xfermode = new PorterDuffXfermode(Mode.DST_IN);
        this.dimPaint = new Paint();
        this.dimPaint.setAlpha(128);
        this.contrastPaint = new Paint();
        this.strokePaint = new Paint();
        this.strokePaint.setDither(true);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeJoin(Join.ROUND);
        this.strokePaint.setStyle(Style.STROKE);
        this.strokePaint.setStrokeCap(Cap.ROUND);
        this.strokePaint.setColor(Color.RED);
        // SRC replaces destination pixels with the paint's color and alpha, so a transparent
        // stroke clears mask pixels instead of drawing nothing.
        this.strokePaint.setXfermode(new PorterDuffXfermode(Mode.SRC));
        this.strokePaint.setMaskFilter(new BlurMaskFilter(this.paintBlur, Blur.NORMAL));
        this.currentStroke = new BrushPath();
    }

    /**
     * Reports whether each stack is non-empty; called after every commit, undo and redo.
     */
    private void notifyUndoRedoState() {
        if (this.undoRedoListener != null) {
            this.undoRedoListener.onUndoAvailabilityChanged(!this.strokes.isEmpty());
            this.undoRedoListener.onRedoAvailabilityChanged(!this.undoneStrokes.isEmpty());
        }

    }

    /**
     * Applies the current working mask to the displayed bitmap; the result is null if either is
     * missing.
     */
    public Bitmap getCutOutBitmap() {
        return cropToMask(this.getBitmap(), this.maskBitmap);
    }

    public boolean isEraser() {
        return this.eraserMode;
    }

    /**
     * Moves the most recently undone stroke back onto the kept strokes and rebuilds the mask. Does
     * nothing when the redo stack is empty.
     */
    public void redo() {
        if (this.undoneStrokes.size() >= 1) {
            this.strokes.add(this.undoneStrokes.remove(this.undoneStrokes.size() - 1));
            this.redrawStrokes();
            this.invalidate();
            this.notifyUndoRedoState();
        }

    }

    /**
     * Moves the last kept stroke onto the redo stack and rebuilds the mask without it. Does
     * nothing when no stroke is kept.
     */
    public void undo() {
        if (this.strokes.size() >= 1) {
            this.undoneStrokes.add(this.strokes.remove(this.strokes.size() - 1));
            this.redrawStrokes();
            this.invalidate();
            this.notifyUndoRedoState();
        }

    }

    public Bitmap getMaskBitmap() {
        return this.maskBitmap;
    }

    public float getPaintBlur() {
        return this.paintBlur;
    }

    /**
     * After the base image is drawn, the mask is drawn through the image's current matrix so its
     * pixels line up with the image. In contrast mode DST_IN keeps what was drawn so far only
     * where the mask has alpha; otherwise the mask is laid over the image at half opacity. Nothing
     * is added until a mask is set.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("ONDRAWexit", "Enter..Touch..ondrawEvent..." + this.contrastMode);
        ImageView.ImageLocation location = this.getImageLocation();
        if (this.maskBitmap != null && !this.maskBitmap.isRecycled() && location.getCurrentMatrix() != null) {
            if (this.contrastMode) {
                Log.d("ONDRAW", "Enter..Touch..ondrawEvent");
                this.contrastPaint.setXfermode(this.xfermode);
                canvas.drawBitmap(this.maskBitmap, location.getCurrentMatrix(), this.contrastPaint);
                this.contrastPaint.setXfermode(null);
            } else {
                canvas.drawBitmap(this.maskBitmap, location.getCurrentMatrix(), this.dimPaint);
            }
        }

    }

    /**
     * Filters touches before they reach the stroke logic. ACTION_DOWN records the start point,
     * resets the gesture flags and falls through to handleTouch, which starts a path. Moves inside
     * the slop draw nothing. If a second finger appears first, the sequence becomes a scale
     * handled by the base view. ACTION_UP commits a stroke only if the drag passed the slop
     * without scaling, so a plain tap leaves the mask unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        Log.d("onTouchEvent", "Enter..Touch..onTouchEvent...0");
        if (actionMasked == MotionEvent.ACTION_MOVE) {
            // The slop is checked only while one finger is down and the gesture is not yet moved,
            // scaling or cancelled. The move that first passes the slop fails the check below, so
            // it is drawn in this same call.
            if ((event.getPointerCount() <= 1 || this.moved) && !this.scaling && !this.cancelled && !this.moved) {
                float x = event.getX();
                float y = event.getY();
                if (Math.abs(x - this.downX) > this.touchSlop || Math.abs(y - this.downY) > this.touchSlop) {
                    this.moved = true;
                }
            }
            if (this.scaling || !this.moved) {
                // within the touch slop nothing is drawn; a second finger there scales the base view
                this.scaling = this.scaling || event.getPointerCount() > 1;
                if (this.scaling) {
                    super.onTouchEvent(event);
                }
                this.invalidate();
                return true;
            }
        } else if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL) {
            Log.d("onTouchEvent", "Enter..Touch..onTouchEvent...3");
            // Pointer down and up go to the base view for scaling, then still reach handleTouch,
            // which notifies the listener but draws nothing for them.
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_POINTER_UP) {
                super.onTouchEvent(event);
            } else if (actionMasked == MotionEvent.ACTION_DOWN) {
                this.downX = event.getX();
                this.downY = event.getY();
                this.scaling = false;
                this.cancelled = false;
                this.moved = false;
            }
        } else {
            // The stroke in progress is not committed, but pixels its moves already drew stay in
            // the mask until an undo or redo rebuilds it.
            if (actionMasked == MotionEvent.ACTION_CANCEL) {
                Log.d("onTouchEvent", "Enter..Touch..onTouchEvent...1");
                super.onTouchEvent(event);
                this.cancelled = true;
                this.moved = true;
                this.invalidate();
                return true;
            }

            if (actionMasked == MotionEvent.ACTION_UP) {
                Log.d("onTouchEvent", "Enter..Touch..onTouchEvent...2");
                super.onTouchEvent(event);
                // scaling stays set until the next ACTION_DOWN, so a sequence that turned into a
                // scale never commits a stroke.
                if (!this.scaling && this.moved) {
                    this.handleTouch(event);
                }

                this.cancelled = false;
                this.moved = false;
                this.invalidate();
                return true;
            }
        }

        Log.d("onTouchEvent", "Enter..Touch..onTouchEvent...exit");
        // Reached by ACTION_DOWN, pointer down and up, and moves past the slop.
        this.handleTouch(event);
        this.invalidate();
        return true;
    }



    /**
     * Switches how onDraw shows the mask, and redraws at once.
     */
    public void setContrastMode(boolean contrastMode) {
        this.contrastMode = contrastMode;
        this.invalidate();
    }



    /**
     * Takes effect at the next ACTION_DOWN, which copies strokeColor onto the paint and the new
     * stroke. The red or transparent color then stays with that stroke for replays.
     */
    public void setEraser(boolean eraser) {
        this.eraserMode = eraser;
        if (eraser) {
            this.strokePaint.setColor(Color.TRANSPARENT);
            this.strokeColor = Color.TRANSPARENT;
        } else {
            this.strokePaint.setColor(Color.RED);
            this.strokeColor = Color.RED;
        }

    }

    /**
     * Keeps bitmap as the replay base and draws it into a new ARGB_8888 working mask of the same
     * size for strokes to paint into. Kept and undone strokes are not cleared, so a later undo or
     * redo replays them onto the new mask.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        this.maskSource = bitmap;
        this.maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), this.maskSource.getHeight(), Bitmap.Config.ARGB_8888);
        this.maskCanvas = new Canvas(this.maskBitmap);
        this.maskCanvas.drawColor(Color.TRANSPARENT, Mode.SRC);
        this.maskCanvas.drawBitmap(this.maskSource, 0.0F, 0.0F, null);
    }

    public void setOnCutOutTouchListener(Cut_Out_TouchView.OnCutOutTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnUndoRedoStateListener(Cut_Out_TouchView.OnUndoRedoStateListener listener) {
        this.undoRedoListener = listener;
    }

    /**
     * Width in screen pixels, converted to mask pixels at the next ACTION_DOWN.
     */
    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
    }

    /**
     * x and y are fractions of the displayed image, as computed by mapToMaskSpace.
     */
    public interface OnCutOutTouchListener {
        void onCutOutTouched(Cut_Out_TouchView view, MotionEvent event, float x, float y);
    }

    public interface OnUndoRedoStateListener {
        void onRedoAvailabilityChanged(boolean available);

        void onUndoAvailabilityChanged(boolean available);
    }
}
