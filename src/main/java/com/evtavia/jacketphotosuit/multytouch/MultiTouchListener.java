package com.evtavia.jacketphotosuit.multytouch;

import android.view.MotionEvent;
import android.view.View;

/** One finger drags the view; two fingers scale it about their centre (and rotate it when enabled).
 *  Works on the view's translation, scale and rotation; touch points are taken in the parent's coordinates. */
public class MultiTouchListener implements View.OnTouchListener {
    private boolean rotationEnabled = false;

    private int lastCount;
    private float lastX, lastY, lastDistance, lastAngle;

    public MultiTouchListener enableRotation(boolean enable) {
        this.rotationEnabled = enable;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resetting the count keeps the next gesture's first move from being applied as a
            // delta from this one.
            lastCount = 0;
            return true;
        }
        // the pointer that goes up is no longer one of the touching fingers
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] pts = new float[4];
        int count = 0;
        // At most two pointers are used; a third finger is ignored.
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skip) {
                pts[count * 2] = event.getX(i);
                pts[count * 2 + 1] = event.getY(i);
                count++;
            }
        }
        // into the parent's coordinates, which do not change when the view moves
        view.getMatrix().mapPoints(pts);
        for (int i = 0; i < 4; i += 2) {
            // The view matrix maps to coordinates relative to the view's left and top, so the
            // offset is added.
            pts[i] += view.getLeft();
            pts[i + 1] += view.getTop();
        }
        float x = pts[0], y = pts[1], distance = 0, angle = 0;
        if (count == 2) {
            x = (pts[0] + pts[2]) / 2;
            y = (pts[1] + pts[3]) / 2;
            distance = (float) Math.hypot(pts[2] - pts[0], pts[3] - pts[1]);
            angle = (float) Math.toDegrees(Math.atan2(pts[3] - pts[1], pts[2] - pts[0]));
        }

        // A change only applies when the finger count is unchanged, so a finger going down or up
        // just rebases the last values without a jump.
        if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            // The zero check guards the division; fingers going from 100 to 150 px apart give a
            // scale of 1.5.
            float scale = count == 2 && lastDistance > 0 ? distance / lastDistance : 1;
            float rotation = count == 2 && rotationEnabled ? angle - lastAngle : 0;
            // where the view's pivot is in the parent, turned and scaled about the fingers' centre
            float px = view.getLeft() + view.getPivotX() + view.getTranslationX() - lastX;
            float py = view.getTop() + view.getPivotY() + view.getTranslationY() - lastY;
            double rad = Math.toRadians(rotation);
            float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
            // With no rotation and a scale of 1 this moves the pivot by the centre's shift since
            // the last event, a plain drag.
            float nx = x + scale * (px * cos - py * sin);
            float ny = y + scale * (px * sin + py * cos);
            view.setTranslationX(nx - view.getLeft() - view.getPivotX());
            view.setTranslationY(ny - view.getTop() - view.getPivotY());
            view.setScaleX(view.getScaleX() * scale);
            view.setScaleY(view.getScaleY() * scale);
            view.setRotation(view.getRotation() + rotation);
        }
        lastCount = count;
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
