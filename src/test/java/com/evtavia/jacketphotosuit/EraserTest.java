package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/** The manual eraser driven as a user would: mode buttons, MotionEvents on the picture, undo / redo, save. */
@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    static final int BLUE = 0xFF2040C0, RED = 0xFFC02020;
    Activity_Edit_Eraser activity;
    DrawView drawView;

    /** 160x120 blue picture with a red 60x40 square in its middle, imported as the editor hands it on. */
    void open() throws Exception {
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        for (int y = 40; y < 80; y++) for (int x = 50; x < 110; x++) picture.setPixel(x, y, RED);
        DTG_Constant.defaultBitmap = picture;
        activity = Robolectric.buildActivity(Activity_Edit_Eraser.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup mainRel = activity.findViewById(R.id.main_rel);
        for (int i = 0; i < 400 && drawView == null; i++) {
            settle();
            for (int c = 0; c < mainRel.getChildCount(); c++)
                if (mainRel.getChildAt(c) instanceof DrawView) drawView = (DrawView) mainRel.getChildAt(c);
        }
        settle();
    }

    void settle() throws Exception {
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    Bitmap pixels() {
        return ((BitmapDrawable) drawView.getDrawable()).getBitmap();
    }

    /** A finger path through the given picture points (pairs x, y): the finger is the brush offset (75) below them. */
    void touch(float... points) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            float[] p = {points[i], points[i + 1]};
            drawView.getImageMatrix().mapPoints(p);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p[0], p[1] + 75, 0));
            if (i == points.length - 2)
                drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, p[0], p[1] + 75, 0));
        }
        settle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Bitmap point of picture point (x, y): the picture is scaled and padded by 42dp on import. */
    float[] pt(float x, float y) {
        float w = pixels().getWidth(), b = 42 * w / (Activity_Edit_Eraser.orgBitWidth + 84), s = (w - 2 * b) / 160;
        return new float[]{b + x * s, b + y * s};
    }

    int alpha(float[] p) {
        return Color.alpha(pixels().getPixel((int) p[0], (int) p[1]));
    }

    /** Every pixel nearer than r - 1.5 to the segment a-b is transparent, every one farther than r + 1.5 as in before. */
    void assertStroke(Bitmap before, float[] a, float[] b, float r) {
        Bitmap now = pixels();
        for (int y = 0; y < now.getHeight(); y++)
            for (int x = 0; x < now.getWidth(); x++) {
                float t = Math.max(0, Math.min(1, ((x - a[0]) * (b[0] - a[0]) + (y - a[1]) * (b[1] - a[1]))
                        / (float) Math.max(1e-3, Math.pow(b[0] - a[0], 2) + Math.pow(b[1] - a[1], 2))));
                double d = Math.hypot(x - a[0] - t * (b[0] - a[0]), y - a[1] - t * (b[1] - a[1]));
                if (d < r - 1.5) assertEquals(x + "," + y, 0, Color.alpha(now.getPixel(x, y)));
                if (d > r + 1.5) assertEquals(x + "," + y, before.getPixel(x, y), now.getPixel(x, y));
            }
    }

    void assertCounts(String undo, String redo) {
        assertEquals(undo, text(R.id.txt_undo));
        assertEquals(redo, text(R.id.txt_redo));
        assertEquals(!undo.equals("0"), activity.findViewById(R.id.btn_undo).isEnabled());
        assertEquals(!redo.equals("0"), activity.findViewById(R.id.btn_redo).isEnabled());
    }

    @Test
    public void manualStrokeClearsAlongItAndUndoRedoRestoreEachState() throws Exception {
        open();
        Bitmap start = pixels().copy(Bitmap.Config.ARGB_8888, false);
        click(R.id.erase_btn);
        float[] a = pt(20, 20), b = pt(140, 20);
        touch(a[0], a[1], (a[0] + b[0]) / 2, a[1], b[0], b[1]);
        assertStroke(start, a, b, 20);
        Bitmap stroked = pixels().copy(Bitmap.Config.ARGB_8888, false);
        assertCounts("1", "0");

        click(R.id.btn_undo);
        assertTrue(pixels().sameAs(start));
        assertCounts("0", "1");
        click(R.id.btn_redo);
        assertTrue(pixels().sameAs(stroked));
        assertCounts("1", "0");
        click(R.id.btn_undo);
        touch(a[0], a[1] + 150); // a new change drops the undone one
        assertCounts("1", "0");
        click(R.id.btn_undo);

        // square brush: its corners clear what a circle would not
        click(R.id.btn_brush);
        float[] c = pt(30, 100);
        touch(c[0], c[1]);
        assertEquals(0, alpha(new float[]{c[0] + 18, c[1] - 18}));
        assertEquals(255, alpha(new float[]{c[0] + 22, c[1]}));
        click(R.id.btn_brush);

        // zoomed twice: the brush (and its offset) keeps its size on screen, so half the size in the picture
        activity.findViewById(R.id.main_rel).setScaleX(2);
        activity.findViewById(R.id.main_rel).setScaleY(2);
        click(R.id.erase_btn);
        float[] e = pt(140, 100);
        long t = SystemClock.uptimeMillis();
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, e[0], e[1] + 37.5f, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, e[0], e[1] + 37.5f, 0));
        settle();
        assertEquals(0, alpha(new float[]{e[0] + 8, e[1]}));
        assertEquals(255, alpha(new float[]{e[0] + 12, e[1]}));
        assertCounts("2", "0");
    }
}
