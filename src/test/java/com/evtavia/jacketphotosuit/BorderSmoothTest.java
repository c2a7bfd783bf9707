/*
 * Robolectric test for border smoothing. The picture is handed in through two static fields, and
 * the test reads the ImageView's bitmap after each seek-bar change. It checks that a non-zero
 * progress gives the opaque square a symmetric soft edge and that progress 0 gives back the
 * original pixels. It also checks the share and rate menu intents. Saving fails with a toast when
 * the target folder is blocked by a plain file; otherwise it writes the picture and opens the
 * editor with its path. settle keeps idling while a dialog shows, so background work can finish
 * first.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Border smoothing started as the eraser starts it (the erased picture in DTG_Constant.smoothbitmap). */
@RunWith(RobolectricTestRunner.class)
public class BorderSmoothTest {
    /**
     * Set by the test before seek and shown are used.
     */
    Border_Smooth_Activity activity;

    /**
     * Runs at least one round, then continues while the latest dialog is still showing. There is
     * no upper bound, so a dialog that never closes keeps the loop running.
     */
    void settle() throws Exception {
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Taps the point on the track that matches progress. For example, with width 500, padding 20
     * on each side and max 100, progress 10 gives x = 20 + 460 * 10 / 100 = 66. The test then
     * waits and checks that the bar landed exactly on that value.
     */
    void seek(int progress) throws Exception {
        SeekBar bar = activity.findViewById(R.id.seekbar);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        settle();
        assertEquals(progress, bar.getProgress());
    }

    /**
     * Assumes main_img holds a BitmapDrawable.
     */
    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.main_img)).getDrawable()).getBitmap();
    }

    @Test
    public void seekBarBlursTheBorderAndSaveOpensTheEditorWithTheFile() throws Exception {
        // 200x200, transparent around an opaque green 100x100 square
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 50; y < 150; y++) for (int x = 50; x < 150; x++) picture.setPixel(x, y, 0xFF30A050);
        DTG_Constant.smoothbitmap = Activity_Edit_Eraser.bitmap = picture;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<Border_Smooth_Activity> controller = Robolectric.buildActivity(Border_Smooth_Activity.class).setup();
        activity = controller.get();
        settle();
        assertTrue(shown().sameAs(picture));

        seek(10);
        Bitmap smooth = shown();
        int[] row = new int[200];
        // Reads row 100, through the square's middle. soft counts partly transparent pixels, while
        // left and right are the first and last pixels that are at least half opaque.
        smooth.getPixels(row, 0, 200, 0, 100, 200, 1);
        int soft = 0, left = -1, right = -1;
        for (int x = 0; x < 200; x++) {
            int a = Color.alpha(row[x]);
            if (a > 0 && a < 255) soft++;
            if (a >= 128 && left < 0) left = x;
            if (a >= 128) right = x;
        }
        assertTrue("soft edge pixels " + soft, soft >= 8);
        assertEquals(255, Color.alpha(row[100]));
        assertEquals(0x30A050, row[100] & 0xFFFFFF);
        // Equal margins on both sides: for example, left 52 and right 147 give 199 - 147 = 52.
        assertEquals("edges " + left + ".." + right, 199 - right, left, 2); // shrunk evenly on both sides

        seek(0);
        assertTrue(shown().sameAs(picture));
        controller.pause().resume(); // the Otto bus is unregistered and registered again
        shadowOf(activity).clickMenuItem(R.id.share_app);
        assertEquals(AppData.shareText + AppData.playStoreUrl, shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        assertEquals(AppData.playStoreUrl, shadowOf(activity).getNextStartedActivity().getDataString());

        // the picture cannot be written (a file stands where its folder goes): a message, no editor
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".temp");
        // DCIM is created first so that createNewFile succeeds. The assertion also proves .temp
        // did not exist beforehand. The file is deleted afterwards so the second save can create
        // the folder.
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        activity.findViewById(R.id.save_image_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to save the picture", ShadowToast.getTextOfLatestToast());
        assertTrue(temp.delete());

        activity.findViewById(R.id.save_image_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditFrameActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the file's path. The file sits in .temp, is 1000 px wide and has the
        // same pixels as DTG_Constant.defaultBitmap.
        File file = new File(next.getStringExtra("ImagePath"));
        assertTrue(file.getPath(), file.isFile() && file.getParentFile().getName().equals(".temp"));
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1000, written.getWidth());
        assertTrue(written.sameAs(DTG_Constant.defaultBitmap));
    }
}
