/*
 * Stand-in for the two servers the SDKs talk to, which can't be had here: the HTW server
 * (http://api.sdkhost.example/sdkstandard/...) and the Kyzh server (com.tellerel.sdk2.ApiUrls.host).
 * One small HTTP server on this machine, reached as the HTTP proxy (http.proxyHost / http.proxyPort),
 * so the SDKs keep their own URLs. State is in memory, seeded from standin.json beside this file.
 * It is a billing stand-in too: every order stays unpaid; only a test's own call reports a payment.
 */
package standin;

import com.almevio.htw.context.CipherUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {

    public static final String HTW_HOST = "api.sdkhost.example";
    public static final String KYZH_HOST = "sdk.kyzh.example";

    // settings, from standin.json; a test may change them
    public String gameId, appKey, cipherKey, appId, loginKey;

    // what the servers received and hold
    public final List<JsonObject> htwLogins = new ArrayList<>();
    public final List<JsonObject> htwRoles = new ArrayList<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> kyzhRoles = new ArrayList<>();
    public final Map<String, JsonObject> usersByDevice = new HashMap<>();
    private final Map<String, Set<Integer>> claimed = new HashMap<>();

    private final JsonObject newUser, vouchers;
    private HttpServer server;
    private final int voucherPageSize;
    private int nextUid = 10001, nextOrder = 1;

    private StandInServer() {
        InputStream in = StandInServer.class.getResourceAsStream("standin.json");
        JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject htw = data.getAsJsonObject("htw"), kyzh = data.getAsJsonObject("kyzh");
        gameId = htw.get("gameId").getAsString();
        appKey = htw.get("appKey").getAsString();
        cipherKey = htw.get("cipherKey").getAsString();
        appId = kyzh.get("appId").getAsString();
        loginKey = kyzh.get("loginKey").getAsString();
        newUser = kyzh.getAsJsonObject("newUser");
        vouchers = data.getAsJsonObject("vouchers");
        voucherPageSize = vouchers.get("pageSize").getAsInt();
    }

    /** Starts on a free loopback port and points http.proxyHost / http.proxyPort at it. */
    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.setExecutor(Executors.newCachedThreadPool());
        standIn.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] answer;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (HTW_HOST.equals(host)) {
                JsonObject request = JsonParser.parseString(CipherUtil.decrypt(new String(body, StandardCharsets.UTF_8), cipherKey)).getAsJsonObject();
                JsonObject result = htw(uri.getPath(), request);
                answer = result == null ? null : CipherUtil.encrypt(result.toString(), cipherKey).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (KYZH_HOST.equals(host) && uri.getPath().startsWith("/static/")) {
                answer = png();
                type = "image/png";
            } else if (KYZH_HOST.equals(host)) {
                JsonObject result = kyzh(uri.getPath(), form(new String(body, StandardCharsets.UTF_8)));
                answer = result == null ? null : result.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                answer = null;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // ---------- HTW: {"a":1,"c":{...}} or {"a":0,"b":reason} ----------

    private JsonObject htw(String path, JsonObject request) {
        String username = text(request, "username");
        switch (path) {
            case "/sdkstandard/login/index": {
                if (username.isEmpty()) {
                    return refuse("用户名为空");
                }
                if (!gameId.equals(text(request, "gameid"))) {
                    return refuse("游戏不存在");
                }
                htwLogins.add(request);
                JsonObject c = new JsonObject();
                c.addProperty("logintime", String.valueOf(System.currentTimeMillis() / 1000));
                c.addProperty("username", username);
                c.addProperty("token", UUID.randomUUID().toString());
                c.addProperty("age", text(request, "age").matches("\\d+") ? Integer.parseInt(text(request, "age")) : 0);
                return accept(c);
            }
            case "/sdkstandard/pay/indexnew": {
                if (username.isEmpty()) {
                    return refuse("请先登录");
                }
                String sign = md5(username + "#" + text(request, "roleid") + "#" + text(request, "cporderid") + "#"
                        + text(request, "amount") + "#" + appKey);
                if (!sign.equals(text(request, "sign"))) {
                    return refuse("签名错误");
                }
                String orderId = String.format("HTW%08d", nextOrder++);
                JsonObject order = request.deepCopy();
                order.addProperty("orderid", orderId);
                order.addProperty("paid", false);
                orders.put(orderId, order);
                JsonObject c = new JsonObject();
                c.addProperty("orderid", orderId);
                return accept(c);
            }
            case "/sdkstandard/role/index":
                htwRoles.add(request);
                return accept(new JsonObject());
            default:
                return null;
        }
    }

    private static JsonObject accept(JsonObject c) {
        JsonObject result = new JsonObject();
        result.addProperty("a", 1);
        result.add("c", c);
        return result;
    }

    private static JsonObject refuse(String reason) {
        JsonObject result = new JsonObject();
        result.addProperty("a", 0);
        result.addProperty("b", reason);
        return result;
    }

    // ---------- Kyzh: {"code":1,"msg":...,"data":...} or {"code":0,"msg":reason} ----------

    private JsonObject kyzh(String path, Map<String, String> params) {
        if (!appId.equals(params.get("appid"))) {
            return answer(0, "应用不存在", null);
        }
        if (path.equals("/sdk/init")) {
            return loginKey.equals(params.get("loginkey")) ? answer(1, "初始化成功", null) : answer(0, "登录key错误", null);
        }
        if (path.equals("/sdk/login")) {
            String device = params.getOrDefault("device", "");
            JsonObject user = usersByDevice.get(device);
            if (user == null) {
                user = newUser.deepCopy();
                String uid = String.valueOf(nextUid++);
                user.addProperty("uid", uid);
                user.addProperty("user_name", "ky" + uid);
                user.addProperty("pet_name", "玩家" + uid);
                user.addProperty("head", "http://" + KYZH_HOST + "/static/head.png");
                usersByDevice.put(device, user);
            }
            user.addProperty("token", UUID.randomUUID().toString());
            return answer(1, "登录成功", user);
        }
        JsonObject user = null;
        for (JsonObject candidate : usersByDevice.values()) {
            if (text(candidate, "uid").equals(params.get("uid")) && text(candidate, "token").equals(params.get("token"))) {
                user = candidate;
            }
        }
        if (user == null) {
            return answer(0, "请先登录", null);
        }
        switch (path) {
            case "/sdk/userinfo": {
                JsonObject data = new JsonObject();
                for (String key : new String[]{"coin", "star", "bind"}) {
                    data.add(key, user.get(key));
                }
                return answer(1, "", data);
            }
            case "/sdk/role":
                kyzhRoles.add(params);
                return answer(1, "上报成功", null);
            case "/sdk/voucher/general":
            case "/sdk/voucher/648": {
                // a page of the list: page 1 unless the request names one
                JsonArray list = vouchers.getAsJsonArray(path.endsWith("648") ? "648" : "general"), page = new JsonArray();
                int first = (params.getOrDefault("page", "1").matches("[1-9]\\d*") ? Integer.parseInt(params.get("page")) - 1 : 0) * voucherPageSize;
                for (int i = first; i < Math.min(list.size(), first + voucherPageSize); i++) {
                    page.add(list.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("data", page);
                return answer(1, "", data);
            }
            case "/sdk/voucher/receive": {
                int id = params.getOrDefault("id", "").matches("\\d+") ? Integer.parseInt(params.get("id")) : -1;
                boolean known = false;
                for (String list : new String[]{"general", "648"}) {
                    for (JsonElement voucher : vouchers.getAsJsonArray(list)) {
                        known |= voucher.getAsJsonObject().get("id").getAsInt() == id;
                    }
                }
                if (!known) {
                    return answer(0, "代金券不存在", null);
                }
                if (!claimed.computeIfAbsent(text(user, "uid"), k -> new HashSet<>()).add(id)) {
                    return answer(0, "已经领取过了", null);
                }
                JsonObject result = answer(1, "领取成功", null);
                result.addProperty("data", id);
                return result;
            }
            default:
                return null;
        }
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    // ---------- helpers ----------

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A blank 8x8 picture for heads and game icons. */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
