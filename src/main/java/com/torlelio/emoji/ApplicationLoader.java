package com.torlelio.emoji;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

/**
 * Holds the application context for classes that have none of their own, and the keyboard's
 * inflater for the emoji pager.
 */
public class ApplicationLoader extends Application {
    public static Context appContext;
    public static LayoutInflater layoutInflater;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
