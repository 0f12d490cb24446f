/*
 * Initializes the Kyzh SDK when the application object is created.
 */
package com.almevio.htw;

import android.app.Application;

import com.tellerel.sdk2.init.KyzhSdk;

public class WSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化SDK
        KyzhSdk.init(this);
    }
}
