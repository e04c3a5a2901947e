/*
 * Joins the game's pay JSON from wdPay with the server's order id and the purchase data and
 * signature. Currency, price, product and extension are read from the game's JSON on demand, with
 * null for a missing key. The other three values are stored as given.
 */
package com.bratevio.sdk.inner.base;

import org.json.JSONObject;

/**
 * An order of the SDK's with the Google Play purchase that pays it, for verifyGooglePay.
 */
public class PayInfo {
    private final JSONObject order;
    private final String gameOrderId;
    private final String purchaseData;
    private final String dataSignature;

    /** order: the pay json of wdPay; gameOrderId: the SDK server's order id. */
    public PayInfo(JSONObject order, String gameOrderId, String purchaseData, String dataSignature) {
        // Stored by reference, so the order JSON stays shared with the caller.
        this.order = order;
        this.gameOrderId = gameOrderId;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    public String getCurrencyType() {
        return order.optString("currencyType", null);
    }

    public String getPrice() {
        return order.optString("price", null);
    }

    public String getProductId() {
        return order.optString("productId", null);
    }

    public String getExtension() {
        return order.optString("extension", null);
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    /** The game's order as it asked for it. */
    public JSONObject getCallbackInfo() {
        // Returns the same object the constructor received, so a caller's edits change later
        // getter results.
        return order;
    }
}
