/*
 * A dialog that registers an e-mail account and then logs in with it. The register button trims
 * the e-mail and password and checks only the password locally, through BaseDialog's
 * checkPassword. It then sends registerEmail off the UI thread. On code 1 it shows a success toast
 * and passes the same e-mail and password to ControlUI.emailLogin, so a new account is logged in
 * straight away. Any other code shows the error tip with the server's message and leaves the
 * dialog open.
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
 * Registers an e-mail account, then logs in with it.
 */
public class RegEmailDialog extends BaseDialog implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private ImageView backView;
    private Button regButton;

    public RegEmailDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
    }

    private void initViews() {
        emailField = findViewById(uiUtils.getResId("et_reg_email", "id"));
        passwordField = findViewById(uiUtils.getResId("et_reg_password", "id"));
        backView = findViewById(uiUtils.getResId("iv_reg_back", "id"));
        regButton = findViewById(uiUtils.getResId("btn_reg", "id"));

        backView.setOnClickListener(this);
        regButton.setOnClickListener(this);
        initInputField(passwordField);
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
        } else if (v == regButton) {
            // The e-mail gets no local check and goes to the server as typed, even when empty.
            String email = emailField.getText().toString().trim();
            String psd = passwordField.getText().toString().trim();
            if (!checkPassword(psd)) return;
            // ControlCenter.request delivers this callback on the UI thread. A reply with no state
            // arrives as code 0 and an empty msg, so the toast then ends in a bare colon.
            center.request(() -> center.getUserApi().registerEmail(email, psd), (code, msg, result) -> {
                if (code == 1) {
                    center.showToast(center.getString("com_bratevio_sdk_tip_reg_success"));
                    // The login uses the locally typed password, not anything taken from the
                    // reply.
                    ControlUI.getInstance().emailLogin(email, psd);
                } else {
                    center.showToast(center.getString("com_bratevio_sdk_tip_error") + ":" + msg);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_reg_email", "layout"));
        initViews();
    }
}
