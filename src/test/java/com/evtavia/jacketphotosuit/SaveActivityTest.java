/*
 * Drives SaveActivity end to end under Robolectric with a project stored by storeProject: a 64x48
 * red and blue checkerboard, a mask over the top-right corner and three Ponto entries. Each test
 * starts the screen through start, clicks its buttons, and uses waitFor to pump the main looper
 * until the background save reports back. The GIF and MP4 tests then decode the written file with
 * Glide's GIF decoder or jcodec and check frame count, size, looping and which pixels move. The
 * last two tests cover a failing GIF write and a screen recreated while a save runs.
 * Helper.FinalImagePath is static and outlives a test, so the MP4 test clears it before saving.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.evtavia.jacketphotosuit.beans.Ponto;
import com.evtavia.jacketphotosuit.beans.Projeto;
import com.evtavia.jacketphotosuit.controllers.Utils;
import com.evtavia.jacketphotosuit.database.DatabaseHandler;
import com.evtavia.jacketphotosuit.myalbum.AlbumHelper;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** SaveActivity with a stored 64x48 project (two moving points, one anchor, a still top-right corner). */
@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    /**
     * Robolectric's application context; its files directory holds the PNGs and DatabaseHandler is
     * opened on it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Checkerboard of 4 px red / blue squares; the mask covers x 48..63, y 0..15. */
    private Projeto storeProject(int time, int resolution) throws Exception {
        // Square parity decides the colour: (0,0) gives 0+0, even, so red; (5,2) gives 1+0, odd,
        // so blue; each 4x4 block differs from its neighbours.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                picture.setPixel(x, y, (x / 4 + y / 4) % 2 == 0 ? Color.RED : Color.BLUE);
        // A new ARGB_8888 bitmap starts fully transparent; clipRect limits drawColor to x 48..63,
        // y 0..15, so only that corner becomes opaque black.
        Bitmap mask = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.clipRect(48, 0, 64, 16);
        canvas.drawColor(Color.BLACK);
        ArrayList<Ponto> points = new ArrayList<>();
        // The four-argument points give a start and an end; 20,24 to 28,24 is the one the GIF test
        // watches, scaled by 600/64 = 9.375 to 187.5,225 and 262.5,225.
        points.add(new Ponto(20, 24, 28, 24));
        points.add(new Ponto(40, 36, 40, 44));
        points.add(new Ponto(32, 10));
        // Id 0 and the name "test", then width, height, output resolution and time in ms, then the
        // two file URIs. updateProjeto writes it to the database, where the GIF test later reads
        // the saved time back by getId().
        Projeto projeto = new Projeto(0, "test", 64, 48, resolution, time, png(picture, "picture"), png(mask, "mask"), points);
        projeto.updateProjeto(DatabaseHandler.getInstance(app));
        return projeto;
    }

    private String png(Bitmap bitmap, String name) throws Exception {
        File file = new File(app.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Started as the app would: the project goes through a Parcel, the screen gets 3 s of uptime. */
    private ActivityController<SaveActivity> start(Projeto projeto) {
        Intent intent = new Intent(app, SaveActivity.class).putExtra(SaveActivity.INTENT_PROJETO, projeto);
        // Writing the Intent into a Parcel and reading it back hands SaveActivity a Projeto
        // rebuilt from bytes, so the screen sees only what Projeto writes to and reads from a
        // Parcel.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // Without the app's class loader the Projeto extra could not be unmarshalled when
        // SaveActivity reads it.
        intent.setExtrasClassLoader(Projeto.class.getClassLoader());
        // setup() takes the activity through create, start, resume and a visible window before
        // returning.
        ActivityController<SaveActivity> controller = Robolectric.buildActivity(SaveActivity.class, intent).setup();
        // Advances the paused main looper's clock by 3 s, running anything posted with a delay up
        // to that point before the test touches the screen.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return controller;
    }

    /**
     * Polls done for up to 300 000 ms (5 minutes). Each pass first fails with "timed out" once
     * past the deadline, then runs pending main-thread messages so results posted back from
     * background work land, then sleeps 50 ms to give worker threads time.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 300_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String text(SaveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gifButtonWritesLoopingGifWhereAlbumListsIt() throws Exception {
        // 3000 ms and width 600: the labels read "3 seconds" and "600x450", since 600 * 48 / 64 =
        // 450.
        Projeto projeto = storeProject(3000, 600);
        SaveActivity activity = start(projeto).get();
        assertEquals("3 seconds", text(activity, R.id.txtTimeSave));
        assertEquals("600x450", text(activity, R.id.txResolucaoSave));

        // A press at the bar's middle, a drag to x 0 and a release, with event times 10 ms apart,
        // move the speed bar to its left end, and the shown time drops to 2 seconds.
        SeekBar speed = activity.findViewById(R.id.seekbarSpeed);
        long now = SystemClock.uptimeMillis();
        float y = speed.getHeight() / 2f;
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, speed.getWidth() / 2f, y, 0));
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 0, y, 0));
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 0, y, 0));
        assertEquals("2 seconds", text(activity, R.id.txtTimeSave));

        // Starts the GIF save; the next two clicks come right after it.
        activity.findViewById(R.id.txtGIF).performClick();
        // within 3 s of the last click: ignored
        activity.findViewById(R.id.txtSaveClose).performClick();
        activity.findViewById(R.id.txtSave).performClick();
        // Neither later click took effect: the screen is still open and no video saver was
        // created.
        assertFalse(activity.isFinishing());
        assertNull(activity.videoSaver);

        // Waits until the save finishes and the screen starts its next activities.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the latest first: the viewer, on top of CreationZoom (no ad)
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewGifActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(CreationZoom.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The viewer gets the written file's path under video_path.
        String path = viewer.getStringExtra("video_path");
        assertTrue(activity.isFinishing());
        assertTrue(AlbumHelper.Companion.loadGifString(app).contains(path));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // The shortened time is stored back on the project as 2000 ms.
        assertEquals(2000, DatabaseHandler.getInstance(app).getProjeto(projeto.getId()).getTimeSave());

        // Glide's standalone decoder reads the file; BitmapPoolAdapter allocates fresh bitmaps
        // instead of pooling them.
        byte[] gif = Files.readAllBytes(new File(path).toPath());
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()),
                new GifHeaderParser().setData(gif).parseHeader(), ByteBuffer.wrap(gif));
        assertEquals(60, decoder.getFrameCount()); // 2 s at 30 fps
        assertEquals(600, decoder.getWidth());
        assertEquals(450, decoder.getHeight());
        assertEquals(0, decoder.getNetscapeLoopCount()); // endless
        // Delay of the first frame in ms: GIF stores delays in hundredths of a second, so 30 fps
        // comes back as 3 hundredths, 30 ms rather than 33.
        assertEquals(30, decoder.getDelay(0));
        Bitmap[] frames = new Bitmap[60];
        // advance() comes before each getNextFrame(); each frame is copied so every slot holds its
        // own pixels.
        for (int i = 0; i < frames.length; i++) {
            decoder.advance();
            frames[i] = decoder.getNextFrame().copy(Bitmap.Config.ARGB_8888, false);
        }
        // around the point moving right (scaled 187,225 -> 262,225) frame 15 differs from frame 0 ...
        int moved = changed(frames[0], frames[15], 140, 180, 300, 270);
        assertTrue(moved > 2000);
        // ... the loop has no seam: from the last frame to the first little changes ...
        assertTrue(changed(frames[59], frames[0], 140, 180, 300, 270) < moved / 4);
        // ... and nothing changes in the masked corner (scaled 450..600 x 0..150)
        for (int i = 1; i < 60; i += 7)
            assertEquals(0, changed(frames[0], frames[i], 455, 5, 595, 145));
    }

    /** Pixels of the box where some channel differs by more than 24. */
    private static int changed(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        // Counts pixels in the half-open box [left, right) x [top, bottom); a pixel counts when
        // red, green or blue differs by 25 or more, and alpha is not compared.
        int count = 0;
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) > 24 || Math.abs(Color.green(p) - Color.green(q)) > 24
                        || Math.abs(Color.blue(p) - Color.blue(q)) > 24)
                    count++;
            }
        return count;
    }

    @Test
    public void saveButtonWritesMp4WhereAlbumListsItAndOpensViewer() throws Exception {
        // FinalImagePath is static; clearing it means the wait below can only end on a value from
        // this save.
        Helper.FinalImagePath = null;
        SaveActivity activity = start(storeProject(2000, 604)).get(); // 604 x 453: an odd side
        // Back is refused while the screen is generating: a toast appears and the activity stays
        // open.
        activity.onBackPressed();
        assertEquals("Cant go back during generating", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.txtSave).performClick();
        // the viewer opens once the video is written, not before
        waitFor(() -> Helper.FinalImagePath != null || shadowOf(activity).peekNextStartedActivity() != null);
        String path = Helper.FinalImagePath;
        assertNotNull(path);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(path, viewer.getStringExtra("video_path"));
        assertTrue(AlbumHelper.Companion.loadVideos(app).contains(path));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // jcodec's MP4 demuxer reads the track metadata: 60 frames, which is 2000 ms at 30 fps.
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(path))).getVideoTrack().getMeta();
        assertEquals(60, meta.getTotalFrames());
        assertEquals(604, meta.getVideoCodecMeta().getSize().getWidth());
        // The project gives 604 * 48 / 64 = 453 rows, an odd number; the file holds 454.
        assertEquals(454, meta.getVideoCodecMeta().getSize().getHeight());
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(path)));
        int decoded = 0;
        // Decodes frames until getNativeFrame returns null, checking each one's cropped size and
        // counting them.
        for (Picture picture; (picture = grab.getNativeFrame()) != null; decoded++) {
            assertEquals(604, picture.getCroppedWidth());
            assertEquals(454, picture.getCroppedHeight());
        }
        assertEquals(60, decoded);

        // Lets 3 s pass so the close click falls outside the 3 s guard window and is honoured.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        activity.findViewById(R.id.txtSaveClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedGifSaveIsReportedOnceAndFreesTheScreen() throws Exception {
        File gifs = Utils.getPublicAlbumStorageDirGif();
        // delete() succeeds only on an empty folder or a file, and the short-circuit skips
        // createNewFile when it fails.
        assertTrue(gifs.delete() && gifs.createNewFile()); // a file where the GIF folder goes: the write fails
        SaveActivity activity = start(storeProject(2000, 600)).get();
        activity.findViewById(R.id.txtGIF).performClick();
        // The saver the click just created, kept in a local so the wait can read it.
        GIFSaver saver = activity.gifSaver;
        waitFor(() -> saver.getStatus() == AsyncTask.Status.FINISHED);
        // After the failure the saver reports not running, its progress dialog is hidden and the
        // window takes touches again.
        assertFalse(saver.isSaveProcessRunning());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // the path, then the error once: its message and "Gif not Save"
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Gif not Save", ShadowToast.getTextOfLatestToast());
        // No viewer is started for a failed save.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void recreatedScreenTakesOverTheRunningGifSaver() throws Exception {
        ActivityController<SaveActivity> controller = start(storeProject(2000, 600));
        controller.get().findViewById(R.id.txtGIF).performClick();
        GIFSaver saver = controller.get().gifSaver;
        // recreate() destroys the screen and builds a new one; the new one must hold the very same
        // saver rather than start a second.
        assertSame(saver, controller.recreate().get().gifSaver);
        // The new screen shows the progress dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waiting for the saver to finish keeps its worker from running on past the test.
        waitFor(() -> saver.getStatus() == AsyncTask.Status.FINISHED);
    }
}
