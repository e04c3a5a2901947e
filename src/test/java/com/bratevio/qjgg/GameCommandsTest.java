/*
 * Sends the game's JavaScript commands through GameHost's callFromJS and checks their effects.
 * These are the JSON posted back to the page through waitForPage, the events the SDK reports to
 * the game in sdkEvents, lines in the server's log, and intents and dialogs on the activity.
 * Several tests first log in as a visitor, and some clear the session's user to see what a command
 * does with no one logged in.
 */
package com.bratevio.qjgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.bratevio.sdk.BratevioSDK;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.ControlCenter;

import app.account.LoginEmailDialog;
import app.account.LoginMainDialog;
import display.ScreenInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class GameCommandsTest extends GameHost {
    /**
     * org.json's parser accepts single quotes, so this is valid role JSON.
     */
    private static final String ROLE = "{'zoneId':'S1','zoneName':'一服','roleId':'R7','roleName':'阿明','roleLevel':'3','vip':'1','extension':'e'}";

    @Test
    public void envirParam() throws Exception {
        startGame(true);
        callFromJS("getEnvirParam", "{}");
        JSONObject envir = waitForPage("getEnvirParam");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // memery carries the total memory from ActivityManager, as text.
        assertEquals(String.valueOf(memory.totalMem), envir.getString("memery"));
        assertEquals("0", envir.getString("isIos"));
        assertEquals("0", envir.getString("isMic"));
        assertEquals("4", envir.getString("offset"));
        assertTrue(envir.has("iswk"));
    }

    @Test
    public void reportRoleData() throws Exception {
        String uid = visitorLogin().getString("userid");
        for (String command : new String[]{"ReportLogin", "ReportCreate", "enterServer", "levelup"}) {
            callFromJS(command, ROLE);
        }
        waitFor(() -> sdkEvents.size() == 4);
        // Four role commands give four submitted events, and the server records the role with the
        // visitor's uid.
        assertEquals("[submitted, submitted, submitted, submitted]", sdkEvents.toString());
        assertEquals("role R7 阿明 lv3 on S1 for " + uid, server.lastLineAbout("role R7"));

        int requests = server.log.size();
        // This role lacks every field but zoneId, and the next call runs with no user. Together
        // the two calls add one event and one server request, so one of them never reaches the
        // server.
        callFromJS("levelup", "{'zoneId':'S1'}");
        ControlCenter.getInstance().getSession().user = null;
        callFromJS("levelup", ROLE);
        waitFor(() -> sdkEvents.size() == 5);
        assertEquals("result -500 submitExtraData failed", sdkEvents.get(4));
        assertEquals(requests + 1, server.log.size());
    }

    @Test
    public void bindPhone() throws Exception {
        visitorLogin();
        List<String> replies = new ArrayList<>();
        BindPhoneListener listener = new BindPhoneListener() {
            public void onSuccess() {
                replies.add("ok");
            }

            public void onFailed(String msg) {
                replies.add(msg);
            }
        };
        // A null listener is accepted; both sends go to the same number, and the latest SMS line
        // is read below.
        ControlCenter.getInstance().getUserApi().sendPhoneCode("886", "912345678", null);
        ControlCenter.getInstance().getUserApi().sendPhoneCode("886", "912345678", new com.bratevio.sdk.inner.platform.SendPhoneCodeListener() {
            public void onSuccess() {
            }

            public void onFailed(String msg) {
            }
        });
        String sms = server.lastLineAbout("SMS to +886 912345678");
        BratevioSDK.getInstance().wdBindPhone("886", "912345678", "x", listener);
        waitFor(() -> replies.size() == 1);
        // The code x is refused, and the server's message reaches onFailed.
        assertEquals("驗證碼錯誤", replies.get(0));

        // The last six characters of the SMS line are the code.
        callFromJS("BindPhone", "{'areaCode':'886','phoneNumber':'912345678','code':'" + sms.substring(sms.length() - 6) + "'}");
        waitFor(() -> BratevioSDK.getInstance().wdIsBindPhone());
        webView.loadUrl("about:blank");
        // Reloading and finishing the page again sends Logined anew, now with isBind 1.
        finishPage();
        assertEquals("1", waitForPage("Logined").getString("isBind"));

        ControlCenter.getInstance().getSession().user = null;
        BratevioSDK.getInstance().wdBindPhone("886", "912345678", "x", listener);
        waitFor(() -> replies.size() == 2);
        // With no user, the bind fails with the message checked here.
        assertEquals("请登录后再重试！", replies.get(1));
    }

    @Test
    public void pagesOpened() {
        startGame(true);
        callFromJS("fbinvite", "{}");
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // fbinvite opens Facebook in Chrome through a googlechrome navigate link.
        assertTrue(facebook.getDataString().startsWith("googlechrome://navigate?url=https://www.facebook.com/"));
        callFromJS("kf", "");
        // kf opens the same support URL as the e-mail login.
        assertEquals(LoginEmailDialog.supportUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutThenLoginAgain() throws Exception {
        visitorLogin();
        webView.loadUrl("about:blank");
        // Logout tells the game and puts the main login dialog back, and its visitor button logs
        // in again.
        callFromJS("Logout", "");
        assertEquals("[logout]", sdkEvents.toString());
        assertTrue(dialog() instanceof LoginMainDialog && dialog().isShowing());
        click("bratevio_login_visitor");
        waitForPage("Logined");
    }

    @Test
    public void gameScreen() throws Exception {
        // Builds MainActivity directly, without startGame, to see its state before the page loads.
        activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = findWebView();
        View splash = ((android.view.ViewGroup) webView.getParent()).getChildAt(0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The loaded URL ends with a numeric v query value.
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches(".*\\?v=\\d+"));
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash covers the WebView until the page finishes, and a new page start brings it
        // back.
        assertEquals(View.GONE, webView.getVisibility());
        finishPage();
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://next.example/", null);
        assertEquals(View.VISIBLE, splash.getVisibility());

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // A denied READ_MEDIA_IMAGES request leads to a new permission request.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != asked);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void backKey() {
        startGame(true);
        shadowOf(webView).pushEntryToHistory("https://a.example/");
        shadowOf(webView).pushEntryToHistory("https://b.example/");
        // The first back press goes back in WebView history; the next one asks to confirm quitting
        // the game.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        activity.onBackPressed();
        assertEquals("您是否確認退出遊戲?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void screenInfo() {
        startGame(true);
        ScreenInfo.init(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.density, ScreenInfo.density, 0f);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), ScreenInfo.screenWidth);
        // orientation is 0 when the screen is wider than it is tall, and 1 otherwise.
        assertEquals(ScreenInfo.screenWidth > ScreenInfo.screenHeight ? 0 : 1, ScreenInfo.orientation);
    }
}
