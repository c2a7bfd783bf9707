package com.evtavia.jacketphotosuit.Delaunay;

import android.graphics.Bitmap;

import com.evtavia.jacketphotosuit.beans.Ponto;

public class Delaunay {
    private Bitmap imagemDelaunay;

    public Delaunay(Bitmap imagemDelaunay) {
        this.imagemDelaunay = imagemDelaunay;
    }

    public void setImagemDelaunay(Bitmap imagemDelaunay) {
        this.imagemDelaunay = imagemDelaunay;
    }

    public void addPonto(Ponto ponto) {
        throw new UnsupportedOperationException("issue #7");
    }

    public Bitmap getTriangulosStatics(Bitmap.Config config) {
        throw new UnsupportedOperationException("issue #7");
    }
}
