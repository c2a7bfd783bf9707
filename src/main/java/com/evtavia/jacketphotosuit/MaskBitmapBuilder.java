/*
 * Turns an ML Kit segmentation mask into a red overlay bitmap of the same size, where pixels with
 * higher foreground confidence are more opaque. Call buildMaskBitmap before the getters; until
 * then getMaskBitmap returns null and hasMaskPixels returns false.
 */
package com.evtavia.jacketphotosuit;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.mlkit.vision.segmentation.SegmentationMask;

import java.nio.ByteBuffer;

public class MaskBitmapBuilder {
    private SegmentationMask segmentationMask;
    private boolean hasMaskPixels;
    private Bitmap maskBitmap;

    public MaskBitmapBuilder(SegmentationMask segmentationMask) {
        this.segmentationMask = segmentationMask;
    }

    public Bitmap getMaskBitmap() {
        return this.maskBitmap;
    }

    public boolean hasMaskPixels() {
        return this.hasMaskPixels;
    }

    public void buildMaskBitmap() {
        ByteBuffer buffer = this.segmentationMask.getBuffer();
        int maskWidth = this.segmentationMask.getWidth();
        int maskHeight = this.segmentationMask.getHeight();
        int[] colors = new int[(maskWidth * maskHeight)];
        for (int i = 0; i < colors.length; i++) {
            // Relative getFloat steps through one confidence value per pixel, in row order; f is
            // one minus that value.
            float f = 1.0f - buffer.getFloat();
            int a;
            // Alpha is 0 above f = 0.9, 255 at or below 0.2, and falls between them: f = 0.5 gives
            // (int)(91.45 − 36.6 + 0.5) = 55, then (128 − 55) × 2 = 146; after clamping, the ends
            // meet 0 and 255.
            if (f > 0.9d) {
                a = 0;
            } else if (f > 0.2d) {
                a = (int) (((((double) f) * 182.9d) - 36.6d) + 0.5d);
                if (a < 0) {
                    a = 0;
                } else if (a > 128) {
                    a = 128;
                }
                a = (128 - a) * 2;
                if (a < 0) {
                    a = 0;
                } else if (a > 255) {
                    a = 255;
                }
            } else {
                a = 255;
            }
            if (a > 0) {
                this.hasMaskPixels = true;
            }
            colors[i] = Color.argb(a, 255, 0, 0);
        }
        this.maskBitmap = Bitmap.createBitmap(colors, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
    }
}
