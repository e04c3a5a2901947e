/*
 * A process-wide singleton holding the SDK's mutable state: the session, the game's activity and
 * listener, the Facebook callback manager and the resumed flag. init must run first, because
 * getString, showToast and both logins use the activity it stores. request is the common path for
 * server calls: a new thread runs the call, reduces its state to a code and message, and posts
 * them through a main-looper handler. Facebook logins arrive through the LoginManager callback and
 * Google logins through onActivityResult, and both end in loginReply, which stores the user and
 * tells the listener.
 */
package com.bratevio.sdk.inner.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.bratevio.sdk.BratevioListener;
import com.bratevio.sdk.inner.base.GoogleLoginInfo;
import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.SdkSession;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import app.user.PayService;
import app.user.UserApi;
import model.ApiResult;
import util.RequestSigner;

/**
 * The SDK's state and its links to the game: session, activity, listener, server calls, the
 * Facebook and Google logins.
 */
public class ControlCenter {
    /**
     * Marks the Google sign-in result in onActivityResult; every other code is left to Facebook's
     * callback manager alone.
     */
    public static final int RC_GOOGLE_SIGN_IN = 9001;
    private static final ControlCenter INSTANCE = new ControlCenter();

    private final SdkSession session = new SdkSession();
    private final UserApi userApi = new UserApi();
    private final PayService payService = new PayService();
    private final GooglePay googlePay = new GooglePay();
    /**
     * Bound to the main looper, so posts from request's worker threads run on the UI thread
     * whichever thread built this singleton.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init. getString, showToast and both logins need it set.
     */
    private Activity activity;
    private BratevioListener listener;
    private CallbackManager callbackManager;
    /**
     * Written only through setResumed, which the activity's resume and pause hooks call.
     */
    private boolean resumed;

    public static ControlCenter getInstance() {
        return INSTANCE;
    }

    /** Fills the session; the udid is made once and kept in the SDK's preferences. */
    public void init(Activity activity, String appId, String appKey) {
        this.activity = activity;
        session.appId = appId;
        session.appKey = appKey;
        // The first run makes a random UUID and saves it with apply. Later runs read it back, so
        // it stays the same until the app's data is cleared.
        SharedPreferences prefs = RequestSigner.prefs(activity);
        session.udid = prefs.getString("udid", null);
        if (session.udid == null) {
            session.udid = UUID.randomUUID().toString();
            prefs.edit().putString("udid", session.udid).apply();
        }
        // ANDROID_ID is read again on every init and is not stored in preferences.
        session.androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The app id and client token come from string resources by name and are set before
        // sdkInitialize, so initialisation sees them.
        FacebookSdk.setApplicationId(getString("facebook_app_id"));
        FacebookSdk.setClientToken(getString("facebook_client_token"));
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // One CallbackManager for the whole SDK. The share and invite dialogs register on it too.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                AccessToken token = result.getAccessToken();
                // The Facebook user id and token go to the server, and the answer is handled like
                // every other login, by loginReply.
                request(() -> userApi.loginFacebook(token.getUserId(), token.getToken()), ControlCenter.this::loginReply);
            }

            @Override
            public void onCancel() {
                showToast(getString("com_bratevio_sdk_tip_login_cancel"));
            }

            @Override
            public void onError(FacebookException error) {
                showToast(getString("com_bratevio_sdk_tip_login_failed") + ":" + error.getMessage());
            }
        });
    }

    public SdkSession getSession() {
        return session;
    }

    public Activity getActivity() {
        return activity;
    }

    public UserApi getUserApi() {
        return userApi;
    }

    public PayService getPayService() {
        return payService;
    }

    public GooglePay getGooglePay() {
        return googlePay;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public BratevioListener getListener() {
        return listener;
    }

    public void setListener(BratevioListener listener) {
        this.listener = listener;
    }

    public boolean isResumed() {
        return resumed;
    }

    /** Whether the game's activity is in front; coming back shows a dialog asked for meanwhile. */
    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed) ControlUI.getInstance().showPending();
    }

    public boolean isLoggedIn() {
        return session.user != null;
    }

    /** A string resource of the app, by name. */
    public String getString(String name) {
        // Needs activity from init; before it, this call throws NullPointerException.
        return activity.getString(uiUtils.getResId(name, "string"));
    }

    public void showToast(String msg) {
        // Posts to the activity's UI thread, so worker threads can call it. On the UI thread it
        // runs at once.
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    public void submitExtraData() {
        listener.onSubmitExtraDataResult();
    }

    public void onFailed(int code, String msg) {
        LogUtil.e("onFailed " + code + " " + msg);
        // Needs a listener set through wdSetListener.
        listener.onResult(code, msg);
    }

    /** Runs a server call off the UI thread and hands its reply to callback on the UI thread. */
    public void request(Callable<ApiResult> call, ApiCallback callback) {
        new Thread(() -> {
            ApiResult result;
            try {
                // Any exception from the call, checked or not, is logged and replaced by a new
                // ApiResult, so the callback always runs.
                result = call.call();
            } catch (Exception e) {
                LogUtil.e("request failed: " + e);
                result = new ApiResult();
            }
            // Copied to an effectively final local because result is assigned twice and so cannot
            // be captured by the lambda below.
            ApiResult reply = result;
            // A missing state, or a state with no "code", gives code 0. Callers treat only 1 as
            // success.
            int code = reply.state != null ? reply.state.optInt("code", 0) : 0;
            String msg = reply.state != null ? reply.state.optString("msg") : "";
            uiHandler.post(() -> callback.onReply(code, msg, reply));
        }).start();
    }

    /**
     * The reply of a login of any kind: on success the user is set, the dialog dismissed, a toast
     * shown and the game told; else a toast with the server's message, and the dialog stays.
     */
    public void loginReply(int code, String msg, ApiResult result) {
        // Success needs both code 1 and data. For example, code 1 with null data still shows the
        // failure toast and keeps the dialog open.
        if (code != 1 || result.data == null) {
            showToast(getString("com_bratevio_sdk_tip_login_failed") + ":" + msg);
            return;
        }
        // The user is stored before the dialog closes and the listener runs, so isLoggedIn is
        // already true inside onLoginResult.
        session.user = new LoginResult(result.data);
        ControlUI.getInstance().dismissDialog();
        showToast(getString("com_bratevio_sdk_tip_login_success"));
        listener.onLoginResult(session.user);
    }

    public void facebookLogin() {
        // Asks only for public_profile. The result comes through the callback registered in init,
        // once onActivityResult forwards it.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void googleLogin() {
        // requestIdToken with the google_client_id string makes the account carry an ID token,
        // which reaches the server inside GoogleLoginInfo. requestEmail adds the address.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString("google_client_id"))
                .requestEmail()
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    /** Results of the Facebook activities and of Google sign-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to Facebook's manager first, whatever the request code. Only
        // RC_GOOGLE_SIGN_IN goes on to Google.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_GOOGLE_SIGN_IN) return;
        try {
            // getResult throws ApiException for a failed or cancelled sign-in. Its status code is
            // then shown in a toast, and no request is made.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            GoogleLoginInfo info = new GoogleLoginInfo(account.getId(), account.getEmail(), account.getDisplayName(), account.getIdToken());
            request(() -> userApi.loginGoogle(info), this::loginReply);
        } catch (ApiException e) {
            showToast(getString("com_bratevio_sdk_tip_login_failed") + ":" + e.getStatusCode());
        }
    }
}
