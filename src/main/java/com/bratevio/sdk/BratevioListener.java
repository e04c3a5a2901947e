/*
 * The callbacks the game implements. BratevioSDK and ControlCenter call them for init, login,
 * logout and role-data results, and onResult carries failures such as -1 (not logged in) or -2
 * (order failed) with a message.
 */
package com.bratevio.sdk;

import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.PayResult;

/**
 * The game's receiver of the SDK's results. Every call comes on the UI thread.
 */
public interface BratevioListener {
    void onResult(int code, String msg);

    void onInit();

    void onLoginResult(LoginResult result);

    void onSubmitExtraDataResult();

    void onPayResult(PayResult result);

    void onLogout();
}
