/*
 * Stand-in for the WeltaNia aggregate SDK's BRLogger (the host program is not to be had): formats and logs.
 */
package com.weltania.android.utils;

import android.util.Log;

public class BRLogger {

    public static final String TAG = "WeltaNia";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
