// Stand-in for the login/pay SDK's server (UserApi, PayService), which these machines cannot reach:
// one process on 127.0.0.1 that checks each request's sign and keeps accounts, codes, phone
// bindings, invites and orders in memory. E-mail and SMS codes are printed to its log, not sent.
// Run: java -cp <test class path> sdkserver.SdkServer [port] [appId] [appKey]
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    /** A user: visitor (udid), e-mail, Facebook or Google; phone and counts as bound or done. */
    static class User {
        String uid, udid, email, password, fbUserId, googleId, phone;
        int shares, fbInvites;
    }

    private final String appId, appKey;
    private final HttpServer http;
    private final Random random = new Random();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    /** What the server printed, for the codes it "sent". */
    public final List<String> log = new ArrayList<>();

    public SdkServer(int port, String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787,
                args.length > 1 ? args[1] : "YOUR_APP_ID", args.length > 2 ? args[2] : "YOUR_APP_KEY");
        server.print("listening on " + server.url());
    }

    private synchronized void print(String line) {
        log.add(line);
        System.out.println("[sdk-server] " + line);
    }

    /** The last line printed about address (an e-mail or a phone number). */
    public synchronized String lastLineAbout(String address) {
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).contains(address)) return log.get(i);
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JSONObject reply;
        try {
            String service = form.get("service"), data = form.get("data");
            print("<- " + service + " " + data);
            if (!appId.equals(form.get("appid")) || data == null
                    || !md5(service + appId + data + appKey).equals(form.get("sign"))) {
                reply = fail("sign error");
            } else {
                synchronized (this) {
                    reply = answer(service, new JSONObject(data), form);
                }
            }
        } catch (JSONException e) {
            reply = fail("bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String service, JSONObject d, Map<String, String> form) throws JSONException {
        User user = find("uid", d.optString("uid"));
        String email = d.optString("email");
        switch (service) {
            case "sdk.game.initsdk":
                return ok(new JSONObject());
            case "sdk.user.loginVisitor": {
                if (d.optString("udid").isEmpty()) return fail("no device");
                User u = find("udid", d.getString("udid"));
                return login(u != null ? u : create("udid", d.getString("udid")));
            }
            case "sdk.user.login": {
                User u = find("email", email);
                if (u == null || !u.password.equals(d.optString("password"))) return fail("帳號或密碼錯誤");
                return login(u);
            }
            case "sdk.user.reg": {
                if (email.isEmpty() || find("email", email) != null) return fail("信箱已被註冊");
                User u = create("email", email);
                u.password = d.getString("password");
                return login(u);
            }
            case "sdk.user.facebookLogin": {
                if (d.optString("userId").isEmpty() || d.optString("token").isEmpty()) return fail("no Facebook user");
                User u = find("fbUserId", d.getString("userId"));
                return login(u != null ? u : create("fbUserId", d.getString("userId")));
            }
            case "sdk.user.googleLogin": {
                if (d.optString("id").isEmpty()) return fail("no Google user");
                User u = find("googleId", d.getString("id"));
                return login(u != null ? u : create("googleId", d.getString("id")));
            }
            case "sdk.user.bindEmail":
                if (user == null) return fail("unknown user");
                if (user.email != null) return fail("已綁定信箱");
                if (email.isEmpty() || find("email", email) != null) return fail("信箱已被註冊");
                user.email = email;
                user.password = d.getString("password");
                return ok(new JSONObject().put("uid", user.uid));
            case "sdk.user.getEmailCode":
                if (find("email", email) == null) return fail("信箱未註冊");
                return sendCode("mail to " + email, email);
            case "sdk.user.checkEmail":
                return email.equals("") || !d.optString("code").equals(codes.get(email)) ? fail("驗證碼錯誤") : ok(new JSONObject());
            case "sdk.user.lookForPwd": {
                User u = find("email", email);
                if (u == null || !d.optString("code").equals(codes.get(email))) return fail("驗證碼錯誤");
                codes.remove(email);
                u.password = d.getString("passwordNew");
                return ok(new JSONObject());
            }
            case "sdk.user.updatePwd": {
                User u = find("email", email);
                if (u == null || !u.password.equals(d.optString("passwordOld"))) return fail("舊密碼錯誤");
                u.password = d.getString("passwordNew");
                return ok(new JSONObject());
            }
            case "sdk.user.sendPhoneCode":
                if (user == null) return fail("unknown user");
                return sendCode("SMS to +" + d.optString("areaCode") + " " + d.optString("phoneNumber"),
                        user.uid + ":" + d.optString("areaCode") + d.optString("phoneNumber"));
            case "sdk.user.bindPhoneNumber": {
                String phone = d.optString("areaCode") + d.optString("phoneNumber");
                if (user == null || !d.optString("code").equals(codes.get(user.uid + ":" + phone))) return fail("驗證碼錯誤");
                codes.remove(user.uid + ":" + phone);
                user.phone = phone;
                return ok(new JSONObject());
            }
            case "sdk.user.createFbShareLog":
                if (user == null) return fail("unknown user");
                user.shares++;
                print("share logged for " + user.uid + " (" + user.shares + ")");
                return ok(new JSONObject().put("shares", user.shares));
            case "sdk.userTest.updateFbInviteUser": {
                User inviter = find("fbUserId", d.optString("fbUserId"));
                if (user == null || inviter == null) return fail("unknown Facebook user");
                inviter.fbInvites++;
                print("invite by " + inviter.fbUserId + " on " + d.optString("serverId") + "/" + d.optString("roleId"));
                return ok(new JSONObject().put("fbInviteCount", inviter.fbInvites));
            }
            case "sdk.game.enterGame":
                if (user == null) return fail("unknown user");
                print("role " + d.optString("roleID") + " " + d.optString("roleName") + " lv" + d.optString("roleLevel")
                        + " on " + d.optString("serverID") + " for " + user.uid);
                return ok(new JSONObject());
            case "sdk.pay.getOrder": {
                if (user == null) return fail("unknown user");
                String orderId = "SO" + (100000 + orders.size());
                orders.put(orderId, new JSONObject(d.toString()).put("orderId", orderId).put("extension", form.get("extension")).put("paid", false));
                print("order " + orderId + " for " + user.uid);
                return ok(new JSONObject().put("orderId", orderId));
            }
            case "sdk.pay.googleBl4": {
                JSONObject order = orders.get(form.get("gameOrderId"));
                JSONObject purchase = new JSONObject(d.optString("inappPurchaseData", "{}"));
                if (order == null || user == null || !user.uid.equals(order.getString("uid")) || order.getBoolean("paid")
                        || !order.getString("productId").equals(purchase.optString("productId"))
                        || !order.getString("orderId").equals(purchase.optString("obfuscatedProfileId"))
                        || d.optString("inappDataSignature").isEmpty()) {
                    return fail("purchase does not match the order");
                }
                order.put("paid", true);
                return ok(new JSONObject().put("orderId", order.getString("orderId")));
            }
            case "sdk.pay.query": {
                JSONObject order = orders.get(d.optString("orderId"));
                if (order == null || user == null || !user.uid.equals(order.getString("uid"))) return fail("unknown order");
                return ok(new JSONObject().put("orderId", order.getString("orderId")).put("status", order.getBoolean("paid") ? "paid" : "unpaid"));
            }
            case "sdk.pay.getPayState": {
                if (user == null) return fail("unknown user");
                int paid = 0;
                for (JSONObject o : orders.values()) if (user.uid.equals(o.getString("uid")) && o.getBoolean("paid")) paid++;
                return ok(new JSONObject().put("uid", user.uid).put("payState", "1").put("paidOrders", paid));
            }
            default:
                return fail("unknown service " + service);
        }
    }

    private User find(String field, String value) {
        for (User u : users) {
            String v = field.equals("uid") ? u.uid : field.equals("udid") ? u.udid : field.equals("email") ? u.email
                    : field.equals("fbUserId") ? u.fbUserId : u.googleId;
            if (v != null && v.equals(value)) return u;
        }
        return null;
    }

    private User create(String field, String value) {
        User u = new User();
        u.uid = String.valueOf(10001 + users.size());
        if (field.equals("udid")) u.udid = value;
        else if (field.equals("email")) u.email = value;
        else if (field.equals("fbUserId")) u.fbUserId = value;
        else u.googleId = value;
        users.add(u);
        print("new user " + u.uid + " (" + field + " " + value + ")");
        return u;
    }

    private JSONObject login(User u) throws JSONException {
        return ok(new JSONObject().put("uid", u.uid).put("token", md5(u.uid + random.nextLong()))
                .put("isBindPhone", u.phone != null ? "1" : "0"));
    }

    private JSONObject sendCode(String to, String key) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, code);
        print(to + ": your code is " + code);
        return ok(new JSONObject());
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", 1).put("msg", "success")).put("data", data);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("state", new JSONObject().put("code", 0).put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
