package com.welraro.consultant;

import android.app.Application;
import android.content.Context;

import com.zxy.tiny.Tiny;

/**
 * Application class. Keeps the application context for code that runs outside an activity
 * (BasicService) and initialises the image compressor.
 */
public class MyApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Tiny.getInstance().init(this);
    }
}
