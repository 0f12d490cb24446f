/*
 * Resolves view and layout IDs by name in the app package using the context stored by
 * KyzhSdk.init, which must run beforehand or the context is null.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;

import com.tellerel.sdk2.init.KyzhSdk;

/**
 * 按名称取应用包内的资源ID
 */
public class CPResourceUtil {

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    private static int getIdentifier(String name, String type) {
        Context context = KyzhSdk.Kyzhcontext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
