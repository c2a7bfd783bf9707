/*
 * Displays a bitmap through a transform matrix and lets the user drag it with one finger,
 * pinch-zoom it with two and double-tap to zoom. When a gesture ends, it animates the image back
 * inside the view bounds and size limits. ImageLocation keeps two matrices: a base one, which
 * onLayout fits to the view from the scale type, rotation and flips, and a current one, which
 * touch handling and animations change. After each change it recomputes the mapped corners, so
 * width, height and offsets can be read directly. Animations save the current matrix in
 * startMatrix, and computeScroll rebuilds the current matrix from it every frame using the
 * progress of a Scroller wrapped by ScrollAnimator. Layout must run after a bitmap is set, because
 * the base size and the zoom limits only exist once onLayout has mapped the source bounds.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class ImageView extends View {
    /**
     * Only gates the double-tap zoom in GestureListener; drag and pinch work regardless of it.
     */
    public boolean zoomEnabled = false;
    /**
     * True once a pinch step has gone past the size limits even after damping; settle then
     * restores the scale instead of only scrolling. Cleared on ACTION_DOWN and by any in-bounds
     * pinch step.
     */
    public boolean settling = false;
    /**
     * Forces onLayout to reset both matrices on its next pass even if the view size did not
     * change; set by setBitmap and cleared after a layout that had a bitmap.
     */
    public boolean needsLayout = false;
    /**
     * Set when a pointer lifts, so the next move only records positions instead of moving the
     * image by a delta measured against a different finger.
     */
    public boolean skipNextMove = false;
    /**
     * Set when a second finger lands, so the first two-finger move only records span and
     * positions; lastSpan has no valid value before that move.
     */
    public boolean secondPointerDown = false;
    /**
     * Set by a double tap, so the rest of that touch neither aborts the zoom animation nor starts
     * settle; reset on the next ACTION_DOWN.
     */
    public boolean touchLocked = false;
    public ImageLocation imageLocation;
    public Bitmap bitmap;
    public MatrixHelper.ScaleType scaleType = MatrixHelper.ScaleType.CENTER_CROP;
    public OnImageTouchListener listener;
    /**
     * True while computeScroll is applying animation frames.
     */
    public boolean animating;
    private int lastWidth;
    private int lastHeight;
    /**
     * -1 means no animation, 0 an animated translation, and 1 an animated scale around the pivot
     * stored in the ScrollAnimator.
     */
    private int animationMode = -1;
    private ImageBinding imageBinding;
    /**
     * Scratch buffers for wouldExceedBounds, reused so move events do not allocate.
     */
    private float[] mappedStart = new float[2];
    private float[] mappedEnd = new float[2];
    private Matrix baseMatrix;
    /**
     * Holds the current matrix from the start of an animation, so each frame is applied from it
     * rather than on top of the last frame; wouldExceedBounds also uses it as scratch.
     */
    private Matrix startMatrix;
    /**
     * Snapshot of the current matrix taken when a pinch first goes out of bounds; settle moves it
     * into the view and zooms back to its size.
     */
    private Matrix dragStartMatrix;
    private GestureDetector gestureDetector;
    private ScrollAnimator<PointF> scrollAnimator;
    /**
     * Previous positions of pointer 0 and pointer 1, used to get per-move deltas.
     */
    private float lastX, lastY, lastX2, lastY2;
    private float lastSpan;
    /**
     * maxWidth and maxHeight are the base size times maxScale, refreshed by updateMaxSize after
     * each layout.
     */
    private float maxWidth, maxHeight, maxScale = 25.0F;

    public ImageView(Context context) {
        super(context);
        init();
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Used only when a bitmap is present. UNSPECIFIED and AT_MOST report the bitmap's own size,
     * EXACTLY reports the parent's size; for example, a 2000-pixel-wide bitmap in an EXACTLY 1080
     * spec measures 1080.
     */
    private int measureDimension(int measureSpec, int desiredSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                return desiredSize;
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return desiredSize;
            default:
                return 0;
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Example: a base width of 1000 pixels gives a maxWidth of 25000. It needs the base points, so
     * it only gives real limits after setBaseMatrix has run in onLayout.
     */
    private void updateMaxSize() {
        maxWidth = Math.round(imageLocation.getBaseWidth() * maxScale);
        maxHeight = Math.round(imageLocation.getBaseHeight() * maxScale);
    }

    /**
     * Translations and scales are posted in screen coordinates, so they act after everything
     * already in the current matrix.
     */
    private void translateBy(float dx, float dy) {
        imageLocation.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Predicts the on-screen size after scaling around the pivot, without touching the current
     * matrix, and reports whether it would fall below the base size or above the maximum. For
     * example, with a base width of 1000, a pinch step of 0.9 gives 900 and returns true. It
     * overwrites startMatrix.
     */
    public boolean wouldExceedBounds(float scaleX, float scaleY, float pivotX, float pivotY) {
        startMatrix.set(imageLocation.getCurrentMatrix());
        startMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        startMatrix.mapPoints(mappedStart, imageLocation.getSourceTopLeft());
        startMatrix.mapPoints(mappedEnd, imageLocation.getSourceBottomRight());
        float width = Math.abs(mappedEnd[0] - mappedStart[0]);
        float height = Math.abs(mappedEnd[1] - mappedStart[1]);
        return width > maxWidth || width < imageLocation.getBaseWidth() || height > maxHeight || height < imageLocation.getBaseHeight();
    }

    /**
     * Every constructor ends here; the binding receives the same ImageLocation instance the view
     * itself uses.
     */
    private void init() {
        imageLocation = new ImageLocation();
        scrollAnimator = new ScrollAnimator<>(new Scroller(getContext()));
        startMatrix = new Matrix();
        baseMatrix = new Matrix();
        dragStartMatrix = new Matrix();
        imageBinding = new ImageBinding();
        imageBinding.setImageLocation(this.imageLocation);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    private void scaleAround(float scaleX, float scaleY, float pivotX, float pivotY) {
        imageLocation.postScale(scaleX, scaleY, pivotX, pivotY);
        invalidate();
    }

    /**
     * Runs when a touch ends. If a pinch left the size limits, it animates a zoom back. Otherwise
     * it animates a scroll that brings the edges back in, and does nothing when that offset rounds
     * to zero on both axes.
     */
    private void settle() {
        if (settling) {
            settling = false;
            float[] topLeft = imageLocation.getTopLeft();
            float currentWidth = imageLocation.getCurrentWidth();
            float targetWidth = imageLocation.getBaseWidth();
            // Chooses the width to return to. Below the base width the target is the base width.
            // At or above it the target becomes maxWidth, and a width up to maxWidth takes the
            // branch that restores the drag-start size.
            if (currentWidth >= targetWidth) {
                targetWidth = maxWidth;
                if (currentWidth <= targetWidth) {
                    // Within the allowed size: move back into the view at the drag-start scale.
                    float[] startTopLeft = new float[2];
                    System.arraycopy(topLeft, 0, startTopLeft, 0, 2);
                    float[] offset = calculateMatrixOffset(dragStartMatrix);
                    dragStartMatrix.postTranslate(offset[0], offset[1]);
                    float[] mappedStart = new float[2];
                    float[] mappedEnd = new float[2];
                    dragStartMatrix.mapPoints(mappedStart, imageLocation.getSourceTopLeft());
                    dragStartMatrix.mapPoints(mappedEnd, imageLocation.getSourceBottomRight());
                    // Ratio that turns the current width into the corrected drag-start width; for
                    // example, 1200 at drag start and 1500 now gives 0.8.
                    float scale = (mappedEnd[0] - mappedStart[0]) / currentWidth;
                    // Pivot that makes the zoom carry the current top-left corner exactly onto the
                    // corrected drag-start top-left.
                    float[] focusPoint = calculateFocusPoint(startTopLeft, mappedStart, scale);
                    zoomTo(scale, scale, focusPoint[0], focusPoint[1]);
                    return;
                }
            }
            // Example: a width of 800 against a base width of 1000 gives 1.25; a width of 30000
            // against a maxWidth of 25000 gives about 0.83.
            float scale = targetWidth / currentWidth;
            // The size already matches the target, so only the position needs correcting.
            if (scale == 1.0F) {
                float[] offset = calculateOffset(imageLocation);
                animateScrollBy(offset[0], offset[1]);
                return;
            }
            // Outside CENTER_CROP, an image smaller than the base size zooms back to exactly the
            // base rectangle, pivoting so its top-left lands on the base top-left.
            if (scaleType != MatrixHelper.ScaleType.CENTER_CROP && scale > 1.0F) {
                if (scale > 1.0F) {
                    float[] focusPoint = calculateFocusPoint(topLeft, imageLocation.getBaseTopLeft(), scale);
                    zoomTo(scale, scale, focusPoint[0], focusPoint[1]);
                }
                return;
            }
            // The remaining cases (CENTER_CROP, or shrinking from above maxWidth) zoom back to the
            // in-bounds drag-start matrix, as in the branch above.
            float[] startTopLeft = new float[2];
            System.arraycopy(topLeft, 0, startTopLeft, 0, 2);
            float[] offset = calculateMatrixOffset(dragStartMatrix);
            dragStartMatrix.postTranslate(offset[0], offset[1]);
            float[] mappedStart = new float[2];
            float[] mappedEnd = new float[2];
            dragStartMatrix.mapPoints(mappedStart, imageLocation.getSourceTopLeft());
            dragStartMatrix.mapPoints(mappedEnd, imageLocation.getSourceBottomRight());
            float fitScale = (mappedEnd[0] - mappedStart[0]) / currentWidth;
            float[] focusPoint = calculateFocusPoint(startTopLeft, mappedStart, fitScale);
            zoomTo(fitScale, fitScale, focusPoint[0], focusPoint[1]);
            return;
        }
        // No pinch overshoot, so only the position is corrected.
        float[] offset = calculateOffset(this.imageLocation);
        float dx = offset[0];
        float dy = offset[1];
        if (Math.round(dx) == 0 && Math.round(dy) == 0) {
            return;
        }
        animateScrollBy(dx, dy);
    }

    /**
     * Records the matrix only on the first out-of-bounds step of a pinch, so later steps keep the
     * state from before the overshoot.
     */
    public void beginSettling() {
        if (!this.settling) {
            this.settling = true;
            dragStartMatrix.set(this.imageLocation.getCurrentMatrix());
        }
    }

    public void zoomTo(float scaleX, float scaleY, float focusX, float focusY) {
        animateZoom(scaleX, scaleY, focusX, focusY, 600);
    }

    /**
     * The scale factors animate from 1 toward the targets and are applied around the focus to the
     * matrix captured here, so the focus point stays fixed on screen. A running animation is
     * aborted first, and the image keeps its last applied frame.
     */
    public void animateZoom(float scaleX, float scaleY, float focusX, float focusY, int duration) {
        if (!scrollAnimator.isFinished()) {
            scrollAnimator.abort();
        }
        animationMode = 1;
        startMatrix.set(imageLocation.getCurrentMatrix());
        scrollAnimator.setValue(new PointF(focusX, focusY));
        scrollAnimator.startScroll(1.0F, 1.0F, scaleX - 1.0F, scaleY - 1.0F, duration);
        invalidate();
    }

    /**
     * Moves by dx, dy in total over the duration. A zero move only cancels a running animation and
     * starts nothing.
     */
    public void animateScroll(float dx, float dy, int duration) {
        if (!scrollAnimator.isFinished()) {
            scrollAnimator.abort();
        }
        if (dx != 0.0F || dy != 0.0F) {
            animationMode = 0;
            startMatrix.set(imageLocation.getCurrentMatrix());
            scrollAnimator.startScroll(0.0F, 0.0F, dx, dy, duration);
            invalidate();
        }
    }

    /**
     * Applies the same rules as calculateOffset, but to the rectangle the given matrix would
     * produce rather than the current one. Absolute values keep the width and height positive
     * whatever order the mapped corners come in.
     */
    public float[] calculateMatrixOffset(Matrix matrix) {
        float[] matrixTopLeft = new float[2];
        float[] matrixBottomRight = new float[2];
        matrix.mapPoints(matrixTopLeft, imageLocation.getSourceTopLeft());
        matrix.mapPoints(matrixBottomRight, imageLocation.getSourceBottomRight());
        float matrixWidth = Math.abs(matrixBottomRight[0] - matrixTopLeft[0]);
        float matrixHeight = Math.abs(matrixBottomRight[1] - matrixTopLeft[1]);
        float measuredWidth = (float) getWidth();
        float measuredHeight = (float) getHeight();
        float[] topLeftBound = new float[]{0.0F, 0.0F};
        float[] bottomRightBound = new float[]{measuredWidth, measuredHeight};
        float dx;
        float dy;
        // Horizontal rule: an image narrower than the view is centred. A wider one with its left
        // edge inside the view moves left by that gap, one with its right edge inside moves right
        // by that gap, and otherwise dx is zero.
        if (matrixTopLeft[0] <= topLeftBound[0]) {
            if (matrixBottomRight[0] >= bottomRightBound[0]) {
                dx = 0.0F;
            } else if (!(measuredWidth > matrixWidth)) {
                dx = bottomRightBound[0] - matrixBottomRight[0];
            } else {
                dx = (measuredWidth - matrixWidth) * 0.5F - matrixTopLeft[0];
            }
            // The vertical rule is the same in all three branches: centre when shorter than the
            // view, otherwise close a gap at the top first, then one at the bottom.
            if (matrixTopLeft[1] > topLeftBound[1]) {
                dy = measuredHeight > matrixHeight ? (measuredHeight - matrixHeight) * 0.5F - matrixTopLeft[1] : -matrixTopLeft[1];
            } else {
                dy = measuredHeight > matrixHeight ? (measuredHeight - matrixHeight) * 0.5F - matrixTopLeft[1] : matrixBottomRight[1] < bottomRightBound[1] ? (bottomRightBound[1] - matrixBottomRight[1]) : 0.0F;
            }
        } else if (measuredWidth > matrixWidth) {
            dx = (measuredWidth - matrixWidth) * 0.5F - matrixTopLeft[0];
            if (matrixTopLeft[1] > topLeftBound[1]) {
                dy = measuredHeight > matrixHeight ? (measuredHeight - matrixHeight) * 0.5F - matrixTopLeft[1] : -matrixTopLeft[1];
            } else {
                dy = measuredHeight > matrixHeight ? (measuredHeight - matrixHeight) * 0.5F - matrixTopLeft[1] : matrixBottomRight[1] < bottomRightBound[1] ? (bottomRightBound[1] - matrixBottomRight[1]) : 0.0F;
            }
        } else {
            dx = -matrixTopLeft[0];
            if (matrixTopLeft[1] > topLeftBound[1]) {
                dy = measuredHeight > matrixHeight ? (measuredHeight - matrixHeight) * 0.5F - matrixTopLeft[1] : -matrixTopLeft[1];
            } else {
                dy = measuredHeight > matrixHeight ? (measuredHeight - matrixHeight) * 0.5F - matrixTopLeft[1] : matrixBottomRight[1] < bottomRightBound[1] ? (bottomRightBound[1] - matrixBottomRight[1]) : 0.0F;
            }
        }

        return new float[]{dx, dy};
    }

    /**
     * Returns the shift that puts the current image back against the view edges, or centres it on
     * any axis where it is smaller than the view. Example: a 2000-wide image with its left edge at
     * 100 in a 1080-wide view gives dx = -100; an 800-wide image at -50 gives dx = 140 + 50 = 190.
     */
    public float[] calculateOffset(ImageView.ImageLocation imageLocation) {
        float[] topLeft = imageLocation.getTopLeft();
        float[] bottomRight = imageLocation.getBottomRight();
        float imageLocationWidth = imageLocation.getCurrentWidth();
        float imageLocationHeight = imageLocation.getCurrentHeight();
        float measuredWidth = (float) getWidth();
        float measuredHeight = (float) getHeight();
        float[] topLeftBound = new float[]{0.0F, 0.0F};
        float[] bottomRightBound = new float[]{measuredWidth, measuredHeight};
        float dx;
        float dy;
        if (topLeft[0] <= topLeftBound[0]) {
            if (bottomRight[0] >= bottomRightBound[0]) {
                dx = 0.0F;
            } else if (!(measuredWidth > imageLocationWidth)) {
                dx = bottomRightBound[0] - bottomRight[0];
            } else {
                dx = (measuredWidth - imageLocationWidth) * 0.5F - topLeft[0];
            }
            if (topLeft[1] > topLeftBound[1]) {
                dy = measuredHeight > imageLocationHeight ? (measuredHeight - imageLocationHeight) * 0.5F - topLeft[1] : -topLeft[1];
            } else {
                dy = measuredHeight > imageLocationHeight ? (measuredHeight - imageLocationHeight) * 0.5F - topLeft[1] : bottomRight[1] < bottomRightBound[1] ? (bottomRightBound[1] - bottomRight[1]) : 0.0F;
            }
        } else if (measuredWidth > imageLocationWidth) {
            dx = (measuredWidth - imageLocationWidth) * 0.5F - topLeft[0];
            if (topLeft[1] > topLeftBound[1]) {
                dy = measuredHeight > imageLocationHeight ? (measuredHeight - imageLocationHeight) * 0.5F - topLeft[1] : -topLeft[1];
            } else {
                dy = measuredHeight > imageLocationHeight ? (measuredHeight - imageLocationHeight) * 0.5F - topLeft[1] : bottomRight[1] < bottomRightBound[1] ? (bottomRightBound[1] - bottomRight[1]) : 0.0F;
            }
        } else {
            dx = -topLeft[0];
            if (topLeft[1] > topLeftBound[1]) {
                dy = measuredHeight > imageLocationHeight ? (measuredHeight - imageLocationHeight) * 0.5F - topLeft[1] : -topLeft[1];
            } else {
                dy = measuredHeight > imageLocationHeight ? (measuredHeight - imageLocationHeight) * 0.5F - topLeft[1] : bottomRight[1] < bottomRightBound[1] ? (bottomRightBound[1] - bottomRight[1]) : 0.0F;
            }
        }

        return new float[]{dx, dy};
    }

    /**
     * Solves for the pivot of a uniform scale that moves startPoint to endPoint. From end = pivot
     * + scale·(start − pivot), pivot = (end − scale·start)/(1 − scale); for example, start 100,
     * end 0 and scale 2 give a pivot of 200. A scale of exactly 1 has no such pivot and returns
     * (0, 0).
     */
    public float[] calculateFocusPoint(float[] startPoint, float[] endPoint, float scale) {
        float[] startFocus = new float[2];
        if (scale != 1.0F) {
            startFocus[0] = (endPoint[0] - startPoint[0] * scale) / (1.0F - scale);
            startFocus[1] = (endPoint[1] - startPoint[1] * scale) / (1.0F - scale);
        }
        return startFocus;
    }

    public void animateScrollBy(float dx, float dy) {
        animateScroll(dx, dy, 600);
    }

    /**
     * Called during each draw. While an animation runs, each frame resets the current matrix to
     * startMatrix and applies the interpolated total, so rounding does not build up across frames.
     * The invalidate in translateBy and scaleAround requests the next frame, and once the Scroller
     * reports it is done the mode returns to -1.
     */
    @Override
    public void computeScroll() {
        if (animationMode == -1) {
            animating = false;
            return;
        }
        if (!(scrollAnimator == null || !scrollAnimator.advance())) {
            animating = true;
            // Replaces the previous frame rather than adding to it.
            imageLocation.getCurrentMatrix().set(startMatrix);
            if (animationMode == 0) {
                translateBy(scrollAnimator.getCurrentX(), scrollAnimator.getCurrentY());
            } else if (animationMode == 1) {
                PointF startValue = scrollAnimator.getValue();
                if (startValue != null) {
                    scaleAround(scrollAnimator.getCurrentX(), scrollAnimator.getCurrentY(), startValue.x, startValue.y);
                    return;
                }
                return;
            }
            return;
        }
        animationMode = -1;
        animating = false;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageView.ImageLocation getImageLocation() {
        return imageLocation;
    }

    public MatrixHelper.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!(bitmap == null || bitmap.isRecycled())) {
            if (imageLocation.getCurrentMatrix() != null) {
                canvas.drawBitmap(bitmap, imageLocation.getCurrentMatrix(), null);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (changed || needsLayout) {
            if (!(bitmap == null || bitmap.isRecycled())) {
                MatrixHelper.computeImageMatrix(baseMatrix, scaleType, getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight(), imageLocation.rotation);
                // Flips are posted after the fit, mirroring around the view centre so the fitted
                // image stays in place.
                if (imageLocation.flippedHorizontally || imageLocation.flippedVertically) {
                    float centerX = ((float) getWidth()) / 2.0F;
                    float centerY = ((float) getHeight()) / 2.0F;
                    baseMatrix.postScale(imageLocation.flippedHorizontally ? -1.0F : 1.0F, imageLocation.flippedVertically ? -1.0F : 1.0F, centerX, centerY);
                }
                // An untouched image, or a new bitmap, simply takes the new fit.
                if (imageLocation.getCurrentMatrix().equals(imageLocation.getBaseMatrix()) || needsLayout) {
                    imageLocation.setBaseMatrix(baseMatrix);
                    imageLocation.setCurrentMatrix(baseMatrix);
                } else {
                    // Otherwise the user's pan and zoom are carried over. The centre's offset from
                    // the base centre is scaled with the view size; for example, 200 pixels in a
                    // 1000-wide view becomes 300 in a 1500-wide one.
                    float offsetX = 0.0F;
                    float offsetY = 0.0F;
                    if (lastWidth > 0 && lastHeight > 0) {
                        float[] oldBase = imageLocation.getBaseCenter();
                        float[] oldCenter = imageLocation.getCenter();
                        float dx = oldCenter[0] - oldBase[0];
                        float dy = oldCenter[1] - oldBase[1];
                        offsetX = dx / (float) lastWidth * (float) width;
                        offsetY = dy / (float) lastHeight * (float) height;
                    }
                    // The zoom ratios must be read before setBaseMatrix replaces the old base. A
                    // zero base size falls back to 1 instead of dividing by zero.
                    float scaleX = imageLocation.getBaseWidth() != 0.0F ? imageLocation.getCurrentWidth() / imageLocation.getBaseWidth() : 1.0F;
                    float scaleY = imageLocation.getBaseHeight() != 0.0F ? imageLocation.getCurrentHeight() / imageLocation.getBaseHeight() : 1.0F;
                    imageLocation.setBaseMatrix(baseMatrix);
                    imageLocation.setCurrentMatrix(baseMatrix);
                    imageLocation.postTranslate(offsetX, offsetY);
                    float[] center = imageLocation.getCenter();
                    imageLocation.postScale(scaleX, scaleY, center[0], center[1]);
                    // The carried-over position may leave gaps after a size change, so it is
                    // clamped at once, without animation.
                    float[] offset = calculateOffset(imageLocation);
                    imageLocation.postTranslate(offset[0], offset[1]);
                }
                // The zoom limits follow the new base size.
                updateMaxSize();
                needsLayout = false;
            }
        }
        lastWidth = width;
        lastHeight = height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a usable bitmap, measuring falls back to the View default.
        if (bitmap == null || bitmap.isRecycled()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(measureDimension(widthMeasureSpec, bitmap.getWidth()), measureDimension(heightMeasureSpec, bitmap.getHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float deltaX, deltaY;
        int actionMasked = motionEvent.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears every flag from the previous one, including touchLocked, so a
                // double tap only locks the touch it happened in.
                skipNextMove = false;
                secondPointerDown = false;
                touchLocked = false;
                settling = false;
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance;
                // A finger on the screen stops a settle or zoom animation, unless a double-tap
                // zoom or a scroll lock is in effect.
                if (!scrollAnimator.isFinished() && !touchLocked && !imageLocation.scrollLocked) {
                    scrollAnimator.abort();
                }
                // One pointer: pan by the finger's movement since the last event.
                if (motionEvent.getPointerCount() <= 1) {
                    float motionX = motionEvent.getX();
                    float motionY = motionEvent.getY();
                    if (!skipNextMove) {
                        float imageX = motionX - lastX;
                        float imageY = motionY - lastY;
                        translateBy(imageX, imageY);
                    } else {
                        skipNextMove = false;
                    }
                    lastX = motionX;
                    lastY = motionY;
                    break;
                }
                float pointer1X = motionEvent.getX(0);
                float pointer1Y = motionEvent.getY(0);
                float pointer2X = motionEvent.getX(1);
                float pointer2Y = motionEvent.getY(1);
                distance = distance(pointer1X, pointer1Y, pointer2X, pointer2Y);
                // Pinch step: the scale is the span ratio since the last move and pivots on the
                // midpoint, and the pan is the mean movement of the two fingers.
                float scale = distance / lastSpan;
                float focusX = (pointer1X + pointer2X) * 0.5F;
                float focusY = (pointer1Y + pointer2Y) * 0.5F;
                deltaX = ((pointer1X - lastX) + (pointer2X - lastX2)) * 0.5F;
                deltaY = ((pointer1Y - lastY) + (pointer2Y - lastY2)) * 0.5F;
                if (!skipNextMove && !secondPointerDown) {
                    // Rubber band: an out-of-limits step is damped to 40% of its scale change and
                    // half its pan, so a 0.9 step becomes 0.96. If even that overshoots, the
                    // drag-start matrix is recorded so settle can restore it.
                    if (wouldExceedBounds(scale, scale, focusX, focusY)) {
                        scale = ((scale - 1.0F) * 0.4F) + 1.0F;
                        deltaX *= 0.5F;
                        deltaY *= 0.5F;
                        if (wouldExceedBounds(scale, scale, focusX, focusY)) {
                            beginSettling();
                        }
                    } else {
                        settling = false;
                    }
                    scaleAround(scale, scale, focusX, focusY);
                    translateBy(deltaX, deltaY);
                } else {
                    // The first move after a finger joins or leaves only records the positions
                    // below.
                    skipNextMove = false;
                    secondPointerDown = false;
                }
                lastSpan = distance;
                lastX = pointer1X;
                lastY = pointer1Y;
                lastX2 = pointer2X;
                lastY2 = pointer2Y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After one finger of a pinch lifts, pointer 0 may be a different finger from the
                // one lastX and lastY describe.
                skipNextMove = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records both pointers so the next move has a baseline; lastSpan is set on that
                // move.
                secondPointerDown = true;
                lastX = motionEvent.getX(0);
                lastY = motionEvent.getY(0);
                lastX2 = motionEvent.getX(1);
                lastY2 = motionEvent.getY(1);
                break;
        }
        // The end of the gesture lets the image settle back into bounds.
        if ((actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) && !touchLocked) {
            settle();
        }
        // Runs after the switch, so a double tap detected on ACTION_DOWN sets touchLocked after
        // the reset above, and the matching ACTION_UP then skips settle.
        gestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * A first bitmap, or one replacing a recycled bitmap, always forces a full layout reset.
     * Replacing a usable bitmap relays out only when the size differs, so a same-size replacement
     * keeps the user's pan and zoom.
     */
    public void setBitmap(Bitmap bitmap) {
        int oldWidth = 0;
        int oldHeight = 0;
        int newWidth = 0;
        int newHeight = 0;
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            needsLayout = true;
            this.bitmap = bitmap;
            imageBinding.setBitmap(this.bitmap);
            if (!(this.bitmap == null || this.bitmap.isRecycled())) {
                // The source bounds are the bitmap's pixel rectangle. The mapped points follow on
                // the next onLayout, where setBaseMatrix and setCurrentMatrix remap them.
                imageLocation.setSourceBounds(0.0F, 0.0F, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight());
            }
            requestLayout();
            invalidate();
            return;
        }
        if (!(this.bitmap == null || this.bitmap.isRecycled())) {
            oldWidth = this.bitmap.getWidth();
            oldHeight = this.bitmap.getHeight();
        }
        // A null or recycled new bitmap counts as 0 by 0.
        if (!(bitmap == null || bitmap.isRecycled())) {
            newWidth = bitmap.getWidth();
            newHeight = bitmap.getHeight();
        }
        this.bitmap = bitmap;
        imageBinding.setBitmap(this.bitmap);
        if (!(oldWidth == newWidth && oldHeight == newHeight)) {
            needsLayout = true;
            if (!(this.bitmap == null || this.bitmap.isRecycled())) {
                imageLocation.setSourceBounds(0.0F, 0.0F, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight());
            }
            requestLayout();
        }
        invalidate();
    }

    public void setScaleType(MatrixHelper.ScaleType scaleType) {
        this.scaleType = scaleType;
    }


    /**
     * Tap and long-press callbacks forwarded by GestureListener, each receiving this view and the
     * triggering event.
     */
    public static class OnImageTouchListener {
        public void onSingleTap(ImageView imageView, MotionEvent event) {
            throw null;
        }

        public void onDoubleTap(ImageView imageView, MotionEvent event) {

        }

        public void onLongPress(ImageView imageView, MotionEvent event) {

        }
    }

    public static class MatrixHelper {
        /**
         * Builds the fit in three steps, posted in order: centre the bitmap in the view, rounded
         * to whole pixels; rotate around the view centre in quarter turns; then scale around the
         * centre. The scale uses the rotated size, so a quarter turn swaps width and height.
         * Example: a 2000×1000 bitmap in a 1080×1920 view gets 0.54 for CENTER_INSIDE and 1.92 for
         * CENTER_CROP.
         */
        public static void computeImageMatrix(Matrix matrix, ScaleType scaleType, float viewWidth, float viewHeight, float bitmapWidth, float bitmapHeight, int rotation) {
            float centerX = viewWidth * 0.5F;
            float centerY = viewHeight * 0.5F;
            float halfBitmapWidth = 0.5F * bitmapWidth;
            float halfBitmapHeight = 0.5F * bitmapHeight;
            float translateX = Math.round(centerX - halfBitmapWidth);
            float translateY = Math.round(centerY - halfBitmapHeight);
            // Integer division keeps only whole quarter turns; for example, 135 becomes one turn
            // of 90 degrees.
            rotation /= 90;
            float rotatedWidth = rotation % 2 == 0 ? bitmapWidth : bitmapHeight;
            float rotatedHeight = rotation % 2 == 0 ? bitmapHeight : bitmapWidth;
            float scale = 1.0F;
            if (scaleType == ScaleType.CENTER) {
                scale = 1.0F;
            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(viewWidth / rotatedWidth, viewHeight / rotatedHeight);
            } else if (scaleType == ScaleType.CENTER_CROP) {
                scale = Math.max(viewWidth / rotatedWidth, viewHeight / rotatedHeight);
            }

            matrix.setTranslate(translateX, translateY);
            matrix.postRotate((float) (90 * rotation), centerX, centerY);
            matrix.postScale(scale, scale, centerX, centerY);
        }

        public enum ScaleType {CENTER, CENTER_INSIDE, CENTER_CROP}
    }

    /**
     * Maps the bitmap's source rectangle through the base and current matrices and caches the
     * corners and centre in screen coordinates. Every setter or post operation recomputes the
     * matching set of points. The getters return the cached arrays themselves, so a caller that
     * needs a snapshot across a later change must copy it.
     */
    public class ImageLocation {
        /**
         * When set, a moving finger does not abort a running animation.
         */
        public boolean scrollLocked;
        public boolean flippedHorizontally;
        public boolean flippedVertically;
        /**
         * Degrees handed to computeImageMatrix during layout.
         */
        public int rotation = 0;
        private Matrix baseMatrix = new Matrix();
        private Matrix currentMatrix = new Matrix();
        private float[] sourceTopLeft = new float[2];
        private float[] sourceBottomRight = new float[2];
        private float[] sourceCenter = new float[2];
        private float[] baseTopLeft = new float[2];
        private float[] baseBottomRight = new float[2];
        private float[] baseCenter = new float[2];
        private float[] topLeft = new float[2];
        private float[] bottomRight = new float[2];
        private float[] center = new float[2];

        private void mapPointsToBase() {
            baseMatrix.mapPoints(baseTopLeft, sourceTopLeft);
            baseMatrix.mapPoints(baseBottomRight, sourceBottomRight);
            baseMatrix.mapPoints(baseCenter, sourceCenter);
        }

        public void mapPointsToCurrent() {
            currentMatrix.mapPoints(topLeft, sourceTopLeft);
            currentMatrix.mapPoints(bottomRight, sourceBottomRight);
            currentMatrix.mapPoints(center, sourceCenter);
        }

        public void postScale(float scaleX, float scaleY, float pivotX, float pivotY) {
            currentMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
            mapPointsToCurrent();
        }

        public void setCurrentMatrix(Matrix matrix) {
            if (matrix != null) {
                currentMatrix.set(matrix);
                mapPointsToCurrent();
            }
        }

        public void postTranslate(float dx, float dy) {
            currentMatrix.postTranslate(dx, dy);
            mapPointsToCurrent();
        }

        public void setSourceBounds(float left, float top, float right, float bottom) {
            sourceTopLeft[0] = left;
            sourceTopLeft[1] = top;
            sourceBottomRight[0] = right;
            sourceBottomRight[1] = bottom;
            sourceCenter[0] = (left + right) * 0.5F;
            sourceCenter[1] = (top + bottom) * 0.5F;
        }

        public void setBaseMatrix(Matrix matrix) {
            if (matrix != null) {
                baseMatrix.set(matrix);
                mapPointsToBase();
            }
        }

        public float[] getCenter() {
            return center;
        }

        /**
         * Signed, taken as the bottom minus the top of the mapped corners.
         */
        public float getCurrentHeight() {
            return bottomRight[1] - topLeft[1];
        }

        public float[] getTopLeft() {
            return topLeft;
        }

        public float[] getBottomRight() {
            return bottomRight;
        }

        public float getCurrentWidth() {
            return bottomRight[0] - topLeft[0];
        }

        public Matrix getCurrentMatrix() {
            return currentMatrix;
        }

        public float[] getBaseCenter() {
            return baseCenter;
        }

        public float getBaseHeight() {
            return baseBottomRight[1] - baseTopLeft[1];
        }

        public float[] getBaseTopLeft() {
            return baseTopLeft;
        }

        public Matrix getBaseMatrix() {
            return baseMatrix;
        }

        public float getBaseWidth() {
            return baseBottomRight[0] - baseTopLeft[0];
        }

        public float[] getSourceTopLeft() {
            return sourceTopLeft;
        }

        public float[] getSourceBottomRight() {
            return sourceBottomRight;
        }

        public float getSourceWidth() {
            return sourceBottomRight[0] - sourceTopLeft[0];
        }
    }

    /**
     * Holds this view's bitmap and ImageLocation, set in init and setBitmap.
     */
    public static class ImageBinding {
        private Bitmap bitmap;
        private ImageView.ImageLocation imageLocation;

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setImageLocation(ImageView.ImageLocation imageLocation) {
            this.imageLocation = imageLocation;
        }
    }

    /**
     * Uses a Scroller only as a progress clock: it always scrolls from 0 to 1000 on both axes, and
     * getCurrentX and getCurrentY turn that into start + progress × delta. The generic value
     * carries extra data for the animation, here the zoom pivot.
     */
    private class ScrollAnimator<T> {
        private T value;
        private float startX, startY, deltaX, deltaY;
        private Scroller scroller;
        private ScrollAnimator(Scroller scroller) {
            this.scroller = scroller;
        }

        public void abort() {
            scroller.abortAnimation();
        }

        public void startScroll(float startX, float startY, float deltaX, float deltaY, int duration) {
            this.startX = startX;
            this.startY = startY;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            scroller.startScroll(0, 0, 1000, 1000, duration);
        }

        public void setValue(T value) {
            this.value = value;
        }

        /**
         * Returns true while running, and the call that finishes also returns true with the final
         * position, so the end value is applied.
         */
        public boolean advance() {
            return scroller.computeScrollOffset();
        }

        public float getCurrentX() {
            // Example: a zoom from 1 to 2 has start 1 and delta 1, so a Scroller position of 500
            // gives 1.5.
            return ((float) scroller.getCurrX() * 1.0F / 1000.0F * deltaX) + startX;
        }

        public float getCurrentY() {
            return ((float) scroller.getCurrY() * 1.0F / 1000.0F * deltaY) + startY;
        }

        public T getValue() {
            return value;
        }

        public boolean isFinished() {
            return scroller.isFinished();
        }
    }

    /**
     * Receives taps and long presses from the GestureDetector fed in onTouchEvent.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (zoomEnabled) {
                touchLocked = true;
                float scale;
                float currentWidth = imageLocation.getCurrentWidth();
                float targetX = motionEvent.getX();
                float targetY = motionEvent.getY();
                if (currentWidth > maxWidth * 0.5F) {
                    scale = imageLocation.getBaseWidth() / currentWidth;
                    float[] focusPoint = calculateFocusPoint(imageLocation.getTopLeft(), imageLocation.getBaseTopLeft(), scale);
                    targetX = focusPoint[0];
                    targetY = focusPoint[1];
                } else {
                    scale = maxWidth / currentWidth;
                }
                zoomTo(scale, scale, targetX, targetY);
            }
            if (listener != null) {
                listener.onDoubleTap(ImageView.this, motionEvent);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            if (listener != null) {
                listener.onLongPress(ImageView.this, motionEvent);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (listener == null) {
                return true;
            } else {
                listener.onSingleTap(ImageView.this, motionEvent);
                return true;
            }
        }
    }

}
