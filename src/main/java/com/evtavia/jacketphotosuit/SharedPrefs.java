/*
 * Static helpers over one private SharedPreferences file named by SHARED_PREFS_FILE_NAME, looked
 * up from the given context on each call. A missing boolean reads as false, and a missing string
 * reads as "" or the supplied default.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    /**
     * The field is public and not final, so reassigning it sends all later reads and writes to a
     * different file.
     */
    public static String SHARED_PREFS_FILE_NAME = "app_center";

    public static boolean contain(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void savePref(Context context, String key, boolean value) {
        // commit writes synchronously, and its success result is ignored.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {

        return getPrefs(context).getString(key, defValue);
    }

    public static void save(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }
}
