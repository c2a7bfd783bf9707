package com.evtavia.jacketphotosuit.controllers;

import android.graphics.Bitmap;

import com.evtavia.jacketphotosuit.Delaunay.Delaunay;

public class FrameController {

    public static FrameController getInstance() {
        throw new UnsupportedOperationException("issue #7");
    }

    public Bitmap getFrameEmMovimento(Delaunay delaunay, int animationTime, int fps, float tempo, Bitmap.Config config) {
        throw new UnsupportedOperationException("issue #7");
    }

    public int getAlpha(int animationTime, float tempo) {
        throw new UnsupportedOperationException("issue #7");
    }
}
