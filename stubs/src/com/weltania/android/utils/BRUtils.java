/*
 * Stand-in for the WeltaNia aggregate SDK's BRUtils (the host program is not to be had):
 * number parsing, the MD5 the channel signs with (handed on to the Kyzh SDK's), and the jump
 * from the splash to the game's main activity named by the meta-data WeltaNia_GameMain.
 */
package com.weltania.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tellerel.sdk2.utils.RequestUtils;

public class BRUtils {

    public static int fmtInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long fmtLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static String getLongMd5(String value) {
        return RequestUtils.md5(value);
    }

    public static void toGameMain(Activity activity) {
        try {
            String main = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("WeltaNia_GameMain");
            activity.startActivity(new Intent().setClassName(activity, main));
        } catch (PackageManager.NameNotFoundException e) {
            BRLogger.d("toGameMain: %s", e);
        }
    }
}
