/*
 * Tests the single GIF viewer and the GIF pager against real files. saveGif writes a small
 * two-frame GIF built by gif() into the external Movies folder named after the app, and sets its
 * last-modified time back by a chosen age. Before each test prepareStorage points the public
 * folders at external storage and empties FileProvider's cache of roots; after each, Glide is torn
 * down. click() lets a second of looper time pass before every tap and drains the looper after it,
 * and installLauncher registers a launcher activity so share paths that look for an installed
 * package find one.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evtavia.jacketphotosuit.mycreation.ViewGifPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GifViewersTest {

    @Before
    public void setUp() throws Exception {
        prepareStorage();
    }

    /** As on a device, the public folders lie in external storage; FileProvider forgets the previous test's roots. */
    static void prepareStorage() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps resolved path roots in a private static map; clearing it through
        // reflection makes the next lookup build them again from this test's storage root.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void gifScreenShowsFirstFrameSharesAndGoesHome() throws Exception {
        File gif = saveGif("first.gif", 0);
        Activity activity = Robolectric.buildActivity(ViewGifActivity.class,
                new Intent().putExtra("video_path", gif.getAbsolutePath())).setup().get();
        ImageView view = activity.findViewById(R.id.gifView);
        waitForDrawable(view);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The first frame is red, so the centre of the drawn view is red; the blue second frame
        // would only appear later.
        assertEquals(Color.RED, shot.getPixel(view.getWidth() / 2, view.getHeight() / 2));
        // Opening the screen once leaves COUNT at 1 in MyPref.
        assertEquals(1, activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("COUNT", 0));

        click(activity, R.id.iv_share_image);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, which must carry a content URI.
        assertProviderUri(chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        click(activity, R.id.iv_home);
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whatsAppShareNeedsWhatsApp() throws Exception {
        File gif = saveGif("wa.gif", 0);
        Activity activity = Robolectric.buildActivity(ViewGifActivity.class,
                new Intent().putExtra("video_path", gif.getAbsolutePath())).setup().get();
        click(activity, R.id.iv_whatsup_share);
        // With no launcher registered for the package, the share only shows a toast and starts
        // nothing.
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        installLauncher(activity, "com.whatsapp");
        click(activity, R.id.iv_whatsup_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/gif", share.getType());
        assertProviderUri(share);
    }

    @Test
    public void gifPagerOpensAtGivenFileSharesAndDeletes() throws Exception {
        // Ages in milliseconds set last-modified times so that a.gif is oldest and c.gif newest.
        File oldest = saveGif("a.gif", 3000);
        File middle = saveGif("b.gif", 2000);
        File newest = saveGif("c.gif", 1000);
        Activity activity = Robolectric.buildActivity(ViewGifPagerActivity.class,
                new Intent().putExtra("video_path", middle.getAbsolutePath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.videoPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Opened at the middle file, the pager starts at index 1 of 3.
        assertEquals(1, pager.getCurrentItem());

        click(activity, R.id.iv_instagram_share);
        assertEquals("Instagram not installed", ShadowToast.getTextOfLatestToast());
        installLauncher(activity, "com.instagram.android");
        click(activity, R.id.iv_instagram_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", share.getPackage());
        // Only the file names are compared, since the stream URI's full form is not checked here.
        assertEquals(Uri.fromFile(middle).getLastPathSegment(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        click(activity, R.id.iv_status);
        Intent status = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertProviderUri(status);
        assertEquals("image/gif", status.getType());

        // The negative button leaves the file in place; the positive one on the next tap deletes
        // it and drops the pager to two pages without closing the screen.
        click(activity, R.id.iv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(middle.exists());

        click(activity, R.id.iv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(middle.exists());
        assertTrue(oldest.exists() && newest.exists());
        pager = activity.findViewById(R.id.videoPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());

        // Deleting the last two files empties the pager, and the screen then finishes.
        for (int i = 0; i < 2; i++) {
            click(activity, R.id.iv_delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(oldest.exists() || newest.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gifPagerClosesWhenFolderCannotBeListed() throws Exception {
        // A file where the folder should be: it exists, but listing it gives null.
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies/"
                + RuntimeEnvironment.getApplication().getString(R.string.app_name) + " Videos");
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        // Built without an intent; the folder path holds a plain file, so listing it yields null
        // and the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ViewGifPagerActivity.class).setup().get().isFinishing());
    }

    static void click(Activity activity, int id) {
        // 1100 ms of looper time pass first; idle() afterwards runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void installLauncher(Activity activity, String packageName) {
        // The package gets an activity with an ACTION_MAIN and CATEGORY_LAUNCHER filter in the
        // shadow package manager, so it appears installed; the .Main class is never started.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    static void assertProviderUri(Intent share) {
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content scheme and the app's provider authority show the file was wrapped by
        // FileProvider rather than shared as a file URI.
        assertEquals("content", uri.getScheme());
        assertEquals("com.evtavia.jacketphotosuit.provider", uri.getAuthority());
    }

    private static void waitForDrawable(ImageView view) throws InterruptedException {
        // Glide decodes off the main thread, so this polls up to 500 times, idling and sleeping 10
        // ms each round, before requiring a drawable.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
    }

    /** A GIF in the folder AlbumHelper.loadGifString reads: a red frame, then a blue one. */
    private static File saveGif(String name, long age) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Movies/"
                + RuntimeEnvironment.getApplication().getString(R.string.app_name) + " Videos");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(gif(8, 8));
        }
        // age is subtracted from now, so a larger age gives an older file.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /** GIF89a with a 4-colour table (red, blue, ...) and two solid frames, 1 s each. */
    static byte[] gif(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('G'); out.write('I'); out.write('F'); out.write('8'); out.write('9'); out.write('a');
        // Width and height are written as their low byte followed by a zero, so only sizes under
        // 256 come out right.
        out.write(w); out.write(0); out.write(h); out.write(0);
        out.write(0x81); out.write(0); out.write(0);
        out.write(new byte[]{(byte) 255, 0, 0, 0, 0, (byte) 255, 0, 0, 0, 0, 0, 0}, 0, 12);
        for (int index = 0; index < 2; index++) {
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, 100, 0, 0, 0}, 0, 8);
            out.write(new byte[]{0x2C, 0, 0, 0, 0, (byte) w, 0, (byte) h, 0, 0}, 0, 10);
            out.write(2);
            // Every pixel code follows a clear code, so codes stay 3 bits wide.
            byte[] data = new byte[(((2 * w * h + 1) * 3) + 7) / 8];
            int bit = 0;
            for (int p = 0; p <= 2 * w * h; p++) {
                // Even steps write code 4, odd steps write the frame's index, and one final step
                // writes 5.
                int code = p == 2 * w * h ? 5 : p % 2 == 0 ? 4 : index;
                for (int b = 0; b < 3; b++, bit++) {
                    // Bits are packed least significant first, and a code that spills past a byte
                    // continues in the next one.
                    data[bit / 8] |= ((code >> b) & 1) << (bit % 8);
                }
            }
            // The whole image goes out as a single sub-block, so its length must fit in the one
            // byte written here; 49 for 8x8.
            out.write(data.length);
            out.write(data, 0, data.length);
            // An empty sub-block ends this frame's image data.
            out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }
}
