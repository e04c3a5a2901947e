/*
 * Shows the first login screen, with one button per sign-in route, and forwards each tap without
 * further checks. Visitor and email login go through ControlUI. Facebook and Google sign-in go
 * through ControlCenter, and the treaty link uses the inherited showTreaty. It keeps no state
 * beyond the bound views.
 */
package app.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

public class LoginMainDialog extends BaseDialog implements View.OnClickListener {

    private ImageView visitorView;
    private ImageView emailView;
    private ImageView facebookView;
    private ImageView googleView;
    private TextView treatyView;

    /**
     * Keeps no Context of its own. Showing the email dialog uses the dialogContext inherited from
     * BaseDialog.
     */
    public LoginMainDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
    }

    private void initViews() {
        visitorView = findViewById(uiUtils.getResId("bratevio_login_visitor", "id"));
        emailView = findViewById(uiUtils.getResId("login_email", "id"));
        facebookView = findViewById(uiUtils.getResId("bratevio_login_facebook", "id"));
        googleView = findViewById(uiUtils.getResId("bratevio_login_google", "id"));
        treatyView = findViewById(uiUtils.getResId("bratevio_treaty_tv","id"));

        visitorView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        googleView.setOnClickListener(this);
        treatyView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == visitorView) {
            ControlUI.getInstance().visitorLogin();
        } else if (v == emailView) {
            // Opens the email login dialog, which loads the saved accounts into the session when
            // it is created.
            ControlUI.getInstance().showDialog(dialogContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
        } else if (v == facebookView) {
            ControlCenter.getInstance().facebookLogin();
        } else if (v == googleView) {
            ControlCenter.getInstance().googleLogin();
        } else if (v == treatyView) {
            showTreaty();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_login_main", "layout"));
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gained on API 19 or later turns on sticky immersive mode with hidden system bars.
        // Losing focus or an older release only sets the window's fullscreen flag.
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
