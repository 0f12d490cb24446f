/*
 * Sends SDK requests as urlencoded POSTs: params assembles appId, the user's uid and token from
 * SdkSession plus caller pairs, post sends them on a new thread and calls the listener on the main
 * thread, and the typed overload converts success replies with Gson. md5 is a standalone digest
 * helper.
 */
package com.tellerel.sdk2.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tellerel.sdk2.SdkSession;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestUtils {

    /**
     * 32位小写MD5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0–255 and %02x pads, so each byte gives
                // two hex chars, e.g. -1 becomes "ff"; 16 bytes make 32.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 请求参数: appid 与当前用户的 uid、token, 再加上成对给出的参数
     */
    public static Map<String, String> params(String... keyValues) {
        // Insertion order fixes the body as appid, uid, token, then caller pairs; a repeated key
        // keeps its first position but takes the later value.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", SdkSession.appId);
        // Empty uid when no user is logged in.
        params.put("uid", SdkSession.user == null ? "" : SdkSession.user.getUid());
        params.put("token", SdkSession.token);
        // Consumes key, value pairs; an odd trailing key is dropped, e.g. ("a","1","b") adds only
        // a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * 在后台线程 POST 表单, 应答 code 为 1 时在主线程交给 onSuccess, 否则交给 error
     */
    public static void post(final String url, final Map<String, String> params, final RequestListener<JSONObject> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any network or parse failure, reported below as a generic error.
                JSONObject answer = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form(params).getBytes(StandardCharsets.UTF_8));
                    }
                    // A status of 400 or above makes getInputStream throw, so such replies also
                    // reach the generic error.
                    try (InputStream in = connection.getInputStream()) {
                        answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                } catch (IOException | JSONException e) {
                    Log.e("kyzh", "请求失败 " + url, e);
                }
                final JSONObject result = answer;
                // Every outcome is delivered on the main looper so listeners may update views.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (result == null) {
                        listener.error("网络请求出错");
                    } else if (result.optInt("code") == 1) {
                        listener.onSuccess(result);
                    } else {
                        listener.error(result.optString("msg"));
                    }
                });
            }
        }).start();
    }

    /**
     * 同上, 应答解析为 type
     */
    public static <T> void post(String url, Map<String, String> params, final Class<T> type, final RequestListener<T> listener) {
        // Only success is converted: Gson re-parses the JSONObject text into type; errors pass
        // through unchanged.
        post(url, params, new RequestListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(new Gson().fromJson(result.toString(), type));
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }

    /**
     * Joins entries in map order as key=value with &, null values sent empty, e.g. {appid=a b,
     * uid=null} gives appid=a+b&uid=.
     */
    private static String form(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
