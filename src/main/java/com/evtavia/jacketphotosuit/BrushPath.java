/*
 * A Path that also carries the brush size, colour and softness it was drawn with, so each stroke
 * keeps its own settings; size defaults to 30 and softness to 4.
 */
package com.evtavia.jacketphotosuit;

import android.graphics.Path;

public class BrushPath extends Path {
    private float brushSize = 30.0f;
    private int color = -65536;
    private float softness = 4.0f;

    public float getSoftness() {
        return this.softness;
    }

    public void setSoftness(float softness) {
        this.softness = softness;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public float getBrushSize() {
        return this.brushSize;
    }
}
