/*
 * Tests the saved creations list, reached through the home screen's mycreation button. Pictures
 * are written into a folder named AppData.appName in external storage, next to a tiny PNG and a
 * text file, and the grid is expected to show only the two real pictures. Because the grid order
 * is not fixed, each cell is identified by the colours drawn into it. Share, zoom, menu, up and
 * back are then checked by the intents they start.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private final File folder = new File(Environment.getExternalStorageDirectory() + "/" + AppData.appName);

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** Left half one colour, right half another, ten noisy rows on top so the PNG is over 1 KB. */
    private File savePicture(String name, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // Seeding with the name's hash makes each file's noise, and so its size, repeat from run
        // to run.
        Random random = new Random(name.hashCode());
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                // Ten rows of random opaque colours keep PNG compression from shrinking the file
                // under the 1 KB checked below; the remaining rows split at x 60 into the left and
                // right colours.
                b.setPixel(x, y, y < 10 ? 0xFF000000 | random.nextInt() : x < 60 ? left : right);
            }
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 1024);
        return file;
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A file of zero bytes with the given length, for entries that should not appear in
            // the grid.
            out.write(new byte[size]);
        }
    }

    private static MyCreationActivity openFromHome() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity home = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // The list is reached through the real home button, and the returned activity is built
        // from the intent that button started.
        home.findViewById(R.id.mycreation).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyCreationActivity.class, next).setup().get();
    }

    /** Waits for Glide, then reads the colours drawn at the left and right of the view's middle row. */
    private static int[] shownColours(ImageView view) throws Exception {
        // Glide loads asynchronously, so this polls up to 500 times, idling and sleeping 10 ms
        // each round.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("picture never shown", view.getDrawable());
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Quarter and three-quarter width on the middle row fall inside the left and right halves,
        // away from the noisy top rows.
        return new int[]{shot.getPixel(view.getWidth() / 4, view.getHeight() / 2),
                shot.getPixel(view.getWidth() * 3 / 4, view.getHeight() / 2)};
    }

    @Test
    public void listsSharesAndZoomsCreations() throws Exception {
        // Shared with GifViewersTest so FileProvider resolves paths under this test's storage.
        GifViewersTest.prepareStorage();
        folder.mkdirs();
        File red = savePicture("red.png", Color.RED, Color.BLUE);
        File green = savePicture("green.png", Color.GREEN, Color.YELLOW);
        write(new File(folder, "tiny.png"), 100);
        write(new File(folder, "notes.txt"), 4000);

        MyCreationActivity screen = openFromHome();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.rv_mycreation);
        // Four files exist but only two cells: the 100-byte PNG and the text file are left out.
        assertEquals(2, grid.getChildCount());

        File[] shown = new File[2];
        for (int i = 0; i < 2; i++) {
            int[] colours = shownColours(grid.getChildAt(i).findViewById(R.id.iv_creation));
            // The left colour tells which file a cell shows.
            shown[i] = colours[0] == Color.RED ? red : green;
            int[] expected = shown[i] == red ? new int[]{Color.RED, Color.BLUE} : new int[]{Color.GREEN, Color.YELLOW};
            assertArrayEquals(expected, colours);
        }
        assertTrue(shown[0] != shown[1]);

        grid.getChildAt(1).findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream must be exactly the provider URI of the file shown in the second cell.
        assertEquals(FileProvider.getUriForFile(screen, "com.evtavia.jacketphotosuit.provider", shown[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(AppData.appName));

        grid.getChildAt(0).findViewById(R.id.iv_creation).performClick();
        Intent zoom = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreationZoom.class.getName(), zoom.getComponent().getClassName());
        // Opening the zoom starts CreationZoom and closes the list.
        assertTrue(screen.isFinishing());
        CreationZoom zoomScreen = Robolectric.buildActivity(CreationZoom.class, zoom).setup().get();
        int[] expected = shown[0] == red ? new int[]{Color.RED, Color.BLUE} : new int[]{Color.GREEN, Color.YELLOW};
        assertArrayEquals(expected, shownColours(zoomScreen.findViewById(R.id.iv_zoom)));
    }

    @Test
    public void noFolderBackUpAndMenu() {
        // No folder is created here, and the grid ends up with no children.
        MyCreationActivity screen = openFromHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_mycreation)).getChildCount());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppData.shareText + AppData.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.moreapp));
        assertEquals(Uri.parse(AppData.moreAppsUrl), shadowOf(screen).getNextStartedActivity().getData());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.rate_us));
        assertEquals(Uri.parse(AppData.playStoreUrl), shadowOf(screen).getNextStartedActivity().getData());

        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), up.getComponent().getClassName());
        // The flags are compared with equals, so CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags());
        assertTrue(screen.isFinishing());

        MyCreationActivity again = openFromHome();
        // Back from a fresh list also starts the home screen and finishes the list.
        again.onBackPressed();
        assertEquals(StartActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
