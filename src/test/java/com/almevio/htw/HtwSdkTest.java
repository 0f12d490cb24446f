package com.almevio.htw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.almevio.htw.context.GameContext;
import com.almevio.htw.domain.UserInfo;
import com.google.gson.JsonObject;
import com.tellerel.sdk2.SdkSession;
import com.tellerel.sdk2.pager.pay.KyzhPayWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HtwSdkTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private final List<String> heard = new ArrayList<>();

    @Test
    public void initAsksTheKyzhServer() {
        Games.start();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals("kyzh_app_1001", SdkSession.appId);
        assertEquals("1001", GameContext.getGameInfo().getGameid());
    }

    @Test
    public void initFailsWithALoginKeyTheServerDoesNotKnow() {
        standIn.server.loginKey = "another_key";
        Games.start();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginPostsTheKyzhUserAndItsTokenToHtw() {
        MainActivity main = Games.loggedIn();
        String kyzhName = SdkSession.user.getUser_name();
        assertEquals(kyzhName, ReflectionHelpers.getField(main, "username"));
        assertEquals(kyzhName, GameContext.getUserInfo().getUsername());
        JsonObject posted = standIn.server.htwLogins.get(0);
        assertEquals(kyzhName, posted.get("username").getAsString());
        assertEquals("{\"token\":\"" + SdkSession.token + "\"}", posted.get("extrasparams").getAsString());
        assertEquals("1001", posted.get("gameid").getAsString());
    }

    @Test
    public void loginFailuresReachTheListener() throws Exception {
        standIn.server.gameId = "9999";
        MainActivity main = Games.start();
        WsdkManger manager = WsdkManger.getInstance(main);
        manager.setLoginLinstener(new WsdkManger.LoginLinstener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                heard.add("login " + userInfo.getUsername());
            }

            @Override
            public void onFailed(String error) {
                heard.add("login failed " + error);
            }
        });
        // the HTW server refuses: its reason
        main.findViewById(R.id.Wsd_login).performClick();
        Wait.until(() -> heard.contains("login failed 游戏不存在"));
        assertTrue(ShadowToast.showedToast("游戏不存在"));

        // no server at all
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        manager.sumbitLogin("token", "ky10001");
        Wait.until(() -> heard.contains("login failed 网络请求出错"));
        assertTrue(ShadowToast.showedToast("网络请求出错"));
    }

    @Test
    public void chargeCreatesAnOrderAndOpensThePayPage() {
        MainActivity main = Games.loggedIn();
        main.findViewById(R.id.Wsdk_charge).performClick();
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals("1", standIn.server.orders.get(first.getStringExtra("orderid")).get("amount").getAsString());

        ((EditText) main.findViewById(R.id.Wsdk_edit)).setText("6");
        main.findViewById(R.id.Wsdk_charge).performClick();
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent payPage = shadowOf(main).getNextStartedActivity();
        assertEquals(KyzhPayWebActivity.class.getName(), payPage.getComponent().getClassName());
        JsonObject order = standIn.server.orders.get(payPage.getStringExtra("orderid"));
        assertEquals("6", order.get("amount").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals("6", payPage.getStringExtra("money"));
        assertEquals("1", payPage.getStringExtra("server"));
        assertEquals("1", payPage.getStringExtra("charid"));
        assertEquals("", payPage.getStringExtra("extinfo"));
    }

    @Test
    public void chargeIsRefusedBeforeLoginAndWithAWrongSign() {
        MainActivity main = Games.start();
        Games.hearPayments(main, heard);
        main.findViewById(R.id.Wsdk_charge).performClick();
        Wait.until(() -> heard.contains("pay failed 1"));
        assertTrue(ShadowToast.showedToast("请先登录"));

        heard.clear();
        main = Games.loggedIn();
        Games.hearPayments(main, heard);
        standIn.server.appKey = "ANOTHER_KEY";
        main.findViewById(R.id.Wsdk_charge).performClick();
        Wait.until(() -> heard.contains("pay failed 1"));
        assertTrue(ShadowToast.showedToast("签名错误"));
        assertTrue(standIn.server.orders.isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void roleReachesBothServers() {
        MainActivity main = Games.loggedIn();
        main.findViewById(R.id.Wsdk_role).performClick();
        Wait.until(() -> !standIn.server.htwRoles.isEmpty() && ShadowLog.getLogsForTag("wsdk").size() > 0);
        JsonObject role = standIn.server.htwRoles.get(0);
        assertEquals("角色名", role.get("rolename").getAsString());
        assertEquals(SdkSession.user.getUser_name(), role.get("username").getAsString());
        assertEquals("角色上报成功", ShadowLog.getLogsForTag("wsdk").get(0).msg);
        assertEquals("角色名", standIn.server.kyzhRoles.get(0).get("role_name"));
        assertEquals(SdkSession.user.getUid(), standIn.server.kyzhRoles.get(0).get("uid"));
    }

    @Test
    public void logoutReachesTheGame() {
        MainActivity main = Games.loggedIn();
        WsdkManger.getInstance(main).setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
            @Override
            public void onSuccess() {
                heard.add("logged out");
            }

            @Override
            public void onFailed() {
                heard.add("logout failed");
            }
        });
        WsdkManger.getInstance(main).LoginOut(main);
        assertEquals("[logged out]", heard.toString());
        assertNull(SdkSession.user);
    }
}
