/*
 * Hosts a web payment page for the SDK. The static start method packs the order details into an
 * Intent. onCreate binds the views, and initPayPage builds a signed page URL from those extras and
 * the session before configureWebView sets up and loads the WebView. The page reports back through
 * JavaScript alerts, which set paySuccess and payResult, and through the "android" bridge. However
 * the screen closes, onDestroy reads those two fields and sends one success or error call to the
 * SDK pay listener.
 */
package com.tellerel.sdk2.pager.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.game.GameReportHelper;
import com.tellerel.sdk2.ApiUrls;
import com.tellerel.sdk2.SdkSession;
import com.tellerel.sdk2.UserInfoApi;
import com.tellerel.sdk2.act.RechargeRecordAct;
import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.PayJuBean;
import com.tellerel.sdk2.beans.UserInfo;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.gson.Gson;

import java.util.HashMap;

public class KyzhPayWebActivity extends KyzhBaseActivity {

    public ImageView returnButton;
    public TextView rechargeRecordText;
    public TextView coinText;
    public TextView starText;
    public TextView bindText;
    public WebView webView;
    /**
     * Starts as the signed page address. shouldOverrideUrlLoading overwrites it with each
     * navigated URL, so after the first navigation it no longer holds the original page.
     */
    public String payUrl = "";
    /**
     * Only the success alert sets this. onDestroy reads it to choose between the listener's
     * success and error calls.
     */
    public boolean paySuccess = false;
    /**
     * Filled from an alert whose text contains "order". If no such alert arrives it stays empty,
     * and a success is then reported with an empty string.
     */
    public String payResult = "";

    /**
     * Every value travels as a string and is read back by initPayPage under the same extra keys,
     * so renaming a key here needs the same change there.
     */
    public static void start(Context context, String orderid, String server, String money, String extinfo,
                             String charid) {
        Intent intent = new Intent(context, KyzhPayWebActivity.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("server", server);
        intent.putExtra("money", money);
        intent.putExtra("extinfo", extinfo);
        intent.putExtra("charid", charid);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the payment flow first. Only when there is no
        // history is the WebView destroyed and the screen closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.destroy();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Runs whichever way the screen ends (back key, return button or success alert), so the
        // pay listener is notified here rather than at each exit point.
        super.onDestroy();
        if (paySuccess) {
            KyzhLib.getPayListener().success(payResult);
        } else {
            KyzhLib.getPayListener().error("支付失败");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Layout and view ids are looked up by name through CPResourceUtil, not through generated
        // R constants.
        this.setContentView(CPResourceUtil.getLayoutId("kyzh_activity_pay"));
        returnButton = findViewById(CPResourceUtil.getId("ivReturn"));
        returnButton.setOnClickListener(this::onReturnClick);
        rechargeRecordText = findViewById(CPResourceUtil.getId("tvRechargeRecord"));
        rechargeRecordText.setOnClickListener(this::onRechargeRecordClick);
        this.coinText = this.findViewById(CPResourceUtil.getId("tvCoin"));
        this.starText = this.findViewById(CPResourceUtil.getId("tvStar"));
        this.bindText = this.findViewById(CPResourceUtil.getId("tvBind"));
        this.webView = this.findViewById(CPResourceUtil.getId("webView"));
        // Must come after the view lookups above, because configureWebView and the user-info
        // callback use webView and the three balance text views.
        initPayPage();
    }

    private void onReturnClick(View v) {
        finish();
    }

    private void onRechargeRecordClick(View v) {
        Intent intent = new Intent(this, RechargeRecordAct.class);
        startActivity(intent);
    }


    public final void initPayPage() {
        String orderid = getIntent().getStringExtra("orderid");
        String server = getIntent().getStringExtra("server");
        String money = getIntent().getStringExtra("money");
        String extinfo = getIntent().getStringExtra("extinfo");
        String charid = getIntent().getStringExtra("charid");
        // The sign is the MD5 of uid, app id, server and amount joined with no separator. For
        // example, uid "10", appId "5", server "1" and money "6" hash the string "10516". charid
        // and orderid are sent but not signed.
        String sign = RequestUtils.md5(SdkSession.user.getUid() + SdkSession.appId + server + money);
        this.payUrl = ApiUrls.payPage + "?uid=" + SdkSession.user.getUid() + "&appid=" + SdkSession.appId + "&serverid=" + server + "&amount=" + money +
                "&charid=" + charid + "&system=android&xiaohao=1&cporderid=" + orderid + "&sign=" + sign + "&sdk=1.0";
        configureWebView();


        // Fills the bind, coin and star balances asynchronously. On error the views keep whatever
        // text the layout gave them.
        UserInfoApi.getUserInfo(new RequestListener<UserInfo>() {
            @Override
            public void error(String message) {

            }

            @Override
            public void onSuccess(UserInfo info) {
                bindText.setText(info.getData().getBind());
                coinText.setText(info.getData().getCoin());
                starText.setText(info.getData().getStar());
            }
        });

    }

    public final void configureWebView() {
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript has to stay enabled for the alert handling and the "android" bridge below to
        // work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Exposes PayJsBridge to page script as window.android, so the page can call
        // android.h5pay(json).
        this.webView.addJavascriptInterface(new PayJsBridge(), "android");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.loadUrl(this.payUrl);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String msg, JsResult result) {
                if (msg != null) {
                    // The exact success text marks the payment as done and closes the screen,
                    // which leads to the success report in onDestroy.
                    if (TextUtils.equals(msg, "支付成功")) {
                        paySuccess = true;
                        result.cancel();
                        finish();
                    } else if (msg.contains("order")) {
                        // Drops the first five characters, so "order12345" gives "12345". Because
                        // the text contains "order" it has at least five characters, so substring
                        // cannot throw, and "order" alone yields an empty string.
                        payResult = msg.substring(5);
                        result.cancel();
                    } else if (TextUtils.equals(msg, "领取代金券")) {
                        result.cancel();
                    } else {
                        // Any other alert is confirmed silently without being displayed.
                        result.confirm();
                    }
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }

                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Below API 21 the URL is not read from the request, so payUrl keeps its
                    // previous value.
                    payUrl = request.getUrl().toString();
                }
                try {
                    // Non-web schemes go through ACTION_VIEW to whatever app handles them. Web
                    // URLs are reloaded here so that the Referer header from ApiUrls goes with
                    // each request.
                    if (!payUrl.startsWith("http") && !payUrl.startsWith("https")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
                        startActivity(intent);
                    } else {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Referer", ApiUrls.referer);
                        view.loadUrl(payUrl, headers);
                    }
                } catch (Exception exception) {
                    // If no app can take the link, returning false lets the WebView try to load it
                    // itself.
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * 自定义一个JsBridge
     */
    public class PayJsBridge {
        @JavascriptInterface
        public void h5pay(String data) {
            try {
                PayJuBean bean = new Gson().fromJson(data, PayJuBean.class);
                GameReportHelper.onEventPurchase("", "", "", 1,
                        "sdk", "¥", true, (int) bean.getMoney());
            } catch (Exception e) {

            }
        }
    }
}
