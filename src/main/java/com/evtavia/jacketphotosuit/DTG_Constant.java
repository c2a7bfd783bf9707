/*
 * Static bitmap slots that any class can read or replace.
 */
package com.evtavia.jacketphotosuit;

import android.graphics.Bitmap;

public class DTG_Constant {
    public static Bitmap defaultBitmap, originalbmp,smoothbitmap;
}
