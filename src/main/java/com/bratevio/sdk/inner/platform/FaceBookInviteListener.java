/*
 * Callbacks for a Facebook friend-finder dialog: its result, a Facebook error, a cancel, or a
 * failure message.
 */
package com.bratevio.sdk.inner.platform;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;

public interface FaceBookInviteListener {
    void onSuccess(FriendFinderDialog.Result result);

    void onError(FacebookException error);

    void onCancel();

    void onFailed(String msg);
}
