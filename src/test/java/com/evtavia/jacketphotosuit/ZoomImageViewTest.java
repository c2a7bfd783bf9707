/*
 * Tests the package's own zoomable ImageView, laid out at exactly 200x200 with CENTER_INSIDE. show
 * fits a bitmap, touch feeds events 50 ms apart, and animate steps computeScroll over 60 frames of
 * 16 ms so settle and zoom animations finish. Results are read from the ImageLocation that show
 * returns, checked after the gestures.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The zoom view under the automatic cut-out (CENTER_INSIDE in a 200x200 view): drag, pinch, double tap. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {
    private ImageView view;

    /**
     * Measures and lays out at 200x200 so the bitmap gets placed; each call makes a new view and
     * replaces the field.
     */
    private ImageView.ImageLocation show(int width, int height) {
        view = new ImageView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.MatrixHelper.ScaleType.CENTER_INSIDE);
        view.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 200, 200);
        return view.getImageLocation();
    }

    /** One event, 50 ms after the one before. */
    private void touch(int action, float... xy) {
        // Advancing the clock 50 ms before each event gives the gesture real gaps between events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.dispatchTouchEvent(EditFrameActivityTest.ev(action, xy));
    }

    /** Lets the settle / zoom animation run to its end, frame by frame. */
    private void animate() {
        // 60 frames of 16 ms, about 960 ms in all.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    @Test
    public void dragPastAnEdgeSettlesBackCentred() {
        // 50x100 fits at scale min(200/50, 200/100) = 2, so 100x200 with its left edge at 50.
        ImageView.ImageLocation portrait = show(50, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A 60 px drag to the left, then release.
        touch(MotionEvent.ACTION_MOVE, 40, 100);
        touch(MotionEvent.ACTION_UP, 40, 100);
        animate();
        assertEquals(50, portrait.getTopLeft()[0], 1);

        // 100x50 fits as 200x100 with its top at 50; the drag goes 60 px up.
        ImageView.ImageLocation landscape = show(100, 50);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 40);
        touch(MotionEvent.ACTION_UP, 100, 40);
        animate();
        assertEquals(50, landscape.getTopLeft()[1], 1);
    }

    @Test
    public void pinchPastTheSmallestSizeZoomsBack() {
        ImageView.ImageLocation location = show(50, 100);
        // Pointer index 1 goes in the action's index bits to mark the second finger.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, 20, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << second), 20, 100, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 20, 100, 100, 100);
        // The fingers go from 80 px apart to 60, a pinch toward less than the fitted size; after
        // settling the width is back at 100 and the left edge at 50.
        touch(MotionEvent.ACTION_MOVE, 30, 100, 90, 100);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << second), 30, 100, 90, 100);
        touch(MotionEvent.ACTION_UP, 30, 100);
        animate();
        assertEquals(100, location.getCurrentWidth(), 1);
        assertEquals(50, location.getTopLeft()[0], 1);
    }

    @Test
    public void doubleTapZoomsIn() {
        ImageView.ImageLocation location = show(50, 100);
        // Double-tap zoom needs zoomEnabled; the two taps are 50 ms apart.
        view.zoomEnabled = true;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        animate();
        // 2500 is 25 times the fitted width of 100, within 25 px.
        assertEquals(2500, location.getCurrentWidth(), 25);
    }
}
