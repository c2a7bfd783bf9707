/*
 * Robolectric tests that drive the photo flow. It runs from the start screen's gallery pick
 * through uCrop and the automatic cut-out screen, then strokes on the mask, undo and redo, and
 * finally confirm into the frame editor. Pictures move between screens through static DTG_Constant
 * fields: originalbmp carries the cropped picture in and defaultBitmap carries the result out,
 * which is why clear() resets both after every test. The private helpers drive the screen in
 * window coordinates. waitFor pumps the main looper until background work posts its results, open
 * seeds a picture and waits for the cut-out animation to leave the view tree, and save renders the
 * whole window so drawn pixels can be checked.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Gallery pick, uCrop, the automatic cut-out screen, strokes on the mask, confirm. */
@RunWith(RobolectricTestRunner.class)
public class AutoCutOutTest {

    /**
     * Runs after each test so bitmaps left in the static fields by one test cannot change what the
     * next screen loads or what a later assertion reads.
     */
    @After
    public void clear() {
        DTG_Constant.originalbmp = null;
        DTG_Constant.defaultBitmap = null;
    }

    /** Robolectric's MediaStore.Images.Media.getBitmap gives a blank 100x100 bitmap; run the framework's own. */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkGetBitmap {
        /**
         * Calls straight through to the framework method, so the decoded picture keeps the size of
         * the written file. The check that the cropped picture is close to 240x320 depends on
         * this.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    @Test
    @Config(shadows = FrameworkGetBitmap.class)
    public void pickCropCutOutEraseUndoRedoConfirm() throws Exception {
        // A 240x320 JPEG: a beige background, a blue rectangle spanning x 20..120 and y 20..140,
        // and a green circle of radius 60 centred at (160,220). Pixel (70,80) lies inside the
        // rectangle and is checked at the end. Because JPEG changes colours slightly, those checks
        // use ranges rather than exact values.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        Bitmap shapes = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(shapes);
        c.drawColor(Color.rgb(230, 230, 200));
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        c.drawRect(20, 20, 120, 140, p);
        p.setColor(Color.GREEN);
        c.drawCircle(160, 220, 60, p);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shapes.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        Activity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.gallery).performClick();
        // The gallery request uses code 1 and wraps the ACTION_PICK intent inside EXTRA_INTENT, as
        // a chooser does. The result is then fed back with the file's Uri, as if the user had
        // picked it.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // 69 is uCrop's usual crop request code. The real UCropActivity is then run with the same
        // intent, so the crop genuinely happens.
        assertEquals(69, crop.requestCode);
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        UCropView cropView = ucrop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // uCrop loads its image off the main thread, so the crop menu is only pressed once a
        // drawable exists. Saving is asynchronous too, which is why the test waits for the
        // activity to start finishing before it reads the result.
        waitFor(() -> cropView.getCropImageView().getDrawable() != null);
        shadowOf(ucrop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor(ucrop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ucrop).getResultCode());
        shadowOf(home).receiveResult(crop.intent, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());

        ShadowActivity.IntentForResult cut = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Activity_Auto_Erase_Selection.class.getName(), cut.intent.getComponent().getClassName());
        // The crop may round by a pixel, so each side is allowed 2 px of slack around the drawn
        // 240x320.
        int w = DTG_Constant.originalbmp.getWidth(), h = DTG_Constant.originalbmp.getHeight();
        assertTrue(w + "x" + h, Math.abs(w - 240) <= 2 && Math.abs(h - 320) <= 2);

        // Only create() runs at first, which lets the test see the loading view visible before
        // start/resume begin the cut-out. Detaching the animation container marks the end of the
        // automatic pass.
        ActivityController<Activity_Auto_Erase_Selection> controller = Robolectric.buildActivity(Activity_Auto_Erase_Selection.class, cut.intent).create();
        Activity_Auto_Erase_Selection screen = controller.get();
        View loading = screen.findViewById(R.id.view_loading);
        View anim = screen.findViewById(R.id.cut_out_anim_container);
        assertEquals(View.VISIBLE, loading.getVisibility());
        controller.start().resume().visible();
        waitFor(() -> anim.getParent() == null);
        assertEquals(View.GONE, loading.getVisibility());
        Cut_Out_TouchView touch = screen.findViewById(R.id.cutout_touch_view);
        Bitmap mask = touch.getMaskBitmap();
        // After the automatic pass, the mask's centre pixel is opaque red, and both undo and redo
        // start disabled because no stroke exists yet.
        assertEquals(Color.RED, mask.getPixel(w / 2, h / 2));
        View undo = screen.findViewById(R.id.btn_undo);
        View redo = screen.findViewById(R.id.btn_redo);
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
        int[] at = new int[2];
        touch.getLocationInWindow(at);
        // getImageLocation gives the drawn picture's corners in the view's own coordinates. Adding
        // the view's window position turns them into touch coordinates. y is the picture's
        // vertical middle, and x0 and x1 sit at a quarter and three quarters of its drawn width.
        float[] tl = touch.getImageLocation().getTopLeft();
        float[] br = touch.getImageLocation().getBottomRight();
        float y = at[1] + (tl[1] + br[1]) / 2;
        float x0 = at[0] + tl[0] + (br[0] - tl[0]) / 4;
        float x1 = at[0] + tl[0] + (br[0] - tl[0]) * 3 / 4;
        // In the rendered window, the mask overlay makes red exceed green by more than 60 at the
        // middle of the planned stroke.
        int shown = save(screen, "cutout-mask").getPixel(Math.round((x0 + x1) / 2), Math.round(y));
        assertTrue(Integer.toHexString(shown), Color.red(shown) > Color.green(shown) + 60);

        // widen the stroke with the seek bar: its tip shows while dragged
        View seekBar = screen.findViewById(R.id.seekbar);
        // The tip view is shown only during the drag and is hidden again on ACTION_UP.
        View tip = screen.findViewById(R.id.paint_width_tip_view_container);
        int[] sb = new int[2];
        seekBar.getLocationInWindow(sb);
        float sy = sb[1] + seekBar.getHeight() / 2f;
        // The seek bar's track starts after its left padding, and span is the track length. The
        // drag goes from a quarter of the track to its middle, which makes the stroke wider.
        float left = sb[0] + seekBar.getPaddingLeft();
        float span = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        touch(screen, MotionEvent.ACTION_DOWN, left + span / 4, sy);
        touch(screen, MotionEvent.ACTION_MOVE, left + span / 2, sy);
        assertEquals(View.VISIBLE, tip.getVisibility());
        touch(screen, MotionEvent.ACTION_UP, left + span / 2, sy);
        assertEquals(View.GONE, tip.getVisibility());

        // eraser stroke across the middle of the picture
        screen.findViewById(R.id.btn_eraser).performClick();
        // Eraser and brush are mutually exclusive tools, so selecting one clears the other.
        assertTrue(screen.findViewById(R.id.btn_eraser).isSelected());
        assertFalse(screen.findViewById(R.id.btn_brush).isSelected());
        // scale is bitmap pixels per drawn pixel. For example, a 240 px picture drawn 480 px wide
        // gives scale 0.5, so off = round(5.5) = 6 bitmap pixels below the stroke's centre line.
        float scale = w / (br[0] - tl[0]);
        int off = Math.round(11 * scale); // inside a 30 px wide stroke, outside a 15 px one
        touch(screen, MotionEvent.ACTION_DOWN, x0, y);
        // Ten equal steps from x0 to x1 give one continuous stroke rather than two separate dots.
        for (int i = 1; i <= 10; i++) {
            touch(screen, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y);
        }
        touch(screen, MotionEvent.ACTION_UP, x1, y);
        assertEquals(0, Color.alpha(mask.getPixel(w / 2, h / 2)));
        assertEquals(0, Color.alpha(mask.getPixel(w / 2, h / 2 + off)));
        // A quarter of the way down lies above the stroke, and x = 20 lies left of x0 (about w/4 =
        // 60), so both keep a fully opaque mask.
        assertEquals(255, Color.alpha(mask.getPixel(w / 2, h / 4)));
        assertEquals(255, Color.alpha(mask.getPixel(20, h / 2)));
        // Each finished stroke enables undo and leaves redo disabled.
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // holding contrast shows the cut-out on the checkerboard
        View contrast = screen.findViewById(R.id.btn_contrast);
        View checker = screen.findViewById(R.id.transparent_bg_view);
        contrast.getLocationInWindow(sb);
        // The checkerboard stays visible only while the contrast button is held down. The looper
        // is idled before the screenshot so the view has drawn.
        touch(screen, MotionEvent.ACTION_DOWN, sb[0] + 5, sb[1] + 5);
        assertEquals(View.VISIBLE, checker.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        int bg = save(screen, "cutout-contrast").getPixel(Math.round((x0 + x1) / 2), Math.round(y));
        // Under the erased stroke, the window shows a checkerboard square, which may be either
        // grey or white.
        assertTrue(Integer.toHexString(bg), bg == 0xff888888 || bg == Color.WHITE);
        touch(screen, MotionEvent.ACTION_UP, sb[0] + 5, sb[1] + 5);
        assertEquals(View.GONE, checker.getVisibility());

        // Undo restores the erased alpha and moves the step over to redo. Redo then reapplies it
        // and flips the two buttons back.
        undo.performClick();
        assertEquals(255, Color.alpha(mask.getPixel(w / 2, h / 2)));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(0, Color.alpha(mask.getPixel(w / 2, h / 2)));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // Activities queued earlier are dropped so the next one read is the one started by
        // confirm, which happens asynchronously.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.btn_confirm).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(EditFrameActivity.class.getName(), next[0].getComponent().getClassName());
        // The result bitmap keeps the erased pixels transparent, while the inside of the blue
        // rectangle stays opaque and mostly blue.
        Bitmap result = DTG_Constant.defaultBitmap;
        assertNotNull(result);
        assertEquals(0, Color.alpha(result.getPixel(w / 2, h / 2)));
        assertEquals(0, Color.alpha(result.getPixel(w / 2, h / 2 + off)));
        int blue = result.getPixel(70, 80);
        assertEquals(255, Color.alpha(blue));
        assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 60);

        // Back closes the cut-out screen and returns to StartActivity.
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transparentPictureShowsNoBodyAndEmptyMask() throws Exception {
        // A fresh ARGB bitmap has every pixel transparent. The screen answers with a dialog rather
        // than the loading view, and its OK button closes it.
        DTG_Constant.originalbmp = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        Activity_Auto_Erase_Selection screen = Robolectric.buildActivity(Activity_Auto_Erase_Selection.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Auto_Erase_Selection.class)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.view_loading).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        Cut_Out_TouchView touch = screen.findViewById(R.id.cutout_touch_view);
        Bitmap mask = touch.getMaskBitmap();
        // The mask starts empty. The test then draws a vertical stroke through the centre, from a
        // quarter to three quarters of the drawn height. It should paint (50,75) red and leave
        // (5,75), far to the left, empty.
        assertEquals(0, Color.alpha(mask.getPixel(50, 75)));
        // the brush (selected from the start) paints the empty mask
        int[] at = new int[2];
        touch.getLocationInWindow(at);
        float[] tl = touch.getImageLocation().getTopLeft();
        float[] br = touch.getImageLocation().getBottomRight();
        float x = at[0] + (tl[0] + br[0]) / 2;
        float y0 = at[1] + tl[1] + (br[1] - tl[1]) / 4;
        float y1 = at[1] + tl[1] + (br[1] - tl[1]) * 3 / 4;
        touch(screen, MotionEvent.ACTION_DOWN, x, y0);
        touch(screen, MotionEvent.ACTION_MOVE, x, y1);
        touch(screen, MotionEvent.ACTION_UP, x, y1);
        assertEquals(Color.RED, mask.getPixel(50, 75));
        assertEquals(0, Color.alpha(mask.getPixel(5, 75)));

        // Cancel finishes the screen.
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void halfSureMaskIsKeptWithoutNoBodyDialog() throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.argb(128, 200, 120, 80)); // person confidence 0.5 everywhere
        Cut_Out_TouchView touch = open(picture).findViewById(R.id.cutout_touch_view);
        // A mask alpha above 100 at the centre, and no dialog at all.
        assertTrue(Color.alpha(touch.getMaskBitmap().getPixel(50, 75)) > 100);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pinchZoomsAndDrawsNoStroke() throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Activity_Auto_Erase_Selection screen = open(picture);
        screen.findViewById(R.id.btn_eraser).performClick();
        Cut_Out_TouchView touch = screen.findViewById(R.id.cutout_touch_view);
        int[] at = new int[2];
        touch.getLocationInWindow(at);
        float[] tl = touch.getImageLocation().getTopLeft();
        float[] br = touch.getImageLocation().getBottomRight();
        float width = br[0] - tl[0];
        float x = at[0] + tl[0] + width / 2, y = at[1] + (tl[1] + br[1]) / 2;
        // Pointer index 1 shifted into the action bits marks the second finger in POINTER_DOWN and
        // POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        EditFrameActivityTest.send(screen, MotionEvent.ACTION_DOWN, x - 10, y);
        EditFrameActivityTest.send(screen, MotionEvent.ACTION_POINTER_DOWN | second, x - 10, y, x + 10, y);
        // The fingers spread from 20 px to 80 px apart, four times the starting distance. The test
        // only requires the drawn width to more than double.
        for (int d = 10; d <= 40; d += 5) {
            EditFrameActivityTest.send(screen, MotionEvent.ACTION_MOVE, x - d, y, x + d, y);
        }
        EditFrameActivityTest.send(screen, MotionEvent.ACTION_POINTER_UP | second, x - 40, y, x + 40, y);
        EditFrameActivityTest.send(screen, MotionEvent.ACTION_UP, x - 40, y);
        // The eraser is selected, yet after the pinch the mask left of the centre is still opaque
        // and undo stays disabled, so no stroke was recorded.
        assertTrue(touch.getImageLocation().getCurrentWidth() > width * 2);
        assertEquals(255, Color.alpha(touch.getMaskBitmap().getPixel(42, 75)));
        assertFalse(screen.findViewById(R.id.btn_undo).isEnabled());
    }

    /**
     * Seeds the picture, runs the full lifecycle and returns once the cut-out animation container
     * has been removed from the layout.
     */
    private static Activity_Auto_Erase_Selection open(Bitmap picture) throws Exception {
        DTG_Constant.originalbmp = picture;
        Activity_Auto_Erase_Selection screen = Robolectric.buildActivity(Activity_Auto_Erase_Selection.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Auto_Erase_Selection.class)).setup().get();
        waitFor(() -> screen.findViewById(R.id.cut_out_anim_container) == null);
        return screen;
    }

    /**
     * A single-pointer event with the same down and event time, dispatched through the activity so
     * it reaches whichever view lies under (x, y) in window coordinates. It is recycled once
     * dispatched.
     */
    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The condition is checked before each round, so it can pass without any idling. Each round
     * advances the main looper by 50 ms and sleeps 10 ms so background threads can post. After 400
     * rounds without success, the final assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met;
        for (int i = 0; !(met = condition.getAsBoolean()) && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    /**
     * Draws the laid-out decor view into a bitmap of the same size and writes it as a PNG under
     * target/ relative to the working directory. The bitmap is returned for pixel checks. The
     * window must already have a non-zero size, because createBitmap rejects a zero width or
     * height.
     */
    private static Bitmap save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }
}
