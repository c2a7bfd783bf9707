/*
 * Edits a mutable copy of a picture by touch: strokes that clear or repaint with a pattern, a
 * flood erase from a tapped pixel, and a lasso cut either inside or outside. Each edit becomes a
 * Change in a history list. Undo rebuilds the bitmap from the untouched copy by replaying the
 * changes below changePos, while redo applies the next one. Touch points pass through the inverse
 * image matrix so that edits land in bitmap pixels, and flood erases run on a worker thread behind
 * a progress dialog.
 */
package com.evtavia.jacketphotosuit;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

// The picture of the manual eraser: the finger (or the brush drawn offset pixels above it)
// erases, restores, flood-clears or lasso-cuts the pixels; every change is one undo step.
public class DrawView extends AppCompatImageView {
    /**
     * Static, so the mode is shared by every DrawView; setMODE also drops any unfinished lasso.
     */
    public static int MODE = 0; // 0 none (zoom), 1 erase, 2 auto, 3 lasso, 4 restore

    public ProgressDialog pd;

    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    private boolean touchClearEnabled = false;
    private boolean rectBrushEnabled = false;
    private int offset = 0;
    /**
     * Largest per-channel RGB difference (0 to 255) from the tapped pixel that auto erase still
     * clears.
     */
    private int threshold = 30;
    /**
     * Brush radius in screen pixels, before it is divided by scale.
     */
    private int radius = 0;
    private float scale = 1.0f;

    /**
     * orgBitmap is the immutable base that redraw starts from; bitmap is the mutable copy that is
     * shown and that canvas draws into.
     */
    private Bitmap orgBitmap, bitmap;
    private Canvas canvas;
    private final ArrayList<Change> changes = new ArrayList<>();
    /**
     * Count of applied changes; entries from changePos onwards are redo steps.
     */
    private int changePos = 0;
    /**
     * The stroke in progress; non-null only between ACTION_DOWN and ACTION_UP in modes 1 and 4.
     */
    private Change curChange;
    private Path lassoPath;
    private boolean touching = false;
    private float lastX, lastY, brushX, brushY;
    private final Paint linePaint = new Paint();

    // one undo step: a brush stroke (mode 1/4), a lasso cut (3) or an auto erase (2)
    private static class Change {
        int mode, x, y, threshold;
        boolean inside;
        ArrayList<Path> paths = new ArrayList<>(); // a stroke: its pieces, replayed as drawn

        Change(int mode) {
            this.mode = mode;
        }
    }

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
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ImageUtils.dpToPx(context, 2));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Loading a picture resets the history, so earlier edits can no longer be undone.
        orgBitmap = bm.copy(Bitmap.Config.ARGB_8888, false);
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        changes.clear();
        changePos = 0;
        super.setImageBitmap(bitmap);
    }

    public void setMODE(int mode) {
        MODE = mode;
        lassoPath = null;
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

    // cuts the closed lasso waiting since the finger went up: inside or outside of it
    public void enableInsideCut(boolean insideCut) {
        // Does nothing unless a closed lasso is waiting; the path is stored in the change so that
        // redraw can replay it.
        if (lassoPath != null) {
            Change change = new Change(3);
            change.paths.add(lassoPath);
            change.inside = insideCut;
            lassoPath = null;
            apply(change);
            addChange(change);
            invalidate();
        }
    }

    public void undoChange() {
        // A drawn edit cannot be reversed, so undo replays changes 0 to changePos-1 over the
        // original, and its cost grows with the history.
        if (changePos > 0) {
            changePos--;
            redraw();
            updateUndoRedo();
            invalidate();
        }
    }

    public void redoChange() {
        if (changePos < changes.size()) {
            // Only the next change is needed, because bitmap already shows every change below
            // changePos.
            apply(changes.get(changePos++));
            updateUndoRedo();
            invalidate();
        }
    }

    // the last change, if an auto erase, is done again with the new threshold
    public void updateThreshHold() {
        // Runs only when the latest applied change is an auto erase. Its stored threshold is
        // overwritten, so later redraws use the new value, and no history step is added because
        // the change argument is null.
        if (changePos > 0 && changes.get(changePos - 1).mode == 2) {
            changes.get(changePos - 1).threshold = threshold;
            inBackground(new Runnable() {
                @Override
                public void run() {
                    redraw();
                }
            }, null);
        }
    }

    // the brush keeps its size on screen when the picture is zoomed by scale
    public void updateOnScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public Bitmap getFinalBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchClearEnabled || bitmap == null) {
            return false;
        }
        brushX = event.getX();
        // The brush sits offset / scale above the finger: with offset 100 and scale 2 that is 50
        // view pixels.
        brushY = event.getY() - offset / scale;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {brushX, brushY};
        inverse.mapPoints(p);
        // The inverse matrix turns view coordinates into bitmap pixels, and mapRadius does the
        // same for the brush size.
        float r = inverse.mapRadius(radius / scale);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (actionListener != null) actionListener.onAction(0);
                if (MODE == 1 || MODE == 4) {
                    curChange = new Change(MODE);
                    // A zero-length first segment stamps a single brush shape at the touch point.
                    stroke(p[0], p[1], p[0], p[1], r);
                } else if (MODE == 3) {
                    lassoPath = new Path();
                    lassoPath.moveTo(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (curChange != null) {
                    stroke(lastX, lastY, p[0], p[1], r);
                } else if (MODE == 3 && lassoPath != null) {
                    lassoPath.lineTo(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (actionListener != null) actionListener.onAction(1);
                // ACTION_CANCEL also commits the stroke, since its pixels are already drawn.
                if (curChange != null) {
                    addChange(curChange);
                    curChange = null;
                } else if (MODE == 3 && lassoPath != null) {
                    lassoPath.close();
                    // The lasso is only closed here; the cut waits for enableInsideCut, and action
                    // 5 tells the listener that a lasso is ready.
                    if (actionListener != null) actionListener.onActionCompleted(5);
                } else if (MODE == 2 && p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth() && p[1] < bitmap.getHeight()) {
                    final Change change = new Change(2);
                    change.x = (int) p[0];
                    change.y = (int) p[1];
                    change.threshold = threshold;
                    inBackground(new Runnable() {
                        @Override
                        public void run() {
                            apply(change);
                        }
                    }, change);
                }
                break;
        }
        // Stored in bitmap pixels as the start of the next stroke segment.
        lastX = p[0];
        lastY = p[1];
        updateShader(event, p);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (lassoPath != null) {
            c.save();
            c.concat(getImageMatrix());
            c.drawPath(lassoPath, linePaint);
            c.restore();
        }
        if (touching && MODE != 3) {
            float r = radius / scale;
            if (rectBrushEnabled && MODE != 2) {
                c.drawRect(brushX - r, brushY - r, brushX + r, brushY + r, linePaint);
            } else {
                c.drawCircle(brushX, brushY, r, linePaint);
            }
        }
    }

    // the magnified spot under the brush, in the top corner away from the finger
    private void updateShader(MotionEvent event, float[] p) {
        if (shaderView == null) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int canvaspx = ImageUtils.dpToPx(getContext(), 75);
        // Finger on the right half puts the magnifier on the left, canvaspx (75dp) in from the
        // edges.
        boolean onLeft = event.getRawX() > screenWidth / 2f;
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // Twice the displayed scale of the bitmap, so the magnifier shows the spot at double its
        // on-screen size.
        float zoom = 2 * values[Matrix.MSCALE_X] * scale;
        Matrix matrix = new Matrix();
        matrix.setTranslate(-p[0], -p[1]);
        matrix.postScale(zoom, zoom);
        matrix.postTranslate(onLeft ? canvaspx : screenWidth - canvaspx, canvaspx);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint shaderPaint = new Paint();
        shaderPaint.setShader(shader);
        shaderView.updateShaderView(shaderPaint, radius * 2, touching, onLeft, rectBrushEnabled);
    }

    // brush shapes (circles or squares) along the segment, applied at once and kept in the stroke
    private void stroke(float x0, float y0, float x1, float y1, float r) {
        Path segment = new Path();
        // Spacing of at most a quarter radius (and at least 1 pixel) avoids gaps: a 40-pixel move
        // with r = 8 gives steps = 20, which stamps 21 shapes.
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / Math.max(1f, r / 4));
        for (int i = 0; i <= steps; i++) {
            // steps is 0 only when the two points coincide, which avoids dividing by zero.
            float x = steps == 0 ? x1 : x0 + (x1 - x0) * i / steps;
            float y = steps == 0 ? y1 : y0 + (y1 - y0) * i / steps;
            if (rectBrushEnabled) {
                segment.addRect(x - r, y - r, x + r, y + r, Path.Direction.CW);
            } else {
                segment.addCircle(x, y, r, Path.Direction.CW);
            }
        }
        canvas.drawPath(segment, paintFor(curChange.mode));
        curChange.paths.add(segment);
    }

    private Paint paintFor(int mode) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (mode == 4) {
            // Restore paints the eraser screen's static pattern shader with SRC, replacing the
            // pixels; every other mode clears them.
            paint.setShader(Activity_Edit_Eraser.patternBMPshader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    private void apply(Change change) {
        if (change.mode == 2) {
            floodClear(change.x, change.y, change.threshold);
        } else if (change.mode == 3) {
            Path path = new Path(change.paths.get(0));
            // WINDING clears inside the lasso and INVERSE_WINDING clears everything outside it;
            // drawing a copy leaves the stored path's own fill type unchanged.
            path.setFillType(change.inside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
            canvas.drawPath(path, paintFor(3));
        } else {
            for (Path path : change.paths) {
                canvas.drawPath(path, paintFor(change.mode));
            }
        }
    }

    // clears the connected pixels whose colour is within threshold of the pixel at (x, y)
    private void floodClear(int x, int y, int threshold) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        if (Color.alpha(seed) == 0) {
            return;
        }
        // Each index is zeroed before it is pushed and never pushed again, so w*h slots are
        // enough.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        pixels[y * w + x] = 0;
        while (top > 0) {
            int i = stack[--top];
            // i % w is the column, so the left and right steps stop at row edges, while the i >= w
            // and i < w*(h-1) tests keep the up and down steps inside.
            if (i % w > 0) top = push(pixels, stack, top, i - 1, seed, threshold);
            if (i % w < w - 1) top = push(pixels, stack, top, i + 1, seed, threshold);
            if (i >= w) top = push(pixels, stack, top, i - w, seed, threshold);
            if (i < w * (h - 1)) top = push(pixels, stack, top, i + w, seed, threshold);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static int push(int[] pixels, int[] stack, int top, int i, int seed, int threshold) {
        int c = pixels[i];
        // Compares against the seed colour, not the neighbour, so the fill cannot drift: threshold
        // 30 accepts pixels whose R, G and B each differ by 30 or less.
        if (Color.alpha(c) != 0 && Math.abs(Color.red(c) - Color.red(seed)) <= threshold
                && Math.abs(Color.green(c) - Color.green(seed)) <= threshold
                && Math.abs(Color.blue(c) - Color.blue(seed)) <= threshold) {
            pixels[i] = 0;
            stack[top++] = i;
        }
        return top;
    }

    // the imported picture with the changes up to the undo position
    private void redraw() {
        // Clearing first matters where orgBitmap is transparent, since drawing it over the old
        // pixels would leave earlier edits there.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(orgBitmap, 0, 0, null);
        for (int i = 0; i < changePos; i++) {
            apply(changes.get(i));
        }
    }

    private void addChange(Change change) {
        // A new change discards every redo step beyond changePos.
        while (changes.size() > changePos) {
            changes.remove(changes.size() - 1);
        }
        changes.add(change);
        changePos++;
        updateUndoRedo();
    }

    private void updateUndoRedo() {
        if (undoRedoListener != null) {
            undoRedoListener.enableUndo(changePos > 0, changePos);
            undoRedoListener.enableRedo(changePos < changes.size(), changes.size() - changePos);
        }
    }

    // pixel work off the main thread behind the progress dialog, while the view shows a still copy;
    // then the change becomes an undo step
    private void inBackground(final Runnable work, final Change change) {
        // The view shows a frozen copy while the worker writes into bitmap.
        super.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        pd = ProgressDialog.show(getContext(), "", getResources().getString(R.string.processing_image), true);
        pd.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                work.run();
                // post brings the rest onto the UI thread, where the history, the view and the
                // dialog are updated.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (change != null) addChange(change);
                        // DrawView.super skips this class's override, which would copy the bitmap
                        // and wipe the history.
                        DrawView.super.setImageBitmap(bitmap);
                        invalidate();
                        pd.dismiss();
                    }
                });
            }
        }).start();
    }
}
