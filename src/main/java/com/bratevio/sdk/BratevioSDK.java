/*
 * The singleton facade the game calls. Each wd method forwards to the one shared ControlCenter for
 * state, server calls and dialogs. wdSetListener and wdInital must come first, because most
 * methods read the listener, activity or session they set. Server work runs on new threads or
 * through ControlCenter.request, which posts replies to the UI thread. Facebook dialogs are built
 * on the UI thread, and their callbacks only arrive if the game forwards onActivityResult. The
 * resume and pause hooks keep ControlCenter's resumed flag current.
 */
package com.bratevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bratevio.sdk.inner.base.EnterGameBean;
import com.bratevio.sdk.inner.base.SdkSession;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.platform.FaceBookInviteListener;
import com.bratevio.sdk.inner.platform.FaceBookShareListener;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;

import app.account.LoginEmailDialog;

/**
 * The login/pay SDK as the game calls it. Results reach the game's BratevioListener on the UI
 * thread.
 */
public class BratevioSDK {
    private static final BratevioSDK INSTANCE = new BratevioSDK();
    /**
     * Taken once at class load. It is the same object the dialogs fetch with
     * ControlCenter.getInstance, so all share one session.
     */
    private final ControlCenter center = ControlCenter.getInstance();

    public static BratevioSDK getInstance() {
        return INSTANCE;
    }

    public void wdSetListener(BratevioListener listener) {
        center.setListener(listener);
    }

    /** Fills the session, tells the server off the UI thread, then onInit on the UI thread. */
    public void wdInital(Activity activity, String appId, String appKey) {
        // Runs on the calling thread and finishes before the worker starts, so the activity and
        // session are set before anything reads them.
        center.init(activity, appId, appKey);
        new Thread(() -> {
            center.getUserApi().notifyInitSDK();
            // onInit follows notifyInitSDK whatever it reported. Only an exception thrown out of
            // it would end the thread before onInit.
            activity.runOnUiThread(() -> center.getListener().onInit());
        }).start();
    }

    /** The logged-in user again, or the login dialog. */
    public void wdLogin() {
        // A stored user answers at once, with no server call and no dialog.
        if (center.isLoggedIn()) {
            center.getListener().onLoginResult(center.getSession().user);
        } else {
            ControlUI.getInstance().showDialog(center.getActivity(), ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
        }
    }

    public void wdLogout() {
        // Clearing user is what makes isLoggedIn false. The saved e-mail accounts in the session
        // are kept, and the main login dialog opens with the logout tip as its third argument.
        center.getSession().user = null;
        center.getListener().onLogout();
        ControlUI.getInstance().showDialog(center.getActivity(), ControlUI.DIALOG_TYPE.LOGIN_MAIN,
                center.getString("com_bratevio_sdk_tip_logout_success"));
    }

    /** Reports the role data (type, serverId, roleId...) with the user's uid. */
    public void wdSubmitExtraData(JSONObject data) {
        // When logged out, the report still goes out, with a null uid.
        String uid = center.isLoggedIn() ? center.getSession().user.getUid() : null;
        EnterGameBean bean = new EnterGameBean(data, uid);
        // Sent on a new thread with no callback, so no reply is read.
        new Thread(() -> center.getUserApi().enterGame(bean)).start();
    }

    /** Makes the order at the SDK server, then pays it through Google Play. */
    public void wdPay(JSONObject order) {
        // Fails at once with code -1 through onResult, and no order is made.
        if (!center.isLoggedIn()) {
            center.onFailed(-1, center.getString("com_bratevio_sdk_tip_not_login"));
            return;
        }
        String uid = center.getSession().user.getUid();
        // optString gives "" for a missing key, so absent order fields reach the server as empty
        // strings, not null.
        center.request(() -> center.getPayService().getOrder(uid, order.optString("price"), order.optString("serverId"),
                order.optString("serverName"), order.optString("roleId"), order.optString("roleName"),
                order.optString("roleLevel"), order.optString("productId"), order.optString("productName"),
                order.optString("currencyType"), order.optString("notifyURL"), order.optString("extension")),
                (code, msg, result) -> {
                    // A success code with null data also counts as failure and is reported as -2
                    // with the server's message.
                    if (code != 1 || result.data == null) {
                        center.onFailed(-2, center.getString("com_bratevio_sdk_tip_order_failed") + ":" + msg);
                        return;
                    }
                    // Runs on the UI thread because request posts replies there. buy gets the
                    // game's original order JSON, the server's orderId and the uid.
                    center.getGooglePay().buy(center.getActivity(), order, result.data.optString("orderId"), uid);
                });
    }

    public void wdBindPhone(String areaCode, String phoneNumber, String code, BindPhoneListener listener) {
        // Captured on the calling thread for use by the callbacks below.
        Activity activity = center.getActivity();
        // The inner listener may be called on the worker thread, so each outcome is moved to the
        // UI thread before the game's listener hears it.
        new Thread(() -> center.getUserApi().bindPhoneNumber(areaCode, phoneNumber, code, new BindPhoneListener() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(() -> {
                    // The cached user is marked bound only if still logged in when success
                    // arrives, so wdIsBindPhone answers true with no further server call.
                    if (center.isLoggedIn()) center.getSession().user.setBindPhone(true);
                    listener.onSuccess();
                });
            }

            @Override
            public void onFailed(String msg) {
                activity.runOnUiThread(() -> listener.onFailed(msg));
            }
        })).start();
    }

    public boolean wdIsBindPhone() {
        // False when logged out. Otherwise it is the flag from the login reply, or true after a
        // later wdBindPhone success.
        return center.isLoggedIn() && center.getSession().user.isBindPhone();
    }

    /** Shares the link on Facebook; a post is logged at the SDK server. */
    public void wdShareFaceBook(String url, FaceBookShareListener listener) {
        Activity activity = center.getActivity();
        // The dialog is created, registered and shown on the UI thread, whatever thread the game
        // called from.
        activity.runOnUiThread(() -> {
            ShareDialog dialog = new ShareDialog(activity);
            // Registered on ControlCenter's CallbackManager, which only delivers once
            // onActivityResult is forwarded to it.
            dialog.registerCallback(center.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // The share log goes on its own thread, and the game's listener is told at
                    // once, without waiting for it.
                    new Thread(() -> center.getUserApi().createFbShareLog()).start();
                    listener.onSuccess(result);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(error);
                }
            });
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
            // When canShow is false for this content, the game gets onFailed with the generic
            // error tip and no dialog opens.
            if (dialog.canShow(content)) dialog.show(content);
            else listener.onFailed(center.getString("com_bratevio_sdk_tip_error"));
        });
    }

    /** Opens Facebook's friend finder for a user logged in with Facebook; a success is recorded. */
    public void wdInviteFaceBook(String zoneId, String roleId, FaceBookInviteListener listener) {
        Activity activity = center.getActivity();
        activity.runOnUiThread(() -> {
            // The invite needs a current Facebook access token. Users logged in any other way get
            // the not-logged-in tip through onFailed.
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null) {
                listener.onFailed(center.getString("com_bratevio_sdk_tip_not_login"));
                return;
            }
            FriendFinderDialog dialog = new FriendFinderDialog(activity);
            dialog.registerCallback(center.getCallbackManager(), new FacebookCallback<FriendFinderDialog.Result>() {
                @Override
                public void onSuccess(FriendFinderDialog.Result result) {
                    // Uses the token read before the dialog opened: its app id, token and user id
                    // are sent along with the given zone and role.
                    new Thread(() -> center.getUserApi().updateFbInviteUser(token.getApplicationId(), token.getToken(),
                            zoneId, roleId, token.getUserId())).start();
                    listener.onSuccess(result);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(error);
                }
            });
            dialog.show();
        });
    }

    /** The bind e-mail dialog for the logged-in user. */
    public void wdUserCenter(Activity activity) {
        // A logged-out call only shows a toast, and no dialog opens.
        if (!center.isLoggedIn()) {
            center.showToast(center.getString("com_bratevio_sdk_tip_not_login"));
            return;
        }
        activity.runOnUiThread(() -> ControlUI.getInstance().showDialog(activity, ControlUI.DIALOG_TYPE.BIND_EMAIL, ""));
    }

    /** The customer service page in a browser. */
    public void wdService(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LoginEmailDialog.supportUrl)));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The game's activity must forward this, or Facebook callbacks and Google sign-in results
        // never arrive.
        center.onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResume() {
        // Setting true also makes ControlUI show a pending dialog.
        center.setResumed(true);
    }

    public void onActivityPause() {
        center.setResumed(false);
    }

    public void onActivityDestroy() {
        // Closes the current SDK dialog as the activity goes away.
        ControlUI.getInstance().dismissDialog();
    }
}
