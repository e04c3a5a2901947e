/*
 * Exercises payment from the page's Pay call to the server. Billing is unavailable under
 * Robolectric, so the server creates the order, the SDK reports a failure, and the test then feeds
 * purchases straight into the SDK's onPurchasesUpdated to settle the order. PayService is also
 * called directly, against the shared server, against an answeredBy server and against a closed
 * port.
 */
package com.bratevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.bratevio.qjgg.GameHost;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import app.user.PayService;
import model.ApiResult;

public class PayTest extends GameHost {
    /**
     * org.json accepts single-quoted keys and values; the non-ASCII names check that text survives
     * the form encoding.
     */
    private static final String PAY = "{'zoneId':'S1','zoneName':'一服','roleId':'R7','roleName':'阿明','roleLevel':'3','amount':'1.99',"
            + "'goodsId':'gem60','desc':'60 gems','currencyType':'USD','notifyURL':'https://game.example/n','cpOrderNo':'cp1'}";
    private final PayService pay = ControlCenter.getInstance().getPayService();

    /** Logged in, Pay from the page, billing unavailable: the order's id. */
    private String unpaidOrder(String uid) {
        int events = sdkEvents.size();
        callFromJS("Pay", PAY);
        // Pay's outcome arrives from another thread, so the event count taken before the call
        // shows when a new event has landed.
        waitFor(() -> sdkEvents.size() > events);
        String line = server.lastLineAbout("order SO");
        assertTrue(line.endsWith(" for " + uid));
        // A log line such as order SO100000 for 10001 splits into words, and the second word is
        // the order id.
        return line.split(" ")[1];
    }

    private void purchase(String orderId, String productId) throws Exception {
        // The profile id carries the SDK order id; the server accepts a purchase only when that id
        // and productId both match the order.
        String json = new JSONObject().put("orderId", "GPA.1").put("productId", productId).put("purchaseToken", "tok")
                .put("purchaseState", 0).put("obfuscatedProfileId", orderId).toString();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        ControlCenter.getInstance().getGooglePay().onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, "sig")));
    }

    private String state(String orderId) {
        return pay.queryPay(orderId).data.optString("status");
    }

    @Test
    public void unpaidThenPaidByTheTestsPurchase() throws Exception {
        String uid = visitorLogin().getString("userid");
        String orderId = unpaidOrder(uid);
        JSONObject sent = new JSONObject(server.lastLineAbout("sdk.pay.getOrder").substring("<- sdk.pay.getOrder ".length()));
        assertEquals(uid, sent.getString("uid"));
        assertEquals("S1", sent.getString("serverId"));
        assertEquals("1.99", sent.getString("price"));
        assertEquals("gem60", sent.getString("productId"));
        // The :3 is BillingResponseCode.BILLING_UNAVAILABLE, and the next line checks that no
        // purchase was sent to the server.
        assertTrue(sdkEvents.get(0).startsWith("result -3 " + ControlCenter.getInstance().getString("com_bratevio_sdk_tip_pay_failed") + ":3"));
        assertEquals(null, server.lastLineAbout("sdk.pay.googleBl4"));
        assertEquals("unpaid", state(orderId));

        purchase(orderId, "gem300");
        waitFor(() -> sdkEvents.size() == 2);
        // A wrong product makes the server refuse the purchase, and the SDK passes the server's
        // message on with code -5.
        assertEquals("result -5 " + ControlCenter.getInstance().getString("com_bratevio_sdk_tip_pay_failed")
                + ":purchase does not match the order", sdkEvents.get(1));
        purchase(orderId, "gem60");
        waitFor(() -> sdkEvents.size() == 3);
        assertEquals("paid " + orderId, sdkEvents.get(2));
        assertEquals("paid", state(orderId));
        assertEquals(1, payState(uid).data.getInt("paidOrders"));
        assertEquals(0, pay.queryPay("SO-none").state.getInt("code"));
    }

    @Test
    public void loggedOutOrIncompleteMakesNoOrder() {
        startGame(true);
        waitFor(() -> dialog() != null);
        int requests = server.log.size();
        // Two calls, one without cpOrderNo and one complete, produce a single not-logged-in result
        // and no request, as the unchanged log size shows.
        callFromJS("Pay", PAY.replace("'cpOrderNo'", "'other'"));
        callFromJS("Pay", PAY);
        waitFor(() -> !sdkEvents.isEmpty());
        assertEquals("[result -1 " + ControlCenter.getInstance().getString("com_bratevio_sdk_tip_not_login") + "]", sdkEvents.toString());
        assertEquals(requests, server.log.size());
    }

    private ApiResult payState(String uid) {
        return pay.getPayState(uid, "1.99", "S1", "一服", "R7", "阿明", "3", "gem60", "60 gems", "USD", "cp1");
    }

    @Test
    public void payStateSurvivesAPercentInTheReplyAndAFailedRequest() throws Exception {
        startGame(false);
        // The reply's msg holds a percent sign, and the data is still expected to be parsed.
        ApiResult reply = answeredBy("{'state':{'code':1,'msg':'100% paid'},'data':{'payState':'1'}}", new AtomicInteger(), () -> payState("10001"));
        assertEquals("1", reply.data.getString("payState"));
        int closed;
        // A port opened and closed again has nothing listening, so the request fails and the
        // result's state is null.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + closed + "/");
        try {
            assertEquals(null, payState("10001").state);
        } finally {
            System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
        }
    }
}
