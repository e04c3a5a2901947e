/*
 * A Dialog base that the SDK's account dialogs extend. It applies the style named loading_dialog,
 * looked up by name through uiUtils. It gives subclasses helpers for password fields, the
 * agreement box and the password rule, plus a reply handler for a newly set password.
 * passwordReply ties a server reply back to ControlUI, returning the user to the e-mail login with
 * the new password saved.
 */
package com.bratevio.sdk.inner.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.bratevio.sdk.inner.platform.ApiCallback;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;

import util.RequestSigner;

/**
 * The SDK's dialogs: the SDK's dialog style; a login dialog stays up until a login or another SDK
 * dialog replaces it (back and a touch outside do not close it).
 */
public class BaseDialog extends Dialog {
    public enum TYPE {LOGIN_DIALOG}

    protected final Context dialogContext;

    public BaseDialog(TYPE type, Context context) {
        // The style is resolved through ControlCenter's activity, so ControlCenter must hold an
        // activity before any dialog is built.
        super(context, uiUtils.getResId("loading_dialog", "style"));
        dialogContext = context;
        // A null type leaves the dialog cancelable.
        if (type == TYPE.LOGIN_DIALOG) setCancelable(false);
    }

    /** Makes the field a password field, its text hidden. */
    protected void initInputField(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /** Shows the user agreement. */
    protected void showTreaty() {
        ControlCenter center = ControlCenter.getInstance();
        new AlertDialog.Builder(dialogContext)
                .setTitle(center.getString("com_bratevio_sdk_treaty_title"))
                .setMessage(center.getString("com_bratevio_sdk_treaty_content"))
                .setPositiveButton(center.getString("com_bratevio_sdk_button_confirm"), null)
                .show();
    }

    /** Whether the password keeps the rule; if not, the rule is shown. */
    protected boolean checkPassword(String psd) {
        // Example: "ab" fails the 6-to-20 rule and shows the tip, while "abc123" passes with no
        // toast.
        if (RequestSigner.isValidPassword(psd)) return true;
        ControlCenter center = ControlCenter.getInstance();
        center.showToast(center.getString("com_bratevio_sdk_tip_psd"));
        return false;
    }

    /**
     * The reply to a new password: on success the account is saved and the e-mail login shown
     * with tip + "_success"; else tip + "_failed" and the server's message.
     */
    protected ApiCallback passwordReply(String email, String psd, String tip) {
        return (code, msg, result) -> {
            ControlCenter center = ControlCenter.getInstance();
            if (code != 1) {
                // For example, a tip of com_bratevio_sdk_tip_psd_mod reads
                // com_bratevio_sdk_tip_psd_mod_failed here and
                // com_bratevio_sdk_tip_psd_mod_success below.
                center.showToast(center.getString(tip + "_failed") + ":" + msg);
                return;
            }
            RequestSigner.saveAccount(dialogContext, center.getSession().accounts, email, psd);
            ControlUI.getInstance().showDialog(dialogContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, center.getString(tip + "_success"));
        };
    }
}
