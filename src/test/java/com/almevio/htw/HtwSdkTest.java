/*
 * Robolectric tests that drive the demo game's MainActivity through its buttons and WsdkManger.
 * They then check what the servers run by the StandIn rule recorded, along with the toasts, the
 * log and the SDKs' static state. The rule gives each test a fresh server and resets the
 * WsdkManger and ApiClient singletons and SdkSession's user and token. Server fields such as
 * loginKey, appId, gameId and appKey are changed mid-test to make one side refuse. Listener events
 * are collected as strings in heard. One test instead checks HttpClientProvider's TLS handling
 * against a local HTTPS server and proxy.
 */
package com.almevio.htw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.almevio.htw.context.GameContext;
import com.almevio.htw.domain.UserInfo;
import com.almevio.htw.net.HttpClientProvider;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tellerel.sdk2.SdkSession;
import com.tellerel.sdk2.pager.pay.KyzhPayWebActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

@RunWith(RobolectricTestRunner.class)
public class HtwSdkTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Each test starts with an empty list, since JUnit makes a new instance for every test method.
     */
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
        // A login key the server no longer recognises makes the init post fail, which the game
        // shows as 初始化失败.
        standIn.server.loginKey = "another_key";
        Games.start();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginPostsTheKyzhUserAndItsTokenToHtw() {
        // the bodies go under the game's own key from its manifest, which its server holds too
        Context app = RuntimeEnvironment.getApplication();
        // Writing into the package's meta-data before the activity is built lets the app read this
        // key as if the manifest held it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Whtwsdk_CipherKey", "game#1001#key#26");
        standIn.server.cipherKey = "game#1001#key#26";
        MainActivity main = Games.loggedIn();
        // The Kyzh user name becomes the game's user name: the activity field, GameContext and the
        // HTW login body must all carry it.
        String kyzhName = SdkSession.user.getUser_name();
        assertEquals(kyzhName, ReflectionHelpers.getField(main, "username"));
        assertEquals(kyzhName, GameContext.getUserInfo().getUsername());
        JsonObject posted = standIn.server.htwLogins.get(0);
        assertEquals(kyzhName, posted.get("username").getAsString());
        // extrasparams is a JSON string inside the body, holding the Kyzh token under the key
        // token.
        assertEquals("{\"token\":\"" + SdkSession.token + "\"}", posted.get("extrasparams").getAsString());
        assertEquals("1001", posted.get("gameid").getAsString());
        // neither token reaches the system log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf turns a null message into "null", so log items without text do not
            // throw here.
            assertFalse(String.valueOf(item.msg).contains(SdkSession.token) || String.valueOf(item.msg).contains(GameContext.getUserInfo().getToken()));
        }
    }

    @Test
    public void loginFailuresReachTheListener() throws Exception {
        // Changed before the game starts; the test expects this to make only the HTW login step
        // refuse, with 游戏不存在.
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
        // the Kyzh server refuses the sign-in: its reason
        standIn.server.appId = "another_app";
        main.findViewById(R.id.Wsd_login).performClick();
        Wait.until(() -> heard.contains("login failed 应用不存在"));
        // Restoring the app ID lets the next click pass the Kyzh step and reach HTW.
        standIn.server.appId = SdkSession.appId;

        // the HTW server refuses: its reason
        main.findViewById(R.id.Wsd_login).performClick();
        Wait.until(() -> heard.contains("login failed 游戏不存在"));
        assertTrue(ShadowToast.showedToast("游戏不存在"));

        // no server at all
        try (ServerSocket closed = new ServerSocket(0)) {
            // ServerSocket(0) borrows a free port, and closing it leaves nothing listening there.
            // With http.proxyPort on that port, the direct sumbitLogin call is expected to end in
            // 网络请求出错.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        manager.sumbitLogin("token", "ky10001");
        Wait.until(() -> heard.contains("login failed 网络请求出错"));
        assertTrue(ShadowToast.showedToast("网络请求出错"));
    }

    /** Copies in to out on a thread of its own, until in ends. */
    private static void pipe(InputStream in, OutputStream out) {
        new Thread(() -> {
            try {
                // transferTo returns when in reaches its end; an IOException, such as from a
                // closed socket, also ends the copy quietly.
                in.transferTo(out);
            } catch (IOException ended) {
            }
        }).start();
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own TLS, which reads javax.net.ssl.trustStore
    public void httpsTakesATrustedCertificateOnlyForItsOwnHost() throws Exception {
        // a trusted certificate for sdk.other.example, on an HTTPS server of this machine
        File store = File.createTempFile("tls", ".p12");
        // createTempFile leaves an empty file, which keytool would refuse to load as a keystore,
        // so the file is removed and keytool creates it.
        store.delete();
        // Makes a self-signed RSA key pair for sdk.other.example, valid for two days, in a PKCS12
        // store. The same file later serves as the JVM trust store, so that one certificate is
        // trusted.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "tls",
                "-keyalg", "RSA", "-dname", "CN=sdk.other.example", "-ext", "san=dns:sdk.other.example",
                "-validity", "2", "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers are given, since the server does not ask for client certificates; the
        // key managers present the generated certificate.
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // Every request gets status 200 with no body, since -1 means no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        // an HTTPS proxy whose CONNECT tunnels, whatever the host, reach that server
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    InputStream in = client.getInputStream();
                    // head keeps the last four bytes read, and older bytes shift out of the 32-bit
                    // int. Bytes 0d 0a 0d 0a give 0x0d, then 0x0d0a, then 0x0d0a0d, then
                    // 0x0d0a0d0a, which ends the CONNECT header. The requested host is never read,
                    // so every tunnel reaches the same server.
                    for (int head = 0, c; head != 0x0d0a0d0a && (c = in.read()) != -1; ) {
                        head = head << 8 | c;
                    }
                    Socket target = new Socket(InetAddress.getLoopbackAddress(), port);
                    // After this reply the client starts TLS inside the tunnel, and the two pipes
                    // carry the bytes both ways.
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                    pipe(in, target.getOutputStream());
                    pipe(target.getInputStream(), client.getOutputStream());
                }
            } catch (IOException closed) {
            }
        }).start();
        // These properties are set only after both servers are up, and the finally block clears
        // them so later tests see the default TLS and proxy settings.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            // This request names the host the certificate was made for, so both the handshake and
            // the host-name check pass.
            HttpResponse answer = HttpClientProvider.getHttpClient().execute(new HttpGet("https://sdk.other.example/"));
            assertEquals(200, answer.getStatusLine().getStatusCode());
            // another host, through the proxy's tunnel and straight (localhost goes round the proxy)
            for (String url : new String[]{"https://sdk.another.example/", "https://localhost:" + port + "/"}) {
                try {
                    HttpClientProvider.getHttpClient().execute(new HttpGet(url));
                    throw new AssertionError("the certificate of sdk.other.example was taken for " + url);
                } catch (SSLException expected) {
                    // The certificate is trusted, so the handshake itself completes; the refusal
                    // must be the host-name check's plain SSLException, not a handshake failure.
                    assertFalse(expected instanceof SSLHandshakeException);
                }
            }
        } finally {
            for (String key : new String[]{"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "https.proxyHost", "https.proxyPort"}) {
                System.clearProperty(key);
            }
            // Closing the proxy socket makes its blocked accept throw, which ends the proxy
            // thread.
            proxy.close();
            server.stop(0);
            store.delete();
        }
    }

    @Test
    public void chargeCreatesAnOrderAndOpensThePayPage() {
        MainActivity main = Games.loggedIn();
        main.findViewById(R.id.Wsdk_charge).performClick();
        // peek checks without consuming; getNextStartedActivity then takes the intent off the
        // queue, so the second wait sees only the next start.
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent first = shadowOf(main).getNextStartedActivity();
        // With the amount field left as the screen starts it, the order is expected to be for 1.
        assertEquals("1", standIn.server.orders.get(first.getStringExtra("orderid")).get("amount").getAsString());

        ((EditText) main.findViewById(R.id.Wsdk_edit)).setText("6");
        main.findViewById(R.id.Wsdk_charge).performClick();
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent payPage = shadowOf(main).getNextStartedActivity();
        assertEquals(KyzhPayWebActivity.class.getName(), payPage.getComponent().getClassName());
        // The server keeps each order by its ID, so the pay page's orderid leads back to what was
        // created, and that order must still be unpaid.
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
        // Without a login, the game shows 请先登录 and the pay listener hears the failure.
        Wait.until(() -> heard.contains("pay failed 1"));
        assertTrue(ShadowToast.showedToast("请先登录"));

        heard.clear();
        main = Games.loggedIn();
        Games.hearPayments(main, heard);
        // A different appKey on the server makes the signature check fail, so no order is stored
        // and no pay page opens.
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
        // Both the HTW role record and the wsdk log line arrive asynchronously, so the wait covers
        // both.
        Wait.until(() -> !standIn.server.htwRoles.isEmpty() && ShadowLog.getLogsForTag("wsdk").size() > 0);
        JsonObject role = standIn.server.htwRoles.get(0);
        assertEquals("角色名", role.get("rolename").getAsString());
        assertEquals(SdkSession.user.getUser_name(), role.get("username").getAsString());
        assertEquals("角色上报成功", ShadowLog.getLogsForTag("wsdk").get(0).msg);
        assertEquals("角色名", standIn.server.kyzhRoles.get(0).get("role_name"));
        // The Kyzh record is expected to carry the signed-in user's uid, even though
        // pushRoleInfo's own parameters do not include it.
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
        // No wait follows, so the game's logout listener must be called before LoginOut returns.
        WsdkManger.getInstance(main).LoginOut(main);
        assertEquals("[logged out]", heard.toString());
        assertNull(SdkSession.user);
    }
}
