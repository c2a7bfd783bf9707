package com.evtavia.jacketphotosuit.multytouch;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
    private boolean rotationEnabled = false;

    public MultiTouchListener enableRotation(boolean enable) {
        this.rotationEnabled = enable;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        throw new UnsupportedOperationException("issue #4");
    }
}
