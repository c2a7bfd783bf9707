// Stand-in for ML Kit's SelfieSegmenterOptions (no ML Kit in this build): the
// builder takes the detector mode and the segmentation stand-in ignores it (it
// has no model and always works on single pictures).
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {
    public static final int SINGLE_IMAGE_MODE = 2;

    private SelfieSegmenterOptions() {
    }

    public static class Builder {
        public Builder setDetectorMode(int detectorMode) {
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions();
        }
    }
}
