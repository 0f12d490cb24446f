/*
 * Stand-in for ByteDance AppLog's GameReportHelper (an analytics service that can't be had here):
 * the purchase event the Kyzh pay page reports is written to the log.
 */
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("GameReportHelper", String.format("purchase type=%s name=%s id=%s number=%d channel=%s currency=%s success=%b amount=%d",
                contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount));
    }
}
