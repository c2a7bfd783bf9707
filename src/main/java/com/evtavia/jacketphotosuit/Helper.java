/*
 * A single mutable static string holding an image path.
 */
package com.evtavia.jacketphotosuit;

public class Helper {
    public static String FinalImagePath;
}
