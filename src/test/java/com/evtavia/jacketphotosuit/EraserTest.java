/*
 * Drives the eraser screen end to end under Robolectric. open() paints a synthetic 160x120 picture
 * into DTG_Constant.defaultBitmap, builds the activity and polls until a DrawView joins main_rel;
 * every later step works on that view's bitmap. pt() turns picture coordinates into bitmap
 * coordinates, and touch() and finger() turn those into screen touches placed below the point.
 * settle() lets the main looper and background work catch up after each step. The assert helpers
 * then compare the bitmap pixel by pixel with the geometry of a stroke, a rectangle or a sampled
 * point, and check the undo and redo counters.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The manual eraser driven as a user would: mode buttons, MotionEvents on the picture, undo / redo, save. */
@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /**
     * NEAR_BLUE differs from BLUE only in the green channel, 0x60 against 0x40, a gap of 32 that
     * the auto-erase test places between its two thresholds.
     */
    static final int BLUE = 0xFF2040C0, RED = 0xFFC02020, NEAR_BLUE = 0xFF2060C0;
    /**
     * Both fields are set by open(); drawView stays null if no DrawView appears during polling, so
     * every helper needs open() to have found one.
     */
    Activity_Edit_Eraser activity;
    DrawView drawView;

    /** 160x120 blue picture with a red 60x40 square in its middle and a near-blue stripe (x 140..150) from top to
     *  bottom, imported as the editor hands it on. */
    void open() throws Exception {
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        // x runs 50..149: columns 140..149 become the near-blue stripe on every row, and columns
        // 50..109 on rows 40..79 become the red square, so columns 110..139 stay blue.
        for (int y = 0; y < 120; y++) for (int x = 50; x < 150; x++)
            if (x >= 140 || y >= 40 && y < 80 && x < 110) picture.setPixel(x, y, x >= 140 ? NEAR_BLUE : RED);
        // Set before the activity is built, because setup() runs the whole create, start and
        // resume sequence at once.
        DTG_Constant.defaultBitmap = picture;
        activity = Robolectric.buildActivity(Activity_Edit_Eraser.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup mainRel = activity.findViewById(R.id.main_rel);
        // The DrawView is added to main_rel only after setup returns, so the loop looks again
        // after each settle(), for up to 400 rounds of at least 20 ms real time and 50 ms looper
        // time each.
        for (int i = 0; i < 400 && drawView == null; i++) {
            settle();
            for (int c = 0; c < mainRel.getChildCount(); c++)
                if (mainRel.getChildAt(c) instanceof DrawView) drawView = (DrawView) mainRel.getChildAt(c);
        }
        settle();
    }

    /**
     * Sleeping lets background threads progress in real time while idleFor runs main-looper tasks
     * due in the next 50 ms; the loop repeats while the most recent dialog is still showing, so a
     * step returns only after it has closed.
     */
    void settle() throws Exception {
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * pixels() returns the live bitmap, which later strokes change in place, so a baseline must be
     * an immutable copy.
     */
    Bitmap snap() {
        return pixels().copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * p is in view coordinates and dy shifts only y, so the finger lands below the point; down
     * time and event time are equal and no meta keys are pressed.
     */
    void finger(int action, float[] p, float dy) {
        long t = SystemClock.uptimeMillis();
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p[0], p[1] + dy, 0));
    }

    Bitmap pixels() {
        return ((BitmapDrawable) drawView.getDrawable()).getBitmap();
    }

    /** A finger path through the given picture points (pairs x, y): the finger is the brush offset (75) below them. */
    void touch(float... points) throws Exception {
        for (int i = 0; i < points.length; i += 2) {
            float[] p = {points[i], points[i + 1]};
            drawView.getImageMatrix().mapPoints(p);
            finger(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p, 75);
            if (i == points.length - 2) finger(MotionEvent.ACTION_UP, p, 75);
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
                // t is the pixel's projection onto a-b as a fraction of its length, clamped to
                // 0..1 so pixels past either end measure to that end; the 1e-3 floor keeps a
                // zero-length segment, a tap, from dividing by zero and makes d the distance from
                // a.
                float t = Math.max(0, Math.min(1, ((x - a[0]) * (b[0] - a[0]) + (y - a[1]) * (b[1] - a[1]))
                        / (float) Math.max(1e-3, Math.pow(b[0] - a[0], 2) + Math.pow(b[1] - a[1], 2))));
                double d = Math.hypot(x - a[0] - t * (b[0] - a[0]), y - a[1] - t * (b[1] - a[1]));
                // Pixels within 1.5 of the brush edge are checked neither way, which leaves room
                // for antialiased edges.
                if (d < r - 1.5) assertEquals(x + "," + y, 0, Color.alpha(now.getPixel(x, y)));
                if (d > r + 1.5) assertEquals(x + "," + y, before.getPixel(x, y), now.getPixel(x, y));
            }
    }

    /**
     * A counter of "0" must go with a disabled button and any other value with an enabled one.
     */
    void assertCounts(String undo, String redo) {
        assertEquals(undo, text(R.id.txt_undo));
        assertEquals(redo, text(R.id.txt_redo));
        assertEquals(!undo.equals("0"), activity.findViewById(R.id.btn_undo).isEnabled());
        assertEquals(!redo.equals("0"), activity.findViewById(R.id.btn_redo).isEnabled());
    }

    @Test
    public void manualStrokeClearsAlongItAndUndoRedoRestoreEachState() throws Exception {
        open();
        Bitmap start = snap();
        click(R.id.erase_btn);
        float[] a = pt(20, 20), b = pt(140, 20);
        // Three points, so the stroke includes a MOVE through the midpoint before lifting at b.
        touch(a[0], a[1], (a[0] + b[0]) / 2, a[1], b[0], b[1]);
        assertStroke(start, a, b, 20);
        Bitmap stroked = snap();
        assertCounts("1", "0");

        click(R.id.btn_undo);
        assertTrue(pixels().sameAs(start));
        assertCounts("0", "1");
        click(R.id.btn_redo);
        assertTrue(pixels().sameAs(stroked));
        assertCounts("1", "0");
        click(R.id.btn_undo);
        // This lands 150 bitmap pixels below a, far from the stroke row; it brings undo back to 1
        // and redo to 0, and the undo after it leaves 0 and 1 for the brush part.
        touch(a[0], a[1] + 150); // a new change drops the undone one
        assertCounts("1", "0");
        click(R.id.btn_undo);

        // square brush: its corners clear what a circle would not
        click(R.id.btn_brush);
        float[] c = pt(30, 100);
        touch(c[0], c[1]);
        // (18, -18) from the centre is about 25.5 away, outside a round brush of radius 20 but
        // inside a square of half side 20; (22, 0) lies beyond either shape.
        assertEquals(0, alpha(new float[]{c[0] + 18, c[1] - 18}));
        assertEquals(255, alpha(new float[]{c[0] + 22, c[1]}));
        click(R.id.btn_brush);

        // zoomed twice: the brush (and its offset) keeps its size on screen, so half the size in the picture
        activity.findViewById(R.id.main_rel).setScaleX(2);
        activity.findViewById(R.id.main_rel).setScaleY(2);
        click(R.id.erase_btn);
        float[] e = pt(140, 100);
        // The finger offset is 75 halved to match the doubled scale, and the cleared edge expected
        // between 8 and 12 pixels from e matches the radius of 20 halved.
        finger(MotionEvent.ACTION_DOWN, e, 37.5f);
        finger(MotionEvent.ACTION_UP, e, 37.5f);
        settle();
        assertEquals(0, alpha(new float[]{e[0] + 8, e[1]}));
        assertEquals(255, alpha(new float[]{e[0] + 12, e[1]}));
        // One count each for the square-brush tap and this tap; the tap undone earlier was dropped
        // from redo by the square-brush change.
        assertCounts("2", "0");
    }

    void seek(int id, int progress) throws Exception {
        SeekBar bar = activity.findViewById(id);
        // The track runs from the left padding to the width minus the right padding, so progress /
        // max picks a proportional x; e.g. max 100 on a 200-pixel track puts progress 40 at 80
        // pixels in.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        settle();
        // A delta of 2 absorbs the rounding between the float touch position and the integer
        // progress.
        assertEquals(progress, bar.getProgress(), 2);
    }

    /**
     * Reads the live bitmap, so the result reflects every edit made so far.
     */
    int color(float x, float y) {
        float[] p = pt(x, y);
        return pixels().getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void autoEraseClearsTheTappedColourRegionAndRedoesItWithANewThreshold() throws Exception {
        open();
        Bitmap start = snap();
        click(R.id.auto_btn);
        float[] a = pt(20, 20);
        // Only DOWN is sent at first, so the screen can be inspected while the finger is still
        // held.
        finger(MotionEvent.ACTION_DOWN, a, 75);
        assertEquals(View.GONE, activity.findViewById(R.id.rel_seek_container).getVisibility());
        // the finger is on the left: the top right corner shows the spot under the point, twice as large
        ViewGroup parent = activity.findViewById(R.id.main_rel_parent);
        // The shader is taken as the last child of main_rel_parent; its top right shows the blue
        // under the point and its top left is transparent.
        View shader = parent.getChildAt(parent.getChildCount() - 1);
        Bitmap spot = Bitmap.createBitmap(shader.getWidth(), shader.getHeight(), Bitmap.Config.ARGB_8888);
        shader.draw(new Canvas(spot));
        assertEquals(BLUE, spot.getPixel(shader.getWidth() - 75 + 10, 75 + 10));
        assertEquals(0, Color.alpha(spot.getPixel(75 + 10, 75 + 10)));
        finger(MotionEvent.ACTION_UP, a, 75);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_seek_container).getVisibility());
        // Both corners and the blue above the square are connected to the tapped blue, so one tap
        // clears them while the red square keeps its colour.
        assertEquals(0, Color.alpha(color(2, 2)));
        assertEquals(0, Color.alpha(color(130, 115)));
        assertEquals(0, Color.alpha(color(80, 20)));
        assertEquals(RED, color(80, 60));
        // 32 from blue: beyond the first threshold (30), and the blue behind it is not connected
        assertEquals(NEAR_BLUE, color(145, 60));
        assertEquals(BLUE, color(155, 60));
        assertCounts("1", "0");

        // Moving the threshold to 40 redoes the fill for the same tap: the stripe 32 away and the
        // blue beyond it now clear, yet the undo count stays 1, so the new result replaces the old
        // one rather than stacking.
        seek(R.id.threshold_seekbar, 40);
        assertEquals(0, Color.alpha(color(145, 60)));
        assertEquals(0, Color.alpha(color(155, 60)));
        assertEquals(RED, color(80, 60));
        assertCounts("1", "0");
        click(R.id.btn_undo);
        assertTrue(pixels().sameAs(start));
    }

    /** In the rectangle a-b (shrunk by 2) cleared / kept, outside it (grown by 2) the other way. */
    void assertCut(Bitmap before, float[] a, float[] b, boolean inside) {
        Bitmap now = pixels();
        for (int y = 0; y < now.getHeight(); y++)
            for (int x = 0; x < now.getWidth(); x++) {
                // A 2-pixel band on each side of the rectangle's edge is checked neither way.
                boolean in = x > a[0] + 2 && x < b[0] - 2 && y > a[1] + 2 && y < b[1] - 2;
                boolean out = x < a[0] - 2 || x > b[0] + 2 || y < a[1] - 2 || y > b[1] + 2;
                if (inside ? in : out) assertEquals(x + "," + y, 0, Color.alpha(now.getPixel(x, y)));
                if (inside ? out : in) assertEquals(x + "," + y, before.getPixel(x, y), now.getPixel(x, y));
            }
    }

    @Test
    public void lassoCutsInsideOrOutsideTheClosedPath() throws Exception {
        open();
        Bitmap start = snap();
        click(R.id.lasso_btn);
        float[] a = pt(30, 30), b = pt(130, 90);
        // Four corners in order from a close the path around the rectangle a-b.
        touch(a[0], a[1], b[0], a[1], b[0], b[1], a[0], b[1]);
        assertEquals(View.GONE, activity.findViewById(R.id.offset_seekbar_lay).getVisibility());
        assertTrue(pixels().sameAs(start)); // the path waits for the choice
        click(R.id.inside_cut_lay);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offset_seekbar_lay).getVisibility());
        assertCut(start, a, b, true);
        assertCounts("1", "0");

        click(R.id.btn_undo);
        assertTrue(pixels().sameAs(start));
        // After undo the same path is drawn again and cut outside; the count is 1 again because
        // the undone inside cut is dropped.
        touch(a[0], a[1], b[0], a[1], b[0], b[1], a[0], b[1]);
        click(R.id.outside_cut_lay);
        assertCut(start, a, b, false);
        assertCounts("1", "0");
    }

    @Test
    public void restoreBringsErasedPixelsBack() throws Exception {
        open();
        Bitmap start = snap();
        click(R.id.erase_btn);
        float[] a = pt(20, 20), b = pt(140, 20), m = pt(80, 20);
        touch(a[0], a[1], b[0], b[1]);
        click(R.id.restore_btn);
        assertEquals(View.VISIBLE, ((ViewGroup) drawView.getParent()).getChildAt(0).getVisibility()); // green layer
        // Restoring from 20 to 80 brings x 40 back while x 120 stays erased; the erase and the
        // restore count as two undo steps.
        touch(a[0], a[1], m[0], m[1]);
        float[] back = pt(40, 20);
        assertEquals(start.getPixel((int) back[0], (int) back[1]), color(40, 20));
        assertEquals(0, Color.alpha(color(120, 20)));
        assertCounts("2", "0");
    }

    @Test
    public void leavingWithinASecondImportsNothing() throws Exception {
        DTG_Constant.defaultBitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        ActivityController<Activity_Edit_Eraser> eraser = Robolectric.buildActivity(Activity_Edit_Eraser.class).setup();
        // The screen is left and destroyed straight after setup; two seconds of looper time later
        // no dialog has been created.
        eraser.get().onBackPressed();
        eraser.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveKeepsTheOriginalOnlyWhereNotErasedAndOpensBorderSmoothing() throws Exception {
        open();
        click(R.id.erase_btn);
        float[] a = pt(20, 20), b = pt(140, 100);
        touch(a[0], a[1], b[0], b[1]);
        Bitmap edited = snap();
        click(R.id.save_image_btn);
        Bitmap saved = DTG_Constant.smoothbitmap;
        int ow = Activity_Edit_Eraser.orgBitWidth;
        assertEquals(ow, saved.getWidth());
        assertEquals(Activity_Edit_Eraser.orgBitHeight, saved.getHeight());
        // The same border and scale as pt(), with ow as the divisor because the saved bitmap has
        // the original width.
        float w = edited.getWidth(), bd = 42 * w / (ow + 84), s = (w - 2 * bd) / ow;
        int clear = 0, kept = 0;
        for (int y = 0; y < saved.getHeight(); y++)
            for (int x = 0; x < ow; x++) {
                // (x + .5) * s samples the edited bitmap at the centre of each original pixel; the
                // min and max alpha over its 3x3 neighbourhood decide whether the pixel is wholly
                // cleared or wholly kept, and pixels on an edge are skipped.
                int X = (int) (bd + (x + .5f) * s), Y = (int) (bd + (y + .5f) * s), min = 255, max = 0;
                for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) {
                    int al = Color.alpha(edited.getPixel(X + i, Y + j));
                    min = Math.min(min, al);
                    max = Math.max(max, al);
                }
                // The increment sits inside the condition, so it counts only pixels that passed
                // the first test and is always true once reached.
                if (max == 0 && ++clear > 0) assertEquals(x + "," + y, 0, Color.alpha(saved.getPixel(x, y)));
                if (min == 255 && ++kept > 0) assertEquals(x + "," + y, 255, Color.alpha(saved.getPixel(x, y)));
            }
        // Large lower bounds on both counts keep the loop from passing while checking almost
        // nothing.
        assertTrue(clear > 5000 && kept > 30000);
        assertEquals(BLUE, saved.getPixel(5, ow / 2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Border_Smooth_Activity.class.getName(), next.getComponent().getClassName());
    }
}
