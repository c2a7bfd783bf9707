/*
 * Text view that swaps its typeface for a bundled Roboto asset when built from XML, where
 * attributes are present.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MetaFont extends AppCompatTextView {
    private static final int[] ATTRS = new int[]{android.R.attr.textSize, android.R.attr.text, android.R.attr.textColor};

    public MetaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, ATTRS);
            // The font is read from assets each time a view is constructed; if attrs is null, as
            // in code-only construction, the default typeface stays.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "FontRobotoRegular.ttf"));
            ta.recycle();
        }
    }
}
