/*
 * buy stores the order and its server order id and opens a fresh BillingClient. Once setup
 * succeeds, it looks up the order's productId as an in-app SKU and launches the purchase flow.
 * Play answers through onPurchasesUpdated, which sends each purchase to the SDK server together
 * with the stored order. Only a server code of 1 consumes the purchase and reports a PayResult to
 * the game's listener. Failures reach ControlCenter.onFailed with -3 for billing errors, -4 for a
 * user cancel and -5 for a rejected verification.
 */
package com.bratevio.sdk.inner.platform;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.PayResult;
import com.bratevio.sdk.inner.log.LogUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Pays an SDK order through Google Play Billing, then has the SDK server verify the purchase.
 */
public class GooglePay implements PurchasesUpdatedListener {
    private BillingClient client;
    private JSONObject order;
    /**
     * Set by buy and read later by verify, so they always hold the order of the most recent buy.
     */
    private String orderId;

    /** order: the game's pay json; orderId: the SDK server's order for it. */
    public void buy(Activity activity, JSONObject order, String orderId, String uid) {
        this.order = order;
        this.orderId = orderId;
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(result);
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(order.optString("productId")))
                        .setType(BillingClient.SkuType.INAPP).build();
                client.querySkuDetailsAsync(params, (queryResult, skus) -> {
                    // An OK answer with no SKU, such as an unknown productId, is reported as a
                    // billing failure too; its message then shows code 0 with the debug text.
                    if (queryResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skus == null || skus.isEmpty()) {
                        fail(queryResult);
                        return;
                    }
                    // uid and orderId are attached to the flow as the account and profile ids, so
                    // the purchase itself carries the order it pays.
                    client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skus.get(0))
                            .setObfuscatedAccountId(uid).setObfuscatedProfileId(orderId).build());
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e("billing service disconnected");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            ControlCenter.getInstance().onFailed(-4, ControlCenter.getInstance().getString("com_bratevio_sdk_tip_pay_cancel"));
        } else if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            fail(result);
        } else {
            // Each purchase in the update is verified on its own, and every one of them is paired
            // with the same stored order.
            for (Purchase purchase : purchases) verify(purchase);
        }
    }

    private void verify(Purchase purchase) {
        ControlCenter center = ControlCenter.getInstance();
        PayInfo info = new PayInfo(order, orderId, purchase.getOriginalJson(), purchase.getSignature());
        center.request(() -> center.getPayService().verifyGooglePay(info), (code, msg, reply) -> {
            if (code != 1) {
                center.onFailed(-5, center.getString("com_bratevio_sdk_tip_pay_failed") + ":" + msg);
                return;
            }
            // Consuming happens only after the server accepted the purchase, so a rejected one
            // stays unconsumed. The consume result is only logged, and the game is told of the
            // payment without waiting for it.
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (consumeResult, token) -> LogUtil.d("consume " + consumeResult.getResponseCode()));
            center.getListener().onPayResult(new PayResult(info.getGameOrderId(), info.getProductId(), info.getPrice(), info.getExtension()));
        });
    }

    private void fail(BillingResult result) {
        ControlCenter center = ControlCenter.getInstance();
        center.onFailed(-3, center.getString("com_bratevio_sdk_tip_pay_failed") + ":" + result.getResponseCode() + " " + result.getDebugMessage());
    }
}
