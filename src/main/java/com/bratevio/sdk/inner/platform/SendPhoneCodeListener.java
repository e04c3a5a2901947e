/*
 * Callbacks for sending a phone code: success, or failure with a message.
 */
package com.bratevio.sdk.inner.platform;

public interface SendPhoneCodeListener {
    void onSuccess();

    void onFailed(String msg);
}
