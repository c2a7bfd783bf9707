/*
 * Robolectric tests for the frame editor and the sticker screen. The editor tests cover a
 * one-finger drag, a two-finger pinch and turn about the fingers' centre, adding and moving a
 * sticker, opening the eraser, and saving the editing area as a PNG. The sticker-screen test
 * covers its menu and a MultiTouchListener that scales without turning. ev builds multi-pointer
 * events in window coordinates, and send dispatches them and idles the looper; AutoCutOutTest
 * reuses send. centre and inParent map view geometry to window and parent coordinates so that
 * drawn positions can be checked after transformations.
 */
package com.evtavia.jacketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditFrameActivityTest {

    /** A window-coordinates touch event with one or more pointers (x0, y0, x1, y1 ...). */
    static MotionEvent ev(int action, float... xy) {
        // The values come in x,y pairs, so any odd trailing value is ignored. Pointer ids run
        // 0..n-1 in order, which makes each pointer's index equal to its id. The obtain call
        // passes no meta or button state, a precision of 1 and the touchscreen source.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Idling after dispatch lets any work posted by the touch handling finish before the next
     * assertion.
     */
    static void send(Activity a, int action, float... xy) {
        a.dispatchTouchEvent(ev(action, xy));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Centre of the view, as drawn, in window coordinates. */
    static float[] centre(View v) {
        // Scale and rotation happen about the pivot, which stays fixed, so the pivot plus
        // translation is where the centre is drawn. For example, with the parent at x 0, left 50,
        // pivot 100 and translationX 40, the result is x = 190.
        int[] loc = new int[2];
        ((View) v.getParent()).getLocationInWindow(loc);
        return new float[]{loc[0] + v.getLeft() + v.getPivotX() + v.getTranslationX(),
                loc[1] + v.getTop() + v.getPivotY() + v.getTranslationY()};
    }

    /** Where a point of the view's own coordinates lands in its parent. */
    static int[] inParent(View v, float x, float y) {
        // getMatrix holds the view's translation, scale and rotation relative to its left/top
        // corner, so adding left and top gives parent coordinates.
        float[] p = {x, y};
        v.getMatrix().mapPoints(p);
        return new int[]{Math.round(p[0] + v.getLeft()), Math.round(p[1] + v.getTop())};
    }

    @Test
    public void editMoveStickerSave() throws Exception {
        // picture: left half red, right half blue
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int y = 0; y < 100; y++) for (int x = 50; x < 100; x++) picture.setPixel(x, y, Color.BLUE);
        // The editor loads its picture from this static field.
        DTG_Constant.defaultBitmap = picture;
        EditFrameActivity editor = Robolectric.buildActivity(EditFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditFrameActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(editor);
        RelativeLayout area = editor.findViewById(R.id.edit_rel);
        ImageView img = editor.findViewById(R.id.edit_img);
        assertTrue(area.getWidth() > 200 && area.getHeight() > 200);

        // one finger drags
        float[] c = centre(img);
        send(editor, MotionEvent.ACTION_DOWN, c[0], c[1]);
        send(editor, MotionEvent.ACTION_MOVE, c[0] + 20, c[1] + 10);
        send(editor, MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 30);
        send(editor, MotionEvent.ACTION_UP, c[0] + 40, c[1] + 30);
        // Over a drag, the translation equals the finger's total movement.
        assertEquals(40, img.getTranslationX(), 0.01);
        assertEquals(30, img.getTranslationY(), 0.01);

        // two fingers 60 px right of the picture's centre spread from 40 to 80 px apart and turn by 90 degrees
        c = centre(img);
        // The fingers start 40 px apart horizontally and end 80 px apart vertically. The distance
        // doubles, giving scale 2, and the direction turns from 0 to 90 degrees.
        float fx = c[0] + 60, fy = c[1];
        send(editor, MotionEvent.ACTION_DOWN, fx - 20, fy);
        send(editor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fx - 20, fy, fx + 20, fy);
        send(editor, MotionEvent.ACTION_MOVE, fx, fy - 40, fx, fy + 40);
        assertEquals(2, img.getScaleX(), 0.001);
        assertEquals(2, img.getScaleY(), 0.001);
        assertEquals(90, img.getRotation(), 0.01);
        // scaled and turned about the fingers' centre: the picture's centre went from 60 px left of it to 120 px above it
        float[] after = centre(img);
        // The vector from the fingers' centre to the picture's centre, (-60, 0), turned by 90
        // degrees on screen (y down) becomes (0, -60); doubled, it becomes (0, -120).
        assertEquals(fx, after[0], 0.01);
        assertEquals(fy - 120, after[1], 0.01);
        // lifting one finger: the other drags on without a jump
        send(editor, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fx, fy - 40, fx, fy + 40);
        send(editor, MotionEvent.ACTION_MOVE, fx + 10, fy - 40);
        send(editor, MotionEvent.ACTION_UP, fx + 10, fy - 40);
        // The remaining finger moves 10 px right, so the centre moves by exactly that.
        assertEquals(fx + 10, centre(img)[0], 0.01);
        assertEquals(fy - 120, centre(img)[1], 0.01);

        // sticker: the sticker screen's own grid gives the result
        editor.findViewById(R.id.btn_sticker).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(StickerSelectorListActivity.class.getName(), request.intent.getComponent().getClassName());
        StickerSelectorListActivity stickers = Robolectric.buildActivity(StickerSelectorListActivity.class, request.intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView gv = stickers.findViewById(R.id.gv);
        // The grid shows 40 stickers. Clicking position 2 finishes the screen with RESULT_OK and
        // the drawable id in "res".
        assertEquals(40, gv.getAdapter().getCount());
        gv.performItemClick(gv.getChildAt(2), 2, gv.getItemIdAtPosition(2));
        assertTrue(stickers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        Intent result = shadowOf(stickers).getResultIntent();
        assertEquals(R.drawable.s3, result.getIntExtra("res", 0));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The sticker is added as the area's second child and centred horizontally to within 1 px.
        assertEquals(2, area.getChildCount());
        ImageView sticker = (ImageView) area.getChildAt(1);
        assertNotNull(sticker.getDrawable());
        assertTrue(sticker.getWidth() > 0);
        assertEquals(area.getWidth() / 2f, sticker.getLeft() + sticker.getWidth() / 2f, 1);
        // the sticker is movable too, on its own
        c = centre(sticker);
        send(editor, MotionEvent.ACTION_DOWN, c[0], c[1]);
        send(editor, MotionEvent.ACTION_MOVE, c[0] - 100, c[1] + 100);
        send(editor, MotionEvent.ACTION_UP, c[0] - 100, c[1] + 100);
        // The drag moves only the view under the finger; the picture's centre stays where it was.
        assertEquals(-100, sticker.getTranslationX(), 0.01);
        assertEquals(fx + 10, centre(img)[0], 0.01);

        // erase opens the manual eraser
        editor.findViewById(R.id.btn_erase).performClick();
        assertEquals(Activity_Edit_Eraser.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // save: a PNG of the editing area in the creations folder, then My Creation
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + AppData.appName);
        editor.findViewById(R.id.btn_save).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(area.getWidth(), png.getWidth());
        assertEquals(area.getHeight(), png.getHeight());
        // the picture's left half is now above its centre, the right half below (turned by 90 degrees)
        float w = img.getWidth(), h = img.getHeight();
        // These are points 30 px left and right of the picture's centre in its own coordinates.
        // After the 90 degree turn, the red one lies above the blue one in the saved PNG.
        int[] red = inParent(img, w / 2 - 30, h / 2), blue = inParent(img, w / 2 + 30, h / 2);
        assertTrue(red[1] < blue[1]);
        assertEquals(Color.RED, png.getPixel(red[0], red[1]));
        assertEquals(Color.BLUE, png.getPixel(blue[0], blue[1]));
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stickerMenuAndZoomWithoutRotation() {
        StickerSelectorListActivity stickers = Robolectric.buildActivity(StickerSelectorListActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(stickers);
        shadow.clickMenuItem(R.id.share_app);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppData.shareText + AppData.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        shadow.clickMenuItem(R.id.rate_us);
        assertEquals(AppData.playStoreUrl, shadow.getNextStartedActivity().getDataString());
        // home goes back to the editor
        assertTrue(shadow.clickMenuItem(android.R.id.home));
        Intent home = shadow.getNextStartedActivity();
        assertEquals(EditFrameActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(stickers.isFinishing());

        // the eraser's zoom mode: a listener without rotation scales but does not turn
        View view = new View(stickers);
        com.evtavia.jacketphotosuit.multytouch.MultiTouchListener zoom = new com.evtavia.jacketphotosuit.multytouch.MultiTouchListener();
        // The second finger goes from 30 px to the right of the first to 40 px above it. The
        // distance ratio 40/30 becomes the scale, while the 90 degree turn leaves the rotation at
        // 0.
        zoom.onTouch(view, ev(MotionEvent.ACTION_DOWN, 100, 100));
        zoom.onTouch(view, ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 130, 100));
        zoom.onTouch(view, ev(MotionEvent.ACTION_MOVE, 100, 100, 100, 60));
        assertEquals(0, view.getRotation(), 0.001);
        assertEquals(40 / 30f, view.getScaleX(), 0.001);
    }
}
