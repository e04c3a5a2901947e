/*
 * The outcome of a phone bind: success, or failure with a message. wdBindPhone wraps the game's
 * listener to move both calls onto the UI thread.
 */
package com.bratevio.sdk.inner.platform;

public interface BindPhoneListener {
    void onSuccess();

    void onFailed(String msg);
}
