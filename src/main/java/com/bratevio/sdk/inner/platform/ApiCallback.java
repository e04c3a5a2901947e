/*
 * A single-method interface, so callers of ControlCenter.request pass lambdas or method references
 * such as loginReply.
 */
package com.bratevio.sdk.inner.platform;

import model.ApiResult;

/**
 * A server reply, handed over on the UI thread: code 1 is success, msg is the server's message;
 * a failed request comes as code 0 with an empty result.
 */
public interface ApiCallback {
    void onReply(int code, String msg, ApiResult result);
}
