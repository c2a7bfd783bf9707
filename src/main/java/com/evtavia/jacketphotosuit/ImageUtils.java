package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        throw new UnsupportedOperationException("issue #5");
    }

    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) {
        throw new UnsupportedOperationException("issue #5");
    }

    public static Bitmap getBgCircleBit(Context context, int resId) {
        throw new UnsupportedOperationException("issue #5");
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        throw new UnsupportedOperationException("issue #5");
    }

    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) {
        throw new UnsupportedOperationException("issue #5");
    }
}
