/*
 * Gathers app-wide constants for the app's name, font asset, store links and share text, plus two
 * mutable statics that screens set and read: a loaded typeface and the chosen creation's Uri.
 */
package com.evtavia.jacketphotosuit;

import android.graphics.Typeface;
import android.net.Uri;

public class AppData {
    public static final String appName = "Man Jacket Photo Suit";
    public static final String fontPath = "FontRobotoRegular.ttf";
    public static final String playStoreUrl = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
    public static final String moreAppsUrl = "https://play.google.com/store/apps/developer?id=Evtavia";
    public static final String shareText = "Try yourself in a smart suit with " + appName + ": ";

    public static Typeface typeface;
    public static Uri selectedImageUri;
}
