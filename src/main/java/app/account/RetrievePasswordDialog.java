/*
 * A three-step password reset for an e-mail account: ask for a code, check it, then set a new
 * password. One onClick serves every button, and the e-mail is read again on each tap, so each
 * step sends the address the field holds at that moment. A passing check stores the code in
 * checkedCode and makes the password field and reset button visible. The reset sends the e-mail,
 * the new password and that stored code, and its reply goes to BaseDialog's passwordReply.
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
 * Sets a new password with a code sent to the account's e-mail: get the code, check it, then the
 * new password.
 */
public class RetrievePasswordDialog extends BaseDialog implements View.OnClickListener {

    private EditText emailField;
    private EditText codeField;
    private EditText passwordField;
    private ImageView backView;
    private Button getCodeButton;
    private Button checkCodeButton;
    private Button resetButton;
    /**
     * Null until checkEmailCode answers code 1. It then keeps the code that passed even if
     * codeField is edited later, and a later failed check does not clear it.
     */
    private String checkedCode;

    public RetrievePasswordDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
    }

    private void initViews() {
        emailField = findViewById(uiUtils.getResId("et_retrieve_email", "id"));
        codeField = findViewById(uiUtils.getResId("et_retrieve_code", "id"));
        passwordField = findViewById(uiUtils.getResId("et_retrieve_password", "id"));
        backView = findViewById(uiUtils.getResId("iv_retrieve_back", "id"));
        getCodeButton = findViewById(uiUtils.getResId("btn_get_code", "id"));
        checkCodeButton = findViewById(uiUtils.getResId("btn_check_code", "id"));
        resetButton = findViewById(uiUtils.getResId("btn_retrieve", "id"));

        backView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        checkCodeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        initInputField(passwordField);
    }

    @Override
    public void onBackPressed() {
        ControlUI.getInstance().showDialog(dialogContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
    }

    @Override
    public void onClick(View v) {
        ControlCenter center = ControlCenter.getInstance();
        // Read before the branch, so every button, back included, reads the current address.
        String email = emailField.getText().toString().trim();
        if (v == backView) {
            onBackPressed();
        } else if (v == getCodeButton) {
            // No local check of the address. The toast reports either outcome and adds the
            // server's message only on failure.
            center.request(() -> center.getUserApi().getEmailCode(email), (code, msg, result) ->
                    center.showToast(code == 1 ? center.getString("com_bratevio_sdk_tip_code_success")
                            : center.getString("com_bratevio_sdk_tip_code_failed") + ":" + msg));
        } else if (v == checkCodeButton) {
            String emailCode = codeField.getText().toString().trim();
            center.request(() -> center.getUserApi().checkEmailCode(email, emailCode), (code, msg, result) -> {
                if (code != 1) {
                    center.showToast(center.getString("com_bratevio_sdk_tip_code_error") + ":" + msg);
                    return;
                }
                // Stored only on code 1. The reset below sends this value and does not read
                // codeField again.
                checkedCode = emailCode;
                passwordField.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
            });
        } else if (v == resetButton) {
            String psd = passwordField.getText().toString().trim();
            // Catches a reset tap made before any check has passed. It comes before the password
            // check, so this tip wins when both are missing.
            if (checkedCode == null) {
                center.showToast(center.getString("com_bratevio_sdk_tip_code_null"));
                return;
            }
            if (!checkPassword(psd)) return;
            center.request(() -> center.getUserApi().retrievePassword(email, psd, checkedCode),
                    passwordReply(email, psd, "com_bratevio_sdk_tip_psd_reset"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_retrieve_password", "layout"));
        // The views only exist after setContentView, hence this order.
        initViews();
    }
}
