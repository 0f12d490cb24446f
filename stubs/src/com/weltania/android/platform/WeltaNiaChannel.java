/*
 * Stand-in for the WeltaNia aggregate SDK's channel base class (the host program is not to be had).
 * The host creates a channel, attaches it to the game's activity and calls onInit, onLogin, onUpRole,
 * onPayment, onLogout, onExit; what the channel reports back (the on...Success / on...Failure calls)
 * is written to the log under the tag WeltaNia.Host, where the game would get it.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;

import java.util.ArrayList;
import java.util.List;

public abstract class WeltaNiaChannel {

    public static final String HOST_TAG = "WeltaNia.Host";

    private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();
    private Activity activity;
    private String sdkCode, sdkName;

    /** 宿主: 把渠道挂到游戏的 Activity 上, 并向应用注册生命周期回调 */
    public void attach(Activity activity) {
        this.activity = activity;
        setSdkCode(getClass().getSimpleName(), getClass().getSimpleName());
        for (BRLifecycleListener listener : lifecycleListeners) {
            activity.getApplication().registerActivityLifecycleCallbacks(listener);
        }
        report("attach", sdkCode + " " + sdkName);
    }

    protected void addOnLifecycleListener(BRLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    protected void setSdkCode(String sdkCode, String sdkName) {
        this.sdkCode = sdkCode;
        this.sdkName = sdkName;
    }

    public Activity getActivity() {
        return activity;
    }

    /** 应用 meta-data 中的渠道参数 */
    protected String getParams(String key, String defaultValue) {
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? defaultValue : metaData.getString(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    protected String fmtNull(String value) {
        return value == null ? "" : value;
    }

    private void report(String callback, String value) {
        Log.i(HOST_TAG, TextUtils.isEmpty(value) ? callback : callback + " " + value);
    }

    protected void onInitSuccess() {
        report("onInitSuccess", null);
    }

    protected void onInitFailure(String message) {
        report("onInitFailure", message);
    }

    protected void onLoginSuccess(String username) {
        report("onLoginSuccess", username);
    }

    protected void onLoginFailure(String message) {
        report("onLoginFailure", message);
    }

    protected void onSwitchSuccess(String username) {
        report("onSwitchSuccess", username);
    }

    protected void onLogoutSuccess() {
        report("onLogoutSuccess", null);
    }

    protected void onLogoutFailure() {
        report("onLogoutFailure", null);
    }

    protected void onPaymentSuccess() {
        report("onPaymentSuccess", null);
    }

    protected void onPaymentFailure(String orderNum) {
        report("onPaymentFailure", orderNum);
    }

    protected void onExitSuccess() {
        report("onExitSuccess", null);
    }

    protected void onExitCancel() {
        report("onExitCancel", null);
    }

    protected void onUpRoleSuccess() {
        report("onUpRoleSuccess", null);
    }

    public abstract void onInit(WeltaNiaState sdkState);

    public abstract void onLogin(boolean autoFlag);

    public abstract void onUpRole(WeltaNiaState sdkState, WeltaNiaRole sdkRole);

    public abstract void onPayment(WeltaNiaState sdkState, WeltaNiaPay sdkPay);

    public abstract void onLogout(WeltaNiaState sdkState);

    public abstract void onExit();

    public abstract void onFloating(boolean up);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfiguration(Configuration newConfig);
}
