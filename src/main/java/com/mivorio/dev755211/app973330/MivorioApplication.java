/*
 * Keeps the running Application in a static field so code without a Context can reach it; it stays
 * null until onCreate has run.
 */
package com.mivorio.dev755211.app973330;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
