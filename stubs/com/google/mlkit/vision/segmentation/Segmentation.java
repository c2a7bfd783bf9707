// Stand-in for ML Kit's selfie segmentation entry point (no ML Kit, no model in
// this build). getClient() gives a Segmenter whose process() computes, on a
// background thread through Tasks.call (play-services-tasks), a mask with each
// pixel's opacity (alpha / 255) as its person confidence: an opaque photo is all
// person, a fully transparent picture has none. Listeners added with
// addOnSuccessListener / addOnFailureListener run on the main thread.
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Segmentation {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "segmentation-stand-in");
            t.setDaemon(true);
            return t;
        }
    });

    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return new AlphaSegmenter(EXECUTOR);
    }

    private static final class AlphaSegmenter implements Segmenter {
        private final Executor executor;

        AlphaSegmenter(Executor executor) {
            this.executor = executor;
        }

        @Override
        public Task<SegmentationMask> process(final InputImage image) {
            return Tasks.call(executor, new Callable<SegmentationMask>() {
                @Override
                public SegmentationMask call() {
                    return computeMask(image.getBitmapInternal());
                }
            });
        }

        @Override
        public void close() {
            // no model to release
        }
    }

    private static SegmentationMask computeMask(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            buffer.putFloat((pixel >>> 24) / 255f);
        }
        buffer.rewind();
        return new SegmentationMask(buffer, width, height);
    }
}
