package com.evtavia.jacketphotosuit.myalbum;

import android.app.Activity;

public class ShareHelper {
    public static final String WHATSAPP = "com.whatsapp";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String INSTAGRAM = "com.instagram.android";

    public static void share(Activity activity, String path, boolean isGif) {
        throw new UnsupportedOperationException("issue #8");
    }

    public static void share(Activity activity, String path, String packageName, boolean isGif) {
        throw new UnsupportedOperationException("issue #8");
    }
}
