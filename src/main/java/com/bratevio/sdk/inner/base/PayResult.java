/*
 * An immutable carrier of four strings for the listener's onPayResult. The constructor takes them
 * as orderId, productId, price, extension, and callers must keep that order.
 */
package com.bratevio.sdk.inner.base;

/**
 * A verified purchase: the SDK's order, the product and the game's own order number.
 */
public class PayResult {
    public final String orderId;
    public final String productId;
    public final String price;
    public final String extension;

    public PayResult(String orderId, String productId, String price, String extension) {
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
        this.extension = extension;
    }
}
