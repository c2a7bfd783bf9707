// Stand-in for ML Kit's Segmenter (no ML Kit in this build): the two calls the app
// makes, process(), answering through a real play-services-tasks Task, and close().
// The implementation is in Segmentation.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface Segmenter {
    Task<SegmentationMask> process(InputImage image);

    void close();
}
