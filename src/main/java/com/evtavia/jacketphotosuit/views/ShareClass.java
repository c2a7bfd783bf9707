/*
 * A single static, process-wide list of bitmaps that any code can reach through the class.
 */
package com.evtavia.jacketphotosuit.views;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ShareClass {
    public static ArrayList<Bitmap> foBitmapList = new ArrayList<>();
}
