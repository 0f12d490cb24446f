/*
 * Stand-in for the WeltaNia aggregate SDK's BRJson (the host program is not to be had): JSON through Gson.
 */
package com.weltania.android.utils;

import com.google.gson.Gson;

public class BRJson {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
