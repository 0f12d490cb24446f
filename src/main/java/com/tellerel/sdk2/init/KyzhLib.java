/*
 * Static entry points to the SDK's server. init records the app ID and keys in SdkSession and
 * checks the login key. startLogin signs in one account per device and keeps its user and token in
 * SdkSession, logOut clears them, and pushRoleInfo reports a role. Each request goes through
 * RequestUtils.post and answers on the caller's listener. Two static fields carry listeners
 * between calls: the change-account listener fired on logout, and the pay listener the pay page
 * fetches.
 */
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.provider.Settings;

import com.tellerel.sdk2.ApiUrls;
import com.tellerel.sdk2.SdkSession;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.pager.pay.KyzhPayWebActivity;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.gson.Gson;

import org.json.JSONObject;

public class KyzhLib {

    private static LogoutListener changeAccountListener;
    private static PayListener payListener;

    /**
     * 初始化: 保存 key, 向服务器确认 appId 与登录 key
     */
    public static void init(Activity activity, String appId, String loginKey, String payKey, boolean landscape,
                            boolean showFloat, final InitListener listener) {
        // The keys are saved before the request is sent, so they stay set even if the server
        // refuses init.
        SdkSession.appId = appId;
        SdkSession.loginKey = loginKey;
        SdkSession.payKey = payKey;
        RequestUtils.post(ApiUrls.init, RequestUtils.params("loginkey", loginKey), new RequestListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.success();
            }

            @Override
            public void error(String message) {
                // InitListener.error takes no argument, so the server's message is dropped here.
                listener.error();
            }
        });
    }

    /**
     * 本机登录: 每台设备 (ANDROID_ID) 一个账号
     */
    public static void startLogin(final AccountListener listener) {
        // Reads its context from KyzhSdk.Kyzhcontext, which must be set before login is called.
        String device = Settings.Secure.getString(KyzhSdk.Kyzhcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        RequestUtils.post(ApiUrls.login, RequestUtils.params("device", device), new RequestListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                SdkSession.user = new Gson().fromJson(data.toString(), UserBallBean.User.class);
                // User has no token field, so the token is read from the raw JSON instead.
                SdkSession.token = data.optString("token");
                listener.success(SdkSession.user.getUser_name(), SdkSession.token);
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }

    public static void setChangeAccountListener(LogoutListener listener) {
        changeAccountListener = listener;
    }

    public static void logOut(LogoutListener listener) {
        SdkSession.user = null;
        SdkSession.token = null;
        // The caller's listener hears first, then the one set through setChangeAccountListener, if
        // there is one.
        listener.success();
        if (changeAccountListener != null) {
            changeAccountListener.success();
        }
    }

    public static void startPayWeb(Activity activity, String orderid, String server, String money, String charid,
                                   String extinfo, PayListener listener) {
        // Only the latest pay listener is kept, and the pay page fetches it through
        // getPayListener. Note that start takes extinfo before charid.
        payListener = listener;
        KyzhPayWebActivity.start(activity, orderid, server, money, extinfo, charid);
    }

    public static PayListener getPayListener() {
        return payListener;
    }

    /**
     * 上报当前用户的角色
     */
    public static void pushRoleInfo(String roleName, String roleId, String level, String power, String serverId,
                                    String serverName, final GuestLoginListener listener) {
        // params takes alternating key and value arguments.
        RequestUtils.post(ApiUrls.role, RequestUtils.params("role_name", roleName, "role_id", roleId, "level", level,
                "power", power, "server_id", serverId, "server_name", serverName), new RequestListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.success();
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }
}
