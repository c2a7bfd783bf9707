/*
 * Static shortcuts for joining strings and starting StringBuilders, plus a helper that sets a
 * view's background from a color resource.
 */
package com.evtavia.jacketphotosuit;

import android.view.View;

import com.evtavia.jacketphotosuit.fragments.MainFragment;

public class Helpers {
    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String concat(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }


    /**
     * Appends to the given builder, which changes it, and returns the whole builder content, not
     * just the two appended strings.
     */
    public static String appendAll(StringBuilder builder, String s1, String s2) {
        return builder.append(s1).append(s2).toString();
    }


    public static StringBuilder newBuilder(String s1) {

        return new StringBuilder().append(s1);

    }

    public static StringBuilder newBuilder(String s1, String s2) {
        return new StringBuilder().append(s1).append(s2);
    }

    /**
     * Resolves the color through the fragment's Resources, so the fragment must be attached.
     */
    public static void setBackgroundColorRes(MainFragment fragment, int res, View iv) {
        iv.setBackgroundColor(fragment.getResources().getColor(res));
    }


}
