/*
 * Builds an ACTION_SEND intent for a file path, with a content URI from the app's FileProvider, a
 * GIF or any-video type, and the share text plus store link. One overload opens the system
 * chooser. The other first checks that the target package has a launch intent and shows a toast if
 * it has none.
 */
package com.evtavia.jacketphotosuit.myalbum;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evtavia.jacketphotosuit.AppData;

import java.io.File;

/**
 * Shares a saved GIF or video through the app's FileProvider, with the chooser or to one app.
 */
public class ShareHelper {
    public static final String WHATSAPP = "com.whatsapp";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String INSTAGRAM = "com.instagram.android";

    /**
     * Must match the authority declared for the app's FileProvider, or getUriForFile cannot
     * resolve the file.
     */
    private static final String AUTHORITY = "com.evtavia.jacketphotosuit.provider";

    public static void share(Activity activity, String path, boolean isGif) {
        activity.startActivity(Intent.createChooser(shareIntent(activity, path, isGif), isGif ? "Share GIF" : "Share Video"));
    }

    public static void share(Activity activity, String path, String packageName, boolean isGif) {
        // A package with no launch intent is treated as not installed, and the toast names it
        // through appName.
        if (activity.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            Toast.makeText(activity.getApplicationContext(), appName(packageName) + " not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = shareIntent(activity, path, isGif);
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    private static Intent shareIntent(Activity activity, String path, boolean isGif) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isGif ? "image/gif" : "video/*");
        // getUriForFile turns the file into a content URI under the provider, so no raw file path
        // leaves the app.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(), AUTHORITY, new File(path)));
        intent.putExtra(Intent.EXTRA_TEXT, AppData.shareText + " " + AppData.playStoreUrl);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static String appName(String packageName) {
        if (WHATSAPP.equals(packageName)) {
            return "WhatsApp";
        }
        if (FACEBOOK.equals(packageName)) {
            return "Facebook";
        }
        if (INSTAGRAM.equals(packageName)) {
            return "Instagram";
        }
        // Packages other than the three constants are shown by their package name.
        return packageName;
    }
}
