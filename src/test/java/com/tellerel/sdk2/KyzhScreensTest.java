/*
 * Robolectric tests that drive three SDK screens by clicks and touches against the HTTP server
 * held by the standIn rule: the pay web page, the voucher list with its two tabs, and the personal
 * centre with each row it opens. Robolectric only records the Intents of started activities, so
 * each next screen is built by hand from the Intent that an earlier click recorded. Answers come
 * back on other threads, so every assertion on loaded data follows a Wait.until. Pay results reach
 * the heard list through Games.hearPayments, and toasts and logs are read back through
 * Robolectric's shadows.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.htw.Games;
import com.almevio.htw.MainActivity;
import com.almevio.htw.StandIn;
import com.almevio.htw.Wait;
import com.google.gson.Gson;
import com.tellerel.sdk2.act.AboutAct;
import com.tellerel.sdk2.act.AccountSecurityAct;
import com.tellerel.sdk2.act.BindPhoneAct;
import com.tellerel.sdk2.act.ChangePasswordAct;
import com.tellerel.sdk2.act.ContactCustomerServiceAct;
import com.tellerel.sdk2.act.GiftPackAct;
import com.tellerel.sdk2.act.NewsAnnouncementAct;
import com.tellerel.sdk2.act.RechargeRecordAct;
import com.tellerel.sdk2.act.UnbindPhoneAct;
import com.tellerel.sdk2.act.VerifyAct;
import com.tellerel.sdk2.act.VoucherAct;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.pager.pay.KyzhPayWebActivity;
import com.tellerel.sdk2.pager.personalcenter.PersonalCenterAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KyzhScreensTest {

    /**
     * Each test gets its own rule and server. vouchersListSwapClaimAndRefresh changes the server's
     * appId to make requests fail, then sets it back.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time. Its
     * toString is what the tests compare, e.g. "[paid 1]".
     */
    private final List<String> heard = new ArrayList<>();

    /** The pay page that the game's charge button opens, for an order of 1 yuan; heard gets the game's pay result. */
    private ActivityController<KyzhPayWebActivity> payPage() {
        MainActivity main = Games.loggedIn();
        Games.hearPayments(main, heard);
        // The order request runs in the background, so no activity has been started yet when
        // performClick returns.
        main.findViewById(com.almevio.htw.R.id.Wsdk_charge).performClick();
        // peek does not consume the recorded Intent, so the getNextStartedActivity call on the
        // next line still finds it.
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The page is created from the recorded Intent, so it sees the extras that the charge flow
        // put there.
        return Robolectric.buildActivity(KyzhPayWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void payPageLoadsTheOrderAndShowsTheUsersBalances() {
        // With checkActivities(true), starting an activity that is not declared in the manifest
        // throws, so the clicks below also check that the screens are registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<KyzhPayWebActivity> controller = payPage();
        KyzhPayWebActivity page = controller.get();
        // sign = md5(uid + appId + server + money) = md5("10001" + "kyzh_app_1001" + "1" + "1")
        assertEquals(ApiUrls.payPage + "?uid=10001&appid=kyzh_app_1001&serverid=1&amount=1&charid=1&system=android"
                        + "&xiaohao=1&cporderid=HTW00000001&sign=4faa5802bb33193b45673735a6144423&sdk=1.0",
                shadowOf(page.webView).getLastLoadedUrl());
        // Only coinText is waited on, so starText and bindText must be filled no later than it for
        // the next two assertions to hold.
        Wait.until(() -> page.coinText.getText().length() > 0);
        assertEquals("100", page.coinText.getText().toString());
        assertEquals("20", page.starText.getText().toString());
        assertEquals("50", page.bindText.getText().toString());

        page.rechargeRecordText.performClick();
        // getNextStartedActivity consumes the Intent, which leaves nothing stale for a later check
        // on this page.
        assertEquals(RechargeRecordAct.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the billing stand-in never pays: closing the page is a failed payment
        page.returnButton.performClick();
        assertTrue(page.isFinishing());
        // heard is read only after destroy(), so the failure report must have arrived by the end
        // of the page's teardown.
        controller.destroy();
        assertEquals("[pay failed 1]", heard.toString());
    }

    @Test
    public void payPageReportsAPaymentOnlyWhenThePageSaysSo() {
        ActivityController<KyzhPayWebActivity> controller = payPage();
        KyzhPayWebActivity page = controller.get();
        // The listener does nothing, so this test does not look at whether the alerts are
        // confirmed or cancelled.
        JsResult result = new JsResult(r -> { });

        // An alert of "order" followed by an id stores that id as payResult without closing the
        // page, e.g. "orderHTW00000001" gives "HTW00000001".
        shadowOf(page.webView).getWebChromeClient().onJsAlert(page.webView, page.payUrl, "orderHTW00000001", result);
        assertEquals("HTW00000001", page.payResult);
        assertTrue(!page.isFinishing());
        // The success text closes the page, and after destroy the game hears "paid" instead of
        // "pay failed".
        shadowOf(page.webView).getWebChromeClient().onJsAlert(page.webView, page.payUrl, "支付成功", result);
        assertTrue(page.isFinishing());
        controller.destroy();
        assertEquals("[paid 1]", heard.toString());

        ((KyzhPayWebActivity.PayJsBridge) shadowOf(page.webView).getJavascriptInterface("android")).h5pay("{\"money\":6}");
        assertEquals("purchase type= name= id= number=1 channel=sdk currency=¥ success=true amount=6",
                ShadowLog.getLogsForTag("GameReportHelper").get(0).msg);
    }

    @Test
    public void payPageGoesBackInItsHistoryReleasesOtherAlertsAndStaysSecure() {
        KyzhPayWebActivity page = payPage().get();
        // When the WebView has history, back steps it back one page (one goBack call) and leaves
        // the activity open.
        shadowOf(page.webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertTrue(!page.isFinishing());

        List<Boolean> answers = new ArrayList<>();
        // An alert text that is neither an order id nor the success text is confirmed, which is
        // why the listener records a single true.
        shadowOf(page.webView).getWebChromeClient().onJsAlert(page.webView, page.payUrl, "余额不足",
                new JsResult(r -> answers.add(r.getResult())));
        assertEquals("[true]", answers.toString());

        // An empty handler and a null error are enough to call the client; the test then checks
        // that mixed content is still refused.
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, new SslErrorHandler() { }, null);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());

        shadowOf(page.webView).setCanGoBack(false);
        // With no history left, back closes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    private static String text(View row, int id) {
        // The cast fails if the id is missing from the row or is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks, and gives the toast that the click's answer shows. */
    private static String toastAfter(View button) {
        // The count is taken before the click, so a toast shown earlier with the same text cannot
        // end the wait.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        Wait.until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sends down, move and up at x = 50, 10 ms apart. fromY greater than toY drags upward (next
     * page), as in pull(layout, 300, 50), which moves 250 px up; the reverse drags downward
     * (reload).
     */
    private static void pull(View layout, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void vouchersListSwapClaimAndRefresh() {
        // Voucher requests need a logged-in session, since the server answers only to a known uid
        // and token.
        Games.loggedIn();
        // the first page fails to load; a pull up still shows the next one
        standIn.server.appId = "another_app";
        VoucherAct vouchers = Robolectric.buildActivity(VoucherAct.class).setup().get();
        Wait.until(() -> ShadowToast.showedToast("应用不存在"));
        // Restored before any pull, so the following loads are accepted again.
        standIn.server.appId = SdkSession.appId;
        pull(vouchers.refreshLayout, 300, 50);
        // The upward pull after the failed load leaves one voucher here. The downward pull at the
        // next step reloads from page one and gives two, and a later upward pull appends one more,
        // for three.
        Wait.until(() -> vouchers.generalAdapter.getCount() == 1);
        assertEquals("周末特惠券", text(vouchers.generalAdapter.getView(0, null, vouchers.voucherList), R.id.tv_ivg_title));
        pull(vouchers.refreshLayout, 50, 300);
        Wait.until(() -> vouchers.generalAdapter.getCount() == 2);
        View row = vouchers.generalAdapter.getView(0, null, vouchers.voucherList);
        assertEquals("5", text(row, R.id.tv_ivg_jian));
        assertEquals("通用券", text(row, R.id.tv_ivg_money));
        assertEquals("新人通用券", text(row, R.id.tv_ivg_title));
        assertEquals("通用折扣券", text(row, R.id.tv_ivg_type));
        assertEquals("2027-06-30", text(row, R.id.tv_ivg_date));
        assertEquals("省钱卡", text(vouchers.generalAdapter.getView(1, null, vouchers.voucherList), R.id.tv_ivg_type));

        // claim once, then the same voucher again
        ArrayList<?> listed = vouchers.generalAdapter.items;
        assertEquals("领取成功", toastAfter(row.findViewById(R.id.tv_ivg_btn)));
        Wait.until(() -> vouchers.generalAdapter.items != listed);
        // The same row is clicked again. The server keeps the claimed ids per uid, so a second
        // claim of one id is refused.
        assertEquals("已经领取过了", toastAfter(row.findViewById(R.id.tv_ivg_btn)));

        // pull up loads the next page, pull down starts again
        pull(vouchers.refreshLayout, 300, 50);
        Wait.until(() -> vouchers.generalAdapter.getCount() == 3);
        assertEquals("其他", text(vouchers.generalAdapter.getView(2, null, vouchers.voucherList), R.id.tv_ivg_type));
        pull(vouchers.refreshLayout, 50, 300);
        // A downward pull drops the appended page and returns to the first page's two vouchers.
        Wait.until(() -> vouchers.generalAdapter.getCount() == 2);

        // the 648 tab
        vouchers.voucher648Tab.performClick();
        // The tab switches the ListView's adapter object itself, not the contents of one adapter.
        assertSame(vouchers.adapter648, vouchers.voucherList.getAdapter());
        // The selected tab's text is white and the other is #8459F5, the same pair checked in
        // reverse when the general tab is picked again.
        assertEquals(Color.WHITE, vouchers.voucher648Tab.getCurrentTextColor());
        assertEquals(Color.parseColor("#8459F5"), vouchers.generalTab.getCurrentTextColor());
        Wait.until(() -> vouchers.adapter648.getCount() == 2);
        View row648 = vouchers.adapter648.getView(0, null, vouchers.voucherList);
        assertEquals("648代金券", text(row648, R.id.tv_iv648_title));
        assertEquals("角色扮演 仙侠", text(row648, R.id.tv_iv648_content));
        assertEquals("¥648", text(row648, R.id.tv_iv648_jian));
        assertEquals("满1000减648", text(row648, R.id.tv_iv648_money));
        ImageView icon = row648.findViewById(R.id.iv_iv648_icon);
        // The icon is fetched over HTTP, so its drawable appears only after a wait.
        Wait.until(() -> icon.getDrawable() != null);
        ImageView noIcon = vouchers.adapter648.getView(1, null, vouchers.voucherList).findViewById(R.id.iv_iv648_icon);
        // The second 648 voucher is checked at once, without a wait, and has no drawable.
        assertNull(noIcon.getDrawable());
        assertEquals("领取成功", toastAfter(row648.findViewById(R.id.tv_iv648_btn)));

        // and back to the general tab
        vouchers.generalTab.performClick();
        // Switching back shows the general list again, still two vouchers, as left by the last
        // downward pull.
        assertSame(vouchers.generalAdapter, vouchers.voucherList.getAdapter());
        assertEquals(Color.WHITE, vouchers.generalTab.getCurrentTextColor());
        assertEquals(Color.parseColor("#8459F5"), vouchers.voucher648Tab.getCurrentTextColor());
        Wait.until(() -> vouchers.generalAdapter.getCount() == 2);
    }

    private PersonalCenterAct userCentre(UserBallBean.User user) {
        // putExtra with a UserBallBean.User compiles only because that type is Serializable or
        // Parcelable; helpUrl is passed the server host.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterAct.class)
                .putExtra("user", user).putExtra("helpUrl", ApiUrls.host);
        return Robolectric.buildActivity(PersonalCenterAct.class, intent).setup().get();
    }

    private static Intent open(Activity from, int row) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // A plain Activity is built from the Intent in place of the target screen, so the target's
        // own code does not run; the caller checks only the class name and extras.
        Robolectric.buildActivity(Activity.class, next).setup();
        return next;
    }

    @Test
    public void userCentreShowsTheUserAndOpensEachScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Games.loggedIn();
        // The expected values follow the server's first new user: uid 10001, user_name "ky" + uid
        // and pet_name "玩家" + uid; coin, bind and star come from its seed data.
        PersonalCenterAct centre = userCentre(SdkSession.user);
        assertEquals("玩家10001", centre.nameText.getText().toString());
        assertEquals("ky10001", centre.accountText.getText().toString());
        assertEquals("100", centre.coinText.getText().toString());
        assertEquals("50", centre.bindText.getText().toString());
        assertEquals("20", centre.starText.getText().toString());
        // Compare the withPhone user below, whose idcard_verify of "1" shows 已实名 instead.
        assertEquals("未实名", centre.authenticationText.getText().toString());
        assertEquals("1.0.0", centre.versionText.getText().toString());
        Wait.until(() -> centre.headImage.getDrawable() != null);

        // rows and screens are parallel arrays, so rows[i] must open screens[i]. Keep both in the
        // same order and of the same length.
        int[] rows = {R.id.ll_pc_about, R.id.ll_pc_gift_pack, R.id.ll_pc_voucher, R.id.ll_pc_news_announcement,
                R.id.ll_pc_account_security, R.id.ll_pc_password, R.id.ll_pc_authentication, R.id.ll_pc_help};
        Class<?>[] screens = {AboutAct.class, GiftPackAct.class, VoucherAct.class, NewsAnnouncementAct.class,
                AccountSecurityAct.class, ChangePasswordAct.class, VerifyAct.class, ContactCustomerServiceAct.class};
        for (int i = 0; i < rows.length; i++) {
            Intent next = open(centre, rows[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == AccountSecurityAct.class) {
                // The account-security screen gets the user's name as the user_name extra.
                assertEquals("ky10001", next.getStringExtra("user_name"));
            } else if (screens[i] == ChangePasswordAct.class) {
                // A user without a phone passes an empty string, not null, as the phone extra.
                assertEquals("", next.getStringExtra("phone"));
            }
        }
        // None of these rows closes the centre; only the phone row below does.
        assertTrue(!centre.isFinishing());

        // no phone yet: bind one, and the centre closes
        assertEquals(BindPhoneAct.class.getName(), open(centre, R.id.ll_pc_phone).getComponent().getClassName());
        assertTrue(centre.isFinishing());

        // a phone: unbind it
        UserBallBean.User withPhone = new Gson().fromJson(
                "{\"uid\":\"7\",\"user_name\":\"ky7\",\"idcard_verify\":\"1\",\"phone\":\"13800000000\"}", UserBallBean.User.class);
        PersonalCenterAct verified = userCentre(withPhone);
        assertEquals("已实名", verified.authenticationText.getText().toString());
        assertEquals("13800000000", verified.phoneText.getText().toString());
        Intent unbind = open(verified, R.id.ll_pc_phone);
        assertEquals(UnbindPhoneAct.class.getName(), unbind.getComponent().getClassName());
        // The unbind screen receives the phone number it is to unbind.
        assertEquals("13800000000", unbind.getStringExtra("phone"));

        verified.backButton.performClick();
        assertTrue(verified.isFinishing());
    }
}
