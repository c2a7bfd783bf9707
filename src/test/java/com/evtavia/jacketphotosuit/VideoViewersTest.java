/*
 * Tests the single-video viewer and the video pager against real one-frame MP4 files that
 * saveVideo writes with jcodec into the public Movies folder read by AlbumHelper.loadVideos. Each
 * file's age sets its lastModified time, and the pager test expects the newest first. Playback is
 * checked through ShadowVideoView state and the view's position, and pages through the path set on
 * each page's video view. The click, launcher and provider helpers come from GifViewersTest.
 */
package com.evtavia.jacketphotosuit;

import static com.evtavia.jacketphotosuit.GifViewersTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtavia.jacketphotosuit.mycreation.ViewVideoPagerActivity;
import com.universalvideoview.UniversalVideoView;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoViewersTest {

    @Before
    public void setUp() throws Exception {
        // The storage preparation shared with GifViewersTest runs before every test.
        GifViewersTest.prepareStorage();
    }

    @Test
    public void videoScreenPlaysPausesAndRewinds() throws Exception {
        // Age 0: the file is modified now.
        File video = saveVideo("play.mp4", 0);
        // The path goes in under video_path, the key SaveActivity also uses when it opens its
        // viewers.
        ActivityController<ViewVideoActivity> controller = Robolectric.buildActivity(ViewVideoActivity.class,
                new Intent().putExtra("video_path", video.getAbsolutePath())).setup();
        Activity activity = controller.get();
        UniversalVideoView view = activity.findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(view);
        // onCreate set this path on the view and started playback.
        assertEquals(video.getAbsolutePath(), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Paused while playing: plays again on resume.
        controller.pause().resume();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The controller's tap pauses it; paused: stays paused, rewound to 100 ms, on resume.
        activity.findViewById(R.id.media_controller).performClick();
        // Moved to 900 ms so the rewind to 100 ms shows.
        view.seekTo(900);
        controller.pause().resume();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(100, view.getCurrentPosition());

        // Completion also rewinds to 100 ms; the listener is called with a null player, so it must
        // not use its argument.
        view.seekTo(900);
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(100, view.getCurrentPosition());

        // With no app installed for the package the button needs, it only toasts and starts
        // nothing.
        click(activity, R.id.iv_facebook_share);
        assertEquals("Facebook not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        GifViewersTest.installLauncher(activity, "com.facebook.katana");
        click(activity, R.id.iv_facebook_share);
        assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void videoPagerStaysOpenAtGivenFileAndDeletes() throws Exception {
        // Ages 1000, 2000 and 3000 ms: a is the newest file and c the oldest.
        File newest = saveVideo("a.mp4", 1000);
        File middle = saveVideo("b.mp4", 2000);
        File oldest = saveVideo("c.mp4", 3000);
        // Opened at the middle file, which must be page 1 of 3.
        ActivityController<ViewVideoPagerActivity> controller = Robolectric.buildActivity(ViewVideoPagerActivity.class,
                new Intent().putExtra("video_path", middle.getAbsolutePath())).setup();
        ViewVideoPagerActivity activity = controller.get();
        // Posted work runs; the pager must neither close nor start another screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ViewPager pager = activity.findViewById(R.id.videoPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(middle.getAbsolutePath(), pagePath(pager, 1));

        click(activity, R.id.iv_share_image);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // The status button's wrapped intent is checked by assertProviderUri.
        click(activity, R.id.iv_status);
        GifViewersTest.assertProviderUri(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));

        // Delete, then the confirm dialog's positive button.
        click(activity, R.id.iv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the middle file is gone; the pager drops its page and shows page 0, the newest.
        assertFalse(middle.exists());
        assertTrue(newest.exists() && oldest.exists());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(newest.getAbsolutePath(), pagePath(pager, 0));
        assertEquals(oldest.getAbsolutePath(), pagePath(pager, 1));
        assertFalse(activity.isFinishing());

        // Recreated (e.g. rotated) while the delete dialog is up: the dialog closes, the pages show their videos.
        click(activity, R.id.iv_delete);
        // Recreated while the delete dialog is still up.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(oldest.getAbsolutePath(), pagePath(activity.findViewById(R.id.videoPager), 1));
        // No fragment tagged dialog is left after recreation.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void videoPagerClosesWhenFolderCannotBeListed() throws Exception {
        // A file where the folder should be: it exists, but listing it gives null.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Motion In Photo Videos/Video");
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        // The pager finishes straight after setup.
        assertTrue(Robolectric.buildActivity(ViewVideoPagerActivity.class).setup().get().isFinishing());
    }

    /** The video path set on the page's video view. */
    private static String pagePath(ViewPager pager, int position) {
        PagerAdapter adapter = pager.getAdapter();
        // instantiateItem hands back the fragment for that position; requireView fails if the
        // fragment has no view yet.
        Fragment page = (Fragment) adapter.instantiateItem(pager, position);
        return shadowOf((UniversalVideoView) page.requireView().findViewById(R.id.videoView)).getVideoPath();
    }

    /** A one-frame MP4 in the folder AlbumHelper.loadVideos reads. */
    private static File saveVideo(String name, long age) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Motion In Photo Videos" + File.separator + "Video");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // jcodec encoder at 1 frame per second; one 16x16 green frame makes a one-frame file once
        // finish() writes it out.
        AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(file, 1);
        encoder.encodeImage(frame);
        encoder.finish();
        // Back-dates the file by age ms, which sets its place in the pager's order.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }
}
