/*
 * Runs once at app start: it stores itself in a static field that other code reads, such as the
 * radio service for shared preferences, then runs the app initializer and obtains the analytics
 * instance.
 */
package com.raltero.musicanortenagratis.application;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import initialization.AppInitializer;

public class ApplicationManager extends Application {

    public static ApplicationManager instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        AppInitializer.getInstance().init(this, null);

        FirebaseAnalytics.getInstance(this);

    }
}
