package com.quavoria.base;

import android.app.Application;

import com.quavoria.utils.OkGoFactory;

/**
 * Configures OkGo before any screen sends a request.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OkGoFactory.instance();
    }
}
