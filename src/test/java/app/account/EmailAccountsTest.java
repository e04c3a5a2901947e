/*
 * Runs the e-mail account dialogs end to end on top of GameHost, which supplies the started game,
 * the click, type and view helpers, the current dialog and the server's request log. Each test
 * opens the e-mail login with a freshly registered account, then drives one flow through the real
 * dialogs. It checks the toasts, the dialog left on screen, what RequestSigner saved last and what
 * the server now accepts.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratevio.qjgg.GameHost;
import com.bratevio.sdk.inner.platform.ControlCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import util.RequestSigner;

public class EmailAccountsTest extends GameHost {
    /**
     * A nanoTime-based address gives every test instance an account the server has not seen
     * before.
     */
    private final String email = "u" + System.nanoTime() + "@mail.example";

    private static String tip(String name) {
        return ControlCenter.getInstance().getString("com_bratevio_sdk_" + name);
    }

    private static void waitForToast(String text) {
        // String.valueOf turns a missing toast into "null" instead of throwing, and startsWith
        // lets the toast carry more text after the expected start.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    private static int login(String email, String password) {
        // Calls the server API directly; the tests expect 1 for a right password and 0 for a wrong
        // one.
        return ControlCenter.getInstance().getUserApi().loginEmail(email, password).state.optInt("code");
    }

    private String lastSaved() {
        java.util.List<com.bratevio.sdk.inner.base.UserAccount> saved = RequestSigner.loadAccounts(activity);
        return saved.get(saved.size() - 1).getEmail();
    }

    /** The game started and an account registered at the server; the e-mail login open. */
    private String openEmailLogin() throws Exception {
        startGame(true);
        waitFor(() -> dialog() instanceof LoginMainDialog);
        // Registers through the API rather than the dialog, once the main login dialog is up.
        String uid = ControlCenter.getInstance().getUserApi().registerEmail(email, "abc123").data.getString("uid");
        click("login_email");
        return uid;
    }

    @Test
    public void emailLogin() throws Exception {
        // Saved before the game starts, so the e-mail login opens filled in with this last saved
        // account.
        RequestSigner.saveAccount(RuntimeEnvironment.getApplication(), new ArrayList<>(), email, "abc123");
        String uid = openEmailLogin();
        assertEquals(email, ((TextView) view("et_login_email")).getText().toString());
        assertEquals("abc123", ((TextView) view("et_login_password")).getText().toString());

        // Comparing the request count before and after proves that a password failing the rule is
        // refused on the device.
        int requests = server.log.size();
        type("et_login_password", "ab");
        click("btn_login_email");
        assertEquals(tip("tip_psd"), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.log.size());

        type("et_login_password", "wrong1");
        click("btn_login_email");
        waitForToast(tip("tip_login_failed") + ":帳號或密碼錯誤");
        // A wrong password leaves the e-mail login open.
        assertTrue(dialog() instanceof LoginEmailDialog && dialog().isShowing());

        type("et_login_password", "abc123");
        click("btn_login_email");
        assertEquals(uid, waitForPage("Logined").getString("userid"));
        assertEquals(email, lastSaved());
    }

    @Test
    public void register() throws Exception {
        openEmailLogin();
        click("tv_reg_email");
        type("et_reg_email", email);
        type("et_reg_password", "abc123");
        click("btn_reg");
        // openEmailLogin already registered this address, so the first attempt is refused.
        waitForToast(tip("tip_error") + ":信箱已被註冊");

        String other = "new" + email;
        type("et_reg_email", other);
        click("btn_reg");
        String uid = waitForPage("Logined").getString("userid");
        assertTrue(server.lastLineAbout("email " + other).contains("new user " + uid));
        assertEquals(other, lastSaved());
    }

    @Test
    public void retrievePassword() throws Exception {
        openEmailLogin();
        click("tv_retrieve_password");
        type("et_retrieve_email", email);
        click("btn_get_code");
        waitForToast(tip("tip_code_success"));
        // The code is the last six characters of the server's mail line.
        String mail = server.lastLineAbout("mail to " + email);

        type("et_retrieve_code", "x");
        click("btn_check_code");
        waitForToast(tip("tip_code_error"));
        // The new-password button stays hidden until a code is accepted.
        assertEquals(View.GONE, view("btn_retrieve").getVisibility());

        type("et_retrieve_code", mail.substring(mail.length() - 6));
        click("btn_check_code");
        waitFor(() -> view("btn_retrieve").getVisibility() == View.VISIBLE);
        type("et_retrieve_password", "new456");
        click("btn_retrieve");
        waitFor(() -> dialog() instanceof LoginEmailDialog);
        assertEquals(1, login(email, "new456"));
        // After the reset, only the new password logs in.
        assertEquals(0, login(email, "abc123"));
    }

    @Test
    public void modifyPassword() throws Exception {
        openEmailLogin();
        click("tv_modify_password");
        type("et_modify_email", email);
        type("et_modify_old", "wrong1");
        type("et_modify_new", "new456");
        click("btn_modify");
        waitForToast(tip("tip_psd_mod_failed") + ":舊密碼錯誤");

        type("et_modify_old", "abc123");
        click("btn_modify");
        waitFor(() -> dialog() instanceof LoginEmailDialog);
        assertEquals(1, login(email, "new456"));
        assertEquals(0, login(email, "abc123"));
    }

    @Test
    public void bindEmailAfterVisitorLogin() throws Exception {
        String uid = visitorLogin().getString("userid");
        // The yh command opens the bind dialog for the visitor.
        callFromJS("yh", "");
        assertTrue(dialog() instanceof BindEmailDialog);
        type("et_bind_email", email);
        type("et_bind_password", "ab");
        click("btn_bind");
        assertEquals(tip("tip_psd"), ShadowToast.getTextOfLatestToast());
        type("et_bind_password", "abc123");
        // reset_psd is checked against et_bind_password: abc124 against abc123 gives the mismatch
        // tip.
        type("reset_psd", "abc124");
        click("btn_bind");
        assertEquals(tip("tip_no_equal"), ShadowToast.getTextOfLatestToast());

        type("reset_psd", "abc123");
        click("btn_bind");
        waitForToast(tip("bind_success"));
        assertFalse(dialog().isShowing());
        assertEquals(email, lastSaved());
        // Binding keeps the visitor's uid, so the e-mail login now answers with it.
        assertEquals(uid, ControlCenter.getInstance().getUserApi().loginEmail(email, "abc123").data.getString("uid"));
    }

    @Test
    public void treatyServiceAndBack() throws Exception {
        openEmailLogin();
        click("tv_custom");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // tv_custom opens LoginEmailDialog.supportUrl in an outside viewer.
        assertEquals(LoginEmailDialog.supportUrl, browse.getDataString());

        click("iv_login_email_back");
        assertTrue(dialog() instanceof LoginMainDialog);
        click("bratevio_treaty_tv");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ControlCenter.getInstance().getSession().user = null;
        visitorLogin();
        callFromJS("yh", "");
        click("tv_bind_treaty");
        assertEquals(tip("treaty_title"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
