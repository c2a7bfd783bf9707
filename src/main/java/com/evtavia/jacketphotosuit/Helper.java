package com.evtavia.jacketphotosuit;

public class Helper {
    public static final String share_string = AppData.shareText;
    public static final String package_name = AppData.playStoreUrl;

    public static String FinalImagePath;
}
