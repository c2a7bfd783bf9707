package com.evtavia.jacketphotosuit.utilities;

import android.app.Activity;

public class FileUtils {

    public static void deleteFile(Activity activity, String path) {
        throw new UnsupportedOperationException("issue #8");
    }
}
