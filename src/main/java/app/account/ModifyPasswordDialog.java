/*
 * A dialog for changing an e-mail account's password. The e-mail field is prefilled from the
 * session's current account. A tap on modify trims all three inputs, passes the new password
 * through BaseDialog's checkPassword, and refuses a new password equal to the old one. It then
 * sends old and new through ControlCenter.request, which runs the call off the UI thread, and
 * hands the reply to passwordReply with the e-mail, the new password and a tip name. Back, by key
 * or by the back image, swaps to the e-mail login dialog.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

/**
 * Changes an e-mail account's password, given the old one.
 */
public class ModifyPasswordDialog extends BaseDialog implements View.OnClickListener {

    private EditText emailField;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private ImageView backView;
    private Button modifyButton;

    public ModifyPasswordDialog(Context context) {
        // Passes TYPE.LOGIN_DIALOG to BaseDialog, as the other account dialogs do.
        super(TYPE.LOGIN_DIALOG, context);
    }

    private void initViews() {
        emailField = findViewById(uiUtils.getResId("et_modify_email", "id"));
        oldPasswordField = findViewById(uiUtils.getResId("et_modify_old", "id"));
        newPasswordField = findViewById(uiUtils.getResId("et_modify_new", "id"));
        backView = findViewById(uiUtils.getResId("iv_modify_back", "id"));
        modifyButton = findViewById(uiUtils.getResId("btn_modify", "id"));

        // Only a starting value: the request sends whatever the field holds at tap time, trimmed,
        // not the session's stored e-mail.
        emailField.setText(ControlCenter.getInstance().getSession().currentAccount.getEmail());
        backView.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        initInputField(oldPasswordField);
        initInputField(newPasswordField);
    }

    @Override
    public void onBackPressed() {
        ControlUI.getInstance().showDialog(dialogContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
    }

    @Override
    public void onClick(View v) {
        ControlCenter center = ControlCenter.getInstance();
        if (v == backView) {
            onBackPressed();
        } else if (v == modifyButton) {
            // Trimming means a password typed as " abc1 " is sent as "abc1", both here and for the
            // two passwords below.
            String email = emailField.getText().toString().trim();
            String oldPsd = oldPasswordField.getText().toString().trim();
            String newPsd = newPasswordField.getText().toString().trim();
            if (!checkPassword(newPsd)) return;
            // Compared after trimming, so " pw" and "pw" count as the same; the tip is shown and
            // no request is made.
            if (newPsd.equals(oldPsd)) {
                center.showToast(center.getString("com_bratevio_sdk_tip_psd_same"));
                return;
            }
            center.request(() -> center.getUserApi().modifyPassword(email, oldPsd, newPsd),
                    passwordReply(email, newPsd, "com_bratevio_sdk_tip_psd_mod"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_modify_password", "layout"));
        // initViews must follow setContentView, because findViewById only finds views of the
        // inflated layout; before it every field would be null.
        initViews();
    }
}
