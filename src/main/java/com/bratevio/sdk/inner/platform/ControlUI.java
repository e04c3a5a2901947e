/*
 * Keeps a single dialog field. showDialog dismisses the current dialog before building the one for
 * the requested type. While ControlCenter reports the activity as not resumed, it parks the whole
 * call in pending, and showPending replays it later with the same context, type and tip. Both
 * logins hand a request to ControlCenter.request and route the reply to ControlCenter.loginReply,
 * so they end in the same reply handling.
 */
package com.bratevio.sdk.inner.platform;

import android.content.Context;
import android.text.TextUtils;

import com.bratevio.sdk.inner.ui.BaseDialog;

import app.account.BindEmailDialog;
import app.account.LoginEmailDialog;
import app.account.LoginMainDialog;
import app.account.ModifyPasswordDialog;
import app.account.RegEmailDialog;
import app.account.RetrievePasswordDialog;
import util.RequestSigner;

/**
 * The SDK's dialogs, one on screen at a time, and the logins that they start.
 */
public class ControlUI {
    public enum DIALOG_TYPE {LOGIN_MAIN, LOGIN_EMAIL, REG_EMAIL, RETRIEVE_PASSWORD, MODIFY_PASSWORD, BIND_EMAIL}

    private static final ControlUI INSTANCE = new ControlUI();
    private BaseDialog dialog;
    /**
     * Holds only the latest deferred showDialog call; a second call while paused overwrites the
     * first, so only the last requested dialog appears on resume.
     */
    private Runnable pending;

    public static ControlUI getInstance() {
        return INSTANCE;
    }

    /** Replaces the open dialog by one of the given type; a non-empty tip is shown as a toast. */
    public void showDialog(Context context, DIALOG_TYPE type, String tip) {
        if (!ControlCenter.getInstance().isResumed()) {
            pending = () -> showDialog(context, type, tip);
            return;
        }
        // Dismissing first keeps at most one SDK dialog open; the old reference is dropped even
        // when that dialog was already hidden.
        dismissDialog();
        switch (type) {
            case LOGIN_MAIN:
                dialog = new LoginMainDialog(context);
                break;
            case LOGIN_EMAIL:
                dialog = new LoginEmailDialog(context);
                break;
            case REG_EMAIL:
                dialog = new RegEmailDialog(context);
                break;
            case RETRIEVE_PASSWORD:
                dialog = new RetrievePasswordDialog(context);
                break;
            case MODIFY_PASSWORD:
                dialog = new ModifyPasswordDialog(context);
                break;
            case BIND_EMAIL:
                dialog = new BindEmailDialog(context);
                break;
        }
        dialog.show();
        if (!TextUtils.isEmpty(tip)) ControlCenter.getInstance().showToast(tip);
    }

    void showPending() {
        // pending is cleared before running because the replayed showDialog may find the activity
        // paused again and store a fresh call, which clearing afterwards would erase.
        Runnable show = pending;
        pending = null;
        if (show != null) show.run();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    public void visitorLogin() {
        ControlCenter center = ControlCenter.getInstance();
        center.request(() -> center.getUserApi().loginVisitor(), center::loginReply);
    }

    /** Logs in by e-mail; on success the account is saved as the last one. */
    public void emailLogin(String email, String psd) {
        ControlCenter center = ControlCenter.getInstance();
        center.request(() -> center.getUserApi().loginEmail(email, psd), (code, msg, result) -> {
            // Only a code of 1 saves the e-mail and password, and the save comes before loginReply
            // so the account is stored before the reply is handled.
            if (code == 1) RequestSigner.saveAccount(center.getActivity(), center.getSession().accounts, email, psd);
            center.loginReply(code, msg, result);
        });
    }
}
