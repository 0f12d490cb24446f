/*
 * Stores the application as a static context; CPResourceUtil reads it, so init must run before any
 * lookup.
 */
package com.tellerel.sdk2.init;

import android.app.Application;
import android.content.Context;

public class KyzhSdk {

    // SDK 使用的应用上下文
    public static Context Kyzhcontext;

    public static void init(Application application) {
        Kyzhcontext = application;
    }
}
