package com.evtavia.jacketphotosuit.utilities;

import android.app.Activity;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtils {

    /** Removes the file and has the media store scan its path again, so it drops the entry. */
    public static void deleteFile(Activity activity, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // The scan runs even when the file was already missing, so a leftover media entry still
        // goes.
        MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
    }
}
