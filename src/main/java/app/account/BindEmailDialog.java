/*
 * Shows a form that attaches an email and password to the current session account. onClick checks
 * the password pair on the UI thread, then starts BindVerifyTask, which calls the bind API off the
 * main thread. The worker stores the server message in errorMessage and posts the response code to
 * handler. Handler runs on the thread that created the dialog and either updates and saves the
 * session account or shows a failure toast. The email, password and errorMessage fields are shared
 * across these steps, so the worker and handler use the values captured by the last click.
 */
package app.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.SdkSession;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

import model.ApiResult;
import util.RequestSigner;

/**
 * Created with TYPE.LOGIN_DIALOG and acts as the click listener for its own back, treaty and bind
 * views.
 */
public class BindEmailDialog extends BaseDialog implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private ImageView backView;
    private TextView treatyView;
    private Button bindButton;
    private Context context;
    /**
     * Written by BindVerifyTask and read by handler. It is not updated when a reply has no state
     * object, so a failure toast can repeat an older message.
     */
    private String errorMessage = "";
    /**
     * Captured on each bind click and read later by the worker and by handler's success branch.
     * They hold what was submitted, not what is typed now.
     */
    private String email = "";
    private String password = "";
    private String confirmPassword = "";

    public BindEmailDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
        // Kept for string lookups and toasts, including the worker thread's exception path.
        this.context = context;
    }

    private void initViews() {
        emailField = findViewById(uiUtils.getResId("et_bind_email", "id"));
        passwordField = findViewById(uiUtils.getResId("et_bind_password", "id"));
        // The confirmation field is bound to the layout id reset_psd.
        confirmPasswordField = findViewById(uiUtils.getResId("reset_psd", "id"));
        backView = findViewById(uiUtils.getResId("iv_bind_email_back", "id"));
        treatyView = findViewById(uiUtils.getResId("tv_bind_treaty", "id"));
        bindButton = findViewById(uiUtils.getResId("btn_bind", "id"));

        backView.setOnClickListener(this);
        treatyView.setOnClickListener(this);
        bindButton.setOnClickListener(this);


        // Both password fields go through the inherited initInputField; the email field does not.
        initInputField(passwordField);
        initInputField(confirmPasswordField);

    }


    @Override
    public void onClick(View v) {
        if (v == backView) {
            this.dismiss();
        } else if (v == treatyView) {
            showTreaty();
        } else if (v == bindButton) {

            // All three inputs are trimmed, so "abc123 " and "abc123" compare equal in the
            // confirmation check below.
            email = emailField.getText().toString().trim();
            password = passwordField.getText().toString().trim();
            confirmPassword = confirmPasswordField.getText().toString().trim();

            // Checking stops at the first failing rule and shows one toast. The request starts
            // only when the password passes RequestSigner.isValidPassword and the confirmation
            // matches it exactly.
            if(!RequestSigner.isValidPassword(password))
            {
                ControlCenter.getInstance().showToast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd","string",context.getPackageName())));
                return ;
            }

            if (!confirmPassword.equals(password))
            {
                ControlCenter.getInstance().showToast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_no_equal","string",context.getPackageName())));
                return ;
            }


            // The network call runs on its own thread, and the result returns through handler.
            new BindVerifyTask().start();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_bind_email", "layout"));
        initViews();
    }


    private class BindVerifyTask extends Thread {
        @Override
        public void run() {
            // Starts at 0, so an exception, a null result or a missing state all reach the failure
            // branch of handler. Only a server code of 1 counts as success.
            int code = 0;
            try {
                ApiResult result = ControlCenter.getInstance().getUserApi().bindEmail(email, password);

                if (result != null) {
                    if (result.state != null) {
                        // A state of {"code":1,"msg":"ok"} gives code 1 and errorMessage "ok". A
                        // missing code key falls back to 0.
                        code = result.state.optInt("code", 0);
                        errorMessage = result.state.optString("msg");
                    }
                }
            } catch (Exception e) {
                // On any exception the message becomes a localized string resource, and code stays
                // 0.
                errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_bind_exception", "string", context.getPackageName()));
                LogUtil.e(errorMessage);
                e.printStackTrace();
            }
            // Sending the code as Message.what hands the result to the handler's thread, where the
            // toasts and dialog changes run.
            handler.sendEmptyMessage(code);
        }
    }


    /**
     * Uses the no-argument Handler constructor, so messages go to the Looper of the thread that
     * constructs the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // On success, ControlUI closes the dialog and the session's current account takes
                // the submitted email and password. The accounts list is then stored through
                // RequestSigner.saveAccount.
                SdkSession record = ControlCenter.getInstance().getSession();
                ControlUI.getInstance().dismissDialog();
                record.currentAccount.setEmail(email);
                record.currentAccount.setPassword(password);
                ControlCenter.getInstance().showToast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_bind_success", "string", context.getPackageName())));
                //设置帐号

                RequestSigner.saveAccount(context, record.accounts, email, password);
            } else {
                // The failure text is the resource string, a colon, then errorMessage. For
                // example, a reply with code 2 and msg "taken" shows the resource text followed by
                // ":taken".
                ControlCenter.getInstance().showToast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_bind_failed", "string", context.getPackageName())) + ":" + errorMessage);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus is gained on API 19 or later, the decor view goes into sticky immersive mode
        // with the status and navigation bars hidden. On focus loss or on older releases only the
        // window's fullscreen flag is set. Reapplying on each focus gain brings the mode back
        // after the bars were revealed.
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
