package com.bratevio.sdk.inner.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.bratevio.sdk.inner.platform.ControlCenter;

/**
 * The SDK's dialogs: the SDK's dialog style; a login dialog stays up until a login or another SDK
 * dialog replaces it (back and a touch outside do not close it).
 */
public class BaseDialog extends Dialog {
    public enum TYPE {LOGIN_DIALOG}

    protected final Context dialogContext;

    public BaseDialog(TYPE type, Context context) {
        super(context, uiUtils.getResId("loading_dialog", "style"));
        dialogContext = context;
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
}
