package com.evtavia.jacketphotosuit.views;

import android.graphics.Bitmap;

import java.io.OutputStream;

public class AnimatedGifEncoder {

    public void setFrameRate(float fps) {
        throw new UnsupportedOperationException("issue #7");
    }

    public boolean start(OutputStream os) {
        throw new UnsupportedOperationException("issue #7");
    }

    public boolean addFrame(Bitmap im) {
        throw new UnsupportedOperationException("issue #7");
    }

    public boolean finish() {
        throw new UnsupportedOperationException("issue #7");
    }
}
