/*
 * Wraps a context to record in shared preferences whether the user agreed to see the rating
 * dialog; getInstance returns a fresh object on each call.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;

public class RateDialogManager {
    private static final String KEY_AGREE_SHOW_DIALOG = "rate_agree_show_dialog";

    private final Context context;

    private RateDialogManager(Context context) {
        this.context = context;
    }

    public static RateDialogManager getInstance(Context context) {
        return new RateDialogManager(context);
    }

    public void setAgreeShowDialog(boolean agreeShowDialog) {
        SharedPrefs.savePref(context, KEY_AGREE_SHOW_DIALOG, agreeShowDialog);
    }
}
