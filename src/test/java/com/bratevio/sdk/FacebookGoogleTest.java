/*
 * Drives the SDK's Facebook and Google paths by playing each library's side. A login button is
 * clicked, the Intent started for a result is taken, and it is answered through
 * activity.onActivityResult with the extras that library reads. Logins are confirmed on the page's
 * Logined message and in the server log, whose new-user line ties the external id to the uid.
 * Share and invite start from the page bridge and are answered the same way.
 */
package com.bratevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratevio.qjgg.GameHost;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.FaceBookInviteListener;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.NativeProtocol;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.api.Status;

import app.account.LoginMainDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacebookGoogleTest extends GameHost {
    /**
     * Unique per test instance because the shared server keeps its users; a repeated id would
     * reuse an old account, and no new user line would be logged.
     */
    private final String fbUser = "fb" + System.nanoTime();

    @Before
    public void grantInternet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void facebookLogout() {
        // resetSdk clears only the SDK session, so Facebook's current token is dropped here as
        // well, keeping the next test logged out of Facebook.
        AccessToken.setCurrentAccessToken(null);
    }

    private static String tip(String name) {
        // Expected texts come from the SDK's own string resources, so assertions follow whatever
        // those resources say.
        return ControlCenter.getInstance().getString("com_bratevio_sdk_" + name);
    }

    private ShadowActivity.IntentForResult chooseLogin(String choice) {
        startGame(true);
        waitFor(() -> dialog() instanceof LoginMainDialog);
        click(choice);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Facebook's answer to the login that it was started for. */
    private void answerFacebook(ShadowActivity.IntentForResult started, boolean ok) {
        // The request that LoginFragment packed into the launching Intent is needed to build a
        // result that Facebook's SDK pairs with this login.
        LoginClient.Request request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("token-" + fbUser, "100000000000000", fbUser, Collections.singletonList("public_profile"),
                null, null, null, null, null, null);
        LoginClient.Result result = ok ? LoginClient.Result.createTokenResult(request, token)
                : LoginClient.Result.createErrorResult(request, "denied", "no network");
        // RESULT_OK is sent in both cases, because success or error travels inside the
        // LoginClient.Result extra; the cancel test below uses RESULT_CANCELED instead.
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY, result));
    }

    private JSONObject facebookLogin() throws Exception {
        ShadowActivity.IntentForResult started = chooseLogin("bratevio_login_facebook");
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), started.requestCode);
        answerFacebook(started, true);
        return waitForPage("Logined");
    }

    @Test
    public void facebookLoginReachesThePage() throws Exception {
        String uid = facebookLogin().getString("userid");
        // Matches a line such as new user 10004 (fbUserId fb123), showing that the uid on the page
        // is the account the server made for this Facebook id.
        assertTrue(server.lastLineAbout("fbUserId " + fbUser).startsWith("new user " + uid + " "));
    }

    @Test
    public void facebookCancelAndError() {
        ShadowActivity.IntentForResult started = chooseLogin("bratevio_login_facebook");
        activity.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(tip("tip_login_cancel"), ShadowToast.getTextOfLatestToast());
        answerFacebook(started, false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(tip("tip_login_failed")));
        // After both a cancel and an error, the login dialog stays open so another method can be
        // chosen.
        assertTrue(dialog() instanceof LoginMainDialog && dialog().isShowing());
    }

    @Test
    public void googleLogin() throws Exception {
        ShadowActivity.IntentForResult started = chooseLogin("bratevio_login_google");
        assertEquals(ControlCenter.RC_GOOGLE_SIGN_IN, started.requestCode);
        SignInConfiguration config = started.intent.getBundleExtra("config").getParcelable("config");
        assertEquals(ControlCenter.getInstance().getString("google_client_id"), config.zba().getServerClientId());
        // A Status extra with no account is a failed sign-in; the SDK shows its failed tip, a
        // colon and the status code.
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        assertEquals(tip("tip_login_failed") + ":" + GoogleSignInStatusCodes.SIGN_IN_CANCELLED, ShadowToast.getTextOfLatestToast());

        // The library's own factory (its name is obfuscated): id, token, e-mail, names, photo, expiry, obfuscated id, scopes.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g" + System.nanoTime(), null, "g@mail.example", "G", null, null,
                null, Long.MAX_VALUE / 2000, "obfuscated", new java.util.HashSet<>());
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        String uid = waitForPage("Logined").getString("userid");
        assertTrue(server.lastLineAbout("googleId " + account.getId()).startsWith("new user " + uid + " "));
    }

    @Test
    public void shareAnswersThePage() throws Exception {
        String uid = visitorLogin().getString("userid");
        callFromJS("share", "{'key':'k1','url':'https://game.example/p'}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Bundle bridge = new Bundle();
        // The answer echoes the call id and protocol version from the launching Intent so
        // Facebook's SDK can tie it to the pending share.
        bridge.putString(NativeProtocol.BRIDGE_ARG_ACTION_ID_STRING, NativeProtocol.getCallIdFromIntent(started.intent).toString());
        Intent answer = new Intent().putExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, NativeProtocol.getProtocolVersionFromIntent(started.intent));
        bridge.putString(NativeProtocol.BRIDGE_ARG_ERROR_TYPE, "UserCanceled");
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, answer.putExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS, bridge));
        // A user-cancelled share sends nothing to the page, so the last message is still Logined.
        assertEquals("Logined", lastSentToPage().getString("callTag"));

        callFromJS("share", "{'key':'k1','url':'https://game.example/p'}");
        started = shadowOf(activity).getNextStartedActivityForResult();
        // The same Bundle and Intent are reused: the new call id replaces the old one, and the
        // error key is removed so this answer reads as a posted share.
        bridge.putString(NativeProtocol.BRIDGE_ARG_ACTION_ID_STRING, NativeProtocol.getCallIdFromIntent(started.intent).toString());
        bridge.remove(NativeProtocol.BRIDGE_ARG_ERROR_TYPE);
        Bundle posted = new Bundle();
        posted.putString("completionGesture", "post");
        posted.putString("postId", "p1");
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, answer.putExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS, bridge)
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, posted));
        assertEquals("k1", waitForPage("share").getString("key"));
        // Only this posted share reached the server, so the user's count there is 1, not 2.
        waitFor(() -> ("share logged for " + uid + " (1)").equals(server.lastLineAbout("share logged for " + uid)));
    }

    @Test
    public void inviteWithAndWithoutFacebook() throws Exception {
        List<String> replies = new ArrayList<>();
        FaceBookInviteListener listener = new FaceBookInviteListener() {
            public void onSuccess(FriendFinderDialog.Result result) {
                replies.add("ok");
            }

            public void onError(FacebookException error) {
                replies.add("error");
            }

            public void onCancel() {
                replies.add("cancel");
            }

            public void onFailed(String msg) {
                replies.add(msg);
            }
        };
        startGame(true);
        BratevioSDK.getInstance().wdInviteFaceBook("S1", "R7", listener);
        // Without a Facebook login, the call answers at once through onFailed with the
        // not-logged-in tip, and no other callback fires.
        assertEquals(Collections.singletonList(tip("tip_not_login")), replies);

        // facebookLogin calls startGame again, so activity and webView now refer to a second
        // MainActivity.
        facebookLogin();
        callFromJS("invite", "{'zoneId':'S1','roleId':'R7'}");
        // The friend finder opens with a plain ACTION_VIEW Intent, not one started for a result,
        // so the test delivers its answer below by request code alone.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onActivityResult(CallbackManagerImpl.RequestCodeOffset.GamingFriendFinder.toRequestCode(), Activity.RESULT_OK, new Intent());
        waitFor(() -> ("invite by " + fbUser + " on S1/R7").equals(server.lastLineAbout("invite by " + fbUser)));
    }
}
