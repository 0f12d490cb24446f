/*
 * Robolectric tests that drive HuiWanTongChannel the way the WeltaNia host does: attach to a
 * running MainActivity, onInit, then onLogin, role upload, payment, logout and exit, plus the
 * splash screen's timing and picture orientation. Each host callback is read back as an exact
 * message logged under WeltaNiaChannel.HOST_TAG. What the two servers received is read from the
 * server held by the standIn rule, whose keys a test may change to force a refusal. Most calls
 * answer over the network, so the tests wait on the log or on the server's records before
 * asserting.
 */
package com.weltania.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.almevio.htw.Games;
import com.almevio.htw.MainActivity;
import com.almevio.htw.R;
import com.almevio.htw.StandIn;
import com.almevio.htw.Wait;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tellerel.sdk2.pager.pay.KyzhPayWebActivity;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.utils.BRLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HuiWanTongChannelTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Both are set by initChannel, so every test that pays or logs in must call it, directly or
     * through loggedInChannel, first.
     */
    private MainActivity main;
    private HuiWanTongChannel channel;

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static boolean hostGot(String message) {
        // This matches whole messages only, so a login check must name the user, e.g.
        // "onLoginSuccess ky10001".
        return logs(WeltaNiaChannel.HOST_TAG).contains(message);
    }

    /** As the host does it: the game's activity running, the channel attached to it, then onInit. */
    private void initChannel() {
        main = Games.start();
        channel = new HuiWanTongChannel();
        channel.attach(main);
        channel.onInit(new WeltaNiaState());
    }

    private void loggedInChannel() {
        initChannel();
        // Login is started only after init has succeeded, so the login request is not sent before
        // init's answer.
        Wait.until(() -> hostGot("onInitSuccess"));
        channel.onLogin(false);
        Wait.until(() -> hostGot("onLoginSuccess ky10001"));
    }

    private static Drawable splashPicture(Activity splash) {
        return ((ImageView) splash.findViewById(R.id.iv)).getDrawable();
    }

    @Test
    public void splashShowsThePortraitPictureThenOpensTheGame() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Drawable picture = splashPicture(splash);
        // The default qualifiers are portrait, and the picture shown is taller than it is wide.
        assertTrue(picture.getIntrinsicHeight() > picture.getIntrinsicWidth());
        // Advancing 1900 ms and then 100 ms more brackets the delay before the game opens: still
        // open at 1900 ms, closed by 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void splashShowsTheLandscapePictureInLandscape() {
        Drawable picture = splashPicture(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(picture.getIntrinsicWidth() > picture.getIntrinsicHeight());
    }

    @Test
    public void initAndLoginReachTheHost() {
        loggedInChannel();
        // attach reports to the host as well, and that message is checked only once login has
        // finished.
        assertTrue(hostGot("attach brhwt brhwt_sdk"));
    }

    @Test
    public void initFailureReachesTheHost() {
        // The key is changed before init, so the server's init check of loginkey fails and the
        // host gets only the failure.
        standIn.server.loginKey = "another_key";
        initChannel();
        Wait.until(() -> hostGot("onInitFailure"));
        assertFalse(hostGot("onInitSuccess"));
    }

    private static WeltaNiaRole role(String gender) {
        // gender is pasted into the JSON as raw text, so it must be empty or begin with a comma.
        // createTime is in milliseconds and reaches the server as a yyyy-MM-dd day in rolecdt.
        return new Gson().fromJson("{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"剑客\","
                + "\"roleLevel\":\"10\",\"createTime\":\"1699963200000\",\"vipLevel\":\"3\"" + gender + "}", WeltaNiaRole.class);
    }

    @Test
    public void upRoleReachesTheHtwServer() {
        loggedInChannel();
        channel.onUpRole(new WeltaNiaState(), role(",\"gender\":\"female\""));
        channel.onUpRole(new WeltaNiaState(), role(",\"gender\":\"male\""));
        channel.onUpRole(new WeltaNiaState(), role(""));
        // Each upload reaches both servers, so the wait covers three records on each side.
        Wait.until(() -> standIn.server.htwRoles.size() == 3 && standIn.server.kyzhRoles.size() == 3);
        JsonObject role = standIn.server.htwRoles.get(0);
        assertEquals("2023-11-14", role.get("rolecdt").getAsString());
        assertEquals("剑客", role.get("rolename").getAsString());
        assertEquals("r1", role.get("partyroleid").getAsString());
        // These fields are not in WeltaNiaRole; the channel sends an empty party name and "{}" for
        // the friend list.
        assertEquals("", role.get("partyname").getAsString());
        assertEquals("{}", role.get("friendlist").getAsString());
        assertEquals("ky10001", role.get("username").getAsString());
        List<String> genders = standIn.server.htwRoles.stream().map(r -> r.get("rolegender").getAsString()).collect(Collectors.toList());
        // female, male and a missing gender map to 女, 男 and 未知, read in the order the server
        // recorded them.
        assertEquals(List.of("女", "男", "未知"), genders);
        assertEquals(3, logs(WeltaNiaChannel.HOST_TAG).stream().filter("onUpRoleSuccess"::equals).count());
    }

    private static WeltaNiaPay pay(String orderNum, String fen) {
        // productPrice is in fen; the pay page receives yuan.
        return new Gson().fromJson("{\"orderNum\":\"" + orderNum + "\",\"productPrice\":\"" + fen + "\",\"productCount\":\"1\","
                + "\"productId\":\"p1\",\"productName\":\"元宝\",\"serverId\":\"s1\",\"roleId\":\"r1\"}", WeltaNiaPay.class);
    }

    private Intent payPageFor(String orderNum, String fen) {
        channel.onPayment(new WeltaNiaState(), pay(orderNum, fen));
        // The order is created over the network, so the pay page starts only after the server has
        // answered.
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void paymentOpensThePayPageForTheOrderInYuan() {
        loggedInChannel();
        Intent payPage = payPageFor("CP001", "600");
        assertEquals(KyzhPayWebActivity.class.getName(), payPage.getComponent().getClassName());
        // 600 fen gives "6" with no decimals, while 650 fen gives "6.50".
        assertEquals("6", payPage.getStringExtra("money"));
        // The page's orderid extra is the key that the server stored the order under.
        JsonObject order = standIn.server.orders.get(payPage.getStringExtra("orderid"));
        assertEquals("CP001", order.get("cporderid").getAsString());
        assertEquals("6", order.get("amount").getAsString());
        assertEquals("6.50", payPageFor("CP002", "650").getStringExtra("money"));

        // a WCKey the server does not share
        standIn.server.appKey = "ANOTHER_KEY";
        channel.onPayment(new WeltaNiaState(), pay("CP003", "600"));
        Wait.until(() -> hostGot("onPaymentFailure CP003"));
        assertTrue(ShadowToast.showedToast("签名错误"));
    }

    @Test
    public void logoutExitAndLifecycle() {
        loggedInChannel();
        channel.onLogout(new WeltaNiaState());
        // No wait is needed, so logout reaches the host before onLogout returns.
        assertTrue(hostGot("onLogoutSuccess"));
        channel.onExit();
        // onExit sends the host no message whose text starts with onExit.
        assertFalse(logs(WeltaNiaChannel.HOST_TAG).stream().anyMatch(message -> message.startsWith("onExit")));

        // The lifecycle callbacks log for any activity, not only MainActivity; the created message
        // ends with "null" for the missing saved state.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> channelLogs = logs(BRLogger.TAG);
        assertTrue(channelLogs.contains("onActivityCreated...start..." + other + "...null"));
        assertTrue(channelLogs.contains("onActivityResumed...start..." + other));
    }
}
