/*
 * A fixed table of attribute ids for ColorPickerPreference, with named index constants that select
 * entries from it.
 */
package com.evtavia.jacketphotosuit;

public class styleable {
    /**
     * Each ColorPickerPreference_ constant is a position in the array below. For example,
     * wheelType = 4 selects the fifth entry, and the indices 0 to 10 each appear once.
     */
    public static final int ColorPickerPreference_alphaSlider = 0;
    public static final int ColorPickerPreference_alphaSliderView = 6;
    public static final int ColorPickerPreference_density = 2;
    public static final int ColorPickerPreference_initialColor = 3;
    public static final int ColorPickerPreference_lightnessSlider = 1;
    public static final int ColorPickerPreference_lightnessSliderView = 5;
    public static final int ColorPickerPreference_pickerButtonCancel = 10;
    public static final int ColorPickerPreference_pickerButtonOk = 9;
    public static final int ColorPickerPreference_pickerColorEditTextColor = 7;
    public static final int ColorPickerPreference_pickerTitle = 8;
    public static final int ColorPickerPreference_wheelType = 4;
    /**
     * Entries must keep the order the index constants assume. Reordering the array without
     * renumbering those constants would misalign every lookup.
     */
    public static final int[] ColorPickerPreference = new int[]{
            2130968637,
            2130969308,
            2130968971,
            2130969186,
            2130969963,
            2130969309,
            2130968638,
            2130969528,
            2130969529,
            2130969527,
            2130969526
    };
}
