/*
 * Creates an AppOpenManager when the application process starts, before any activity.
 */
package com.evtavia.jacketphotosuit;

import android.app.Application;

public class My_Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
