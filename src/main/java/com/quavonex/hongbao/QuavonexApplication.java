package com.quavonex.hongbao;

import android.app.Application;

public class QuavonexApplication extends Application {
    public static QuavonexApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
