package com.weltania.android.platform;

import com.almevio.htw.MainActivity;
import com.almevio.htw.Wait;
import com.weltania.android.bean.WeltaNiaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Start of the channel plug-in (mvn -B test -Dtest=ChannelStart): does the WeltaNia host's part against
 * the stand-in server: a running MainActivity, a HuiWanTongChannel attached to it, then onInit and onLogin;
 * prints each callback the host got.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelStart {

    @Test
    public void start() throws Exception {
        // No StandIn rule here, so the server is started by hand. It is stopped in finally, so a
        // timed-out wait still frees it.
        StandInServer server = StandInServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            HuiWanTongChannel channel = new HuiWanTongChannel();
            channel.attach(main);
            channel.onInit(new WeltaNiaState());
            Wait.until(() -> hostGot("onInit"));
            channel.onLogin(false);
            Wait.until(() -> hostGot("onLogin"));
            System.out.println("the host got:");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WeltaNiaChannel.HOST_TAG)) {
                System.out.println("  " + item.msg);
            }
        } finally {
            server.stop();
        }
    }

    private static boolean hostGot(String callback) {
        // Prefix match, so a success or a failure callback ends the wait alike.
        return ShadowLog.getLogsForTag(WeltaNiaChannel.HOST_TAG).stream().anyMatch(item -> item.msg.startsWith(callback));
    }
}
