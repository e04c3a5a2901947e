/*
 * Callbacks for a Facebook share: its result, a cancel, a Facebook error, or a failure message.
 */
package com.bratevio.sdk.inner.platform;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface FaceBookShareListener {
    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException error);

    void onFailed(String msg);
}
