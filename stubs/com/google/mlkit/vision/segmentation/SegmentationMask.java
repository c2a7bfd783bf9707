// Stand-in for ML Kit's SegmentationMask (no ML Kit in this build): one float per
// pixel of the input picture (row by row, native byte order, direct buffer), the
// person confidence 0..1, which the segmentation stand-in sets to the pixel's
// opacity (alpha / 255). The buffer is handed over at position 0.
package com.google.mlkit.vision.segmentation;

import java.nio.ByteBuffer;

public class SegmentationMask {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;

    SegmentationMask(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
