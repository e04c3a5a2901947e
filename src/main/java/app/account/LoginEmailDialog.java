/*
 * Shows the email login form, prefilled from the most recently stored account. Each tapped view is
 * routed to a ControlUI action: email login, a switch to the retrieve, register, modify-password
 * or main login dialogs, or opening a support page in another app. onCreate must load the saved
 * accounts into the shared session before initViews runs, because initViews reads
 * session.currentAccount to fill the fields. Leaving by the back key or the back icon always
 * returns to the main login dialog.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.SdkSession;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

import util.RequestSigner;

public class LoginEmailDialog extends BaseDialog implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private ImageView backView;
    private Button loginButton;
    private TextView retrievePasswordView;
    private TextView registerView;
    private TextView modifyPasswordView;
    private TextView customerServiceView;
    private SdkSession session;
    /**
     * Opened by the customer-service link through an ACTION_VIEW intent, so whichever app handles
     * the URL shows it.
     */
    public static final String supportUrl = "http://www.gamesdk.example/public/chatdialog.html?websiteid=WEBSITE_ID";

    private Context context;

    public LoginEmailDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
        this.context = context;
    }

    private void initViews() {
        emailField = findViewById(uiUtils.getResId("et_login_email", "id"));
        passwordField = findViewById(uiUtils.getResId("et_login_password", "id"));
        backView = findViewById(uiUtils.getResId("iv_login_email_back", "id"));
        loginButton = findViewById(uiUtils.getResId("btn_login_email", "id"));
        retrievePasswordView = findViewById(uiUtils.getResId("tv_retrieve_password", "id"));
        registerView = findViewById(uiUtils.getResId("tv_reg_email", "id"));
        modifyPasswordView = findViewById(uiUtils.getResId("tv_modify_password", "id"));
        customerServiceView = findViewById(uiUtils.getResId("tv_custom", "id"));

        // Reads the account chosen in onCreate. If no accounts were loaded, the session's existing
        // currentAccount is used as it is.
        emailField.setText(session.currentAccount.getEmail());
        passwordField.setText(session.currentAccount.getPassword());
        backView.setOnClickListener(this);
        emailField.setOnClickListener(this);
        passwordField.setOnClickListener(this);
        retrievePasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        modifyPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);

        // Only the password field goes through the inherited initInputField.
        initInputField(passwordField);
    }


    @Override
    public void onBackPressed() {
        // The base class handles the back key first, and then the main login dialog is shown in
        // its place.
        super.onBackPressed();
        ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            String email = emailField.getText().toString().trim();
            String psd = passwordField.getText().toString().trim();
            // Only the password is checked locally. A failing password shows a toast and stops;
            // otherwise ControlUI.emailLogin receives both trimmed values.
            if (!RequestSigner.isValidPassword(psd)) {
                ControlCenter.getInstance().showToast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd", "string", context.getPackageName())));
                return;
            }
            ControlUI.getInstance().emailLogin(email, psd);
        } else if (v == retrievePasswordView) {
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.RETRIEVE_PASSWORD, "");
        } else if (v == registerView) {
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.REG_EMAIL, "");
        } else if (v == modifyPasswordView) {
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.MODIFY_PASSWORD, "");
        } else if (v == backView) {
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
        } else if (v == customerServiceView) {
            Uri uri = Uri.parse(supportUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Opening the page does not dismiss this dialog.
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_login_email", "layout"));
        session = ControlCenter.getInstance().getSession();
        // The saved accounts replace the session list each time this dialog is created, and the
        // last entry becomes the current account. With three saved accounts, index 2 is picked.
        session.accounts = RequestSigner.loadAccounts(context);
        if (session.accounts != null && session.accounts.size() > 0) {
            session.currentAccount = session.accounts.get(session.accounts.size()-1);
        }
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gained on API 19 or later turns on sticky immersive mode. Otherwise only the
        // window's plain fullscreen flag is set.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
