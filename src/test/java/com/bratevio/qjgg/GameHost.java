/*
 * Base class for the app's Robolectric tests. A @Before hook starts one SdkServer per JVM and
 * points HttpUtils.SERVER_PROPERTY at it. startGame builds MainActivity and wraps the SDK listener
 * so tests can read sdkEvents, and the helpers drive the page bridge and the dialogs. Work from
 * other threads is brought back by idling the main looper, either once after an action or
 * repeatedly inside waitFor until a condition holds. Accounts, orders and log lines on the shared
 * server carry over between tests, while resetSdk clears only the SDK side after each one.
 */
package com.bratevio.qjgg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratevio.sdk.BratevioListener;
import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.PayResult;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Plays the hosts for the tests: the SDK server stand-in (in this JVM), the game page (through
 * the WebView's client and the gamesdk bridge) and the user (the dialogs' views).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    /**
     * Static and built once, so every test class in the same JVM sees the users, orders and log
     * lines left by earlier tests; nothing here ever stops it.
     */
    protected static SdkServer server;
    protected MainActivity activity;
    protected WebView webView;
    /** What the SDK told the game's listener. */
    protected final List<String> sdkEvents = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port; url() then reports the real one, and that is what
        // the property receives.
        if (server == null) {
            server = new SdkServer(0, "YOUR_APP_ID", "YOUR_APP_KEY");
            System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
        }
    }

    /** The SDK is one per process: each test begins logged out, with no SDK dialog. */
    @After
    public void resetSdk() {
        ControlCenter.getInstance().getSession().user = null;
        ControlUI.getInstance().dismissDialog();
    }

    /** MainActivity started; its page loaded when pageFirst, else after the SDK's init. */
    protected void startGame(boolean pageFirst) {
        // setup() runs the activity through create, start and resume, so anything the SDK reports
        // before the wrapper below is installed never reaches sdkEvents.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = findWebView();
        // The listener MainActivity installed is kept and every callback is forwarded to it, so
        // the game still reacts while the test records what it needs.
        BratevioListener game = ControlCenter.getInstance().getListener();
        ControlCenter.getInstance().setListener(new BratevioListener() {
            public void onResult(int code, String msg) {
                sdkEvents.add("result " + code + " " + msg);
                game.onResult(code, msg);
            }

            // onInit and onLoginResult are forwarded without a record; tests observe logins
            // through the page's Logined message instead.
            public void onInit() {
                game.onInit();
            }

            public void onLoginResult(LoginResult result) {
                game.onLoginResult(result);
            }

            public void onSubmitExtraDataResult() {
                sdkEvents.add("submitted");
                game.onSubmitExtraDataResult();
            }

            public void onPayResult(PayResult result) {
                sdkEvents.add("paid " + result.orderId);
                game.onPayResult(result);
            }

            public void onLogout() {
                sdkEvents.add("logout");
                game.onLogout();
            }
        });
        // With pageFirst false, the page-finished callback is held back until MainActivity's
        // isInit turns true, which covers the order where the SDK is ready before the page.
        if (!pageFirst) waitFor(this::initDone);
        finishPage();
    }

    private boolean initDone() {
        try {
            // isInit is private, so it is read by reflection; if the field is missing, the test
            // fails with an AssertionError rather than reading false.
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("isInit");
            f.setAccessible(true);
            return (Boolean) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected WebView findWebView() {
        // Depends on MainActivity's layout: the content view's first child is a LinearLayout whose
        // second child (index 1) is the WebView.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) layout.getChildAt(1);
    }

    protected void finishPage() {
        // Robolectric's WebView loads nothing, so the callback the app waits for is raised by hand
        // with the last URL the app asked to load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    /** Runs the UI thread until cond holds (the SDK's requests run on their own threads). */
    protected static void waitFor(BooleanSupplier cond) {
        // The deadline is 10000 ms; with a 10 ms sleep each round, that is roughly a thousand
        // polls before fail ends the test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Idling first runs whatever worker threads have posted to the main looper, so cond
            // sees callbacks that were delivered there.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs call with the SDK's requests going to a server that answers each with body; call's result. */
    protected static <T> T answeredBy(String body, AtomicInteger requests, Callable<T> call) throws Exception {
        // Its handler ignores path and request body, counts the call and always answers 200 with
        // body, so every service the SDK asks for gets the same reply.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        other.start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        // The finally block restores the shared server's URL even when call throws, so later tests
        // are not left pointing at a stopped server.
        try {
            return call.call();
        } finally {
            other.stop(0);
            System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
        }
    }

    /** The page's side of the bridge. */
    protected void callFromJS(String name, String json) {
        ((MainActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("gamesdk")).callFromJS(name, json);
        // Idled once so work the bridge posts to the main thread has run; work still on other
        // threads needs waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app last sent the page through callFromSDK, or null. */
    protected JSONObject lastSentToPage() throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url == null || !url.startsWith("javascript:callFromSDK('")) return null;
        // The prefix javascript:callFromSDK(' is 24 characters and the closing ') is 2, so
        // javascript:callFromSDK('{"a":1}') slices to {"a":1}; the escaped quote and backslash are
        // then turned back before parsing.
        return new JSONObject(url.substring(24, url.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** Waits for the page to receive callTag, and answers it. */
    protected JSONObject waitForPage(String callTag) throws Exception {
        // A parse error counts as "not yet", so an unrelated URL keeps the loop running until the
        // tag appears or the time runs out.
        waitFor(() -> {
            try {
                JSONObject sent = lastSentToPage();
                return sent != null && callTag.equals(sent.optString("callTag"));
            } catch (Exception e) {
                return false;
            }
        });
        return lastSentToPage();
    }

    /** The open SDK dialog. */
    protected static Dialog dialog() {
        // Robolectric's latest dialog may already be dismissed, so callers that need it open also
        // check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    protected static View view(String id) {
        // Ids are resolved by resource name, so the string must match the SDK's layout id; with no
        // dialog, or an id not in it, the result is null.
        return dialog() == null ? null : dialog().findViewById(uiUtils.getResId(id, "id"));
    }

    protected static void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected static void click(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Game started, page loaded, visitor login through the login dialog; answers the Logined sent. */
    protected JSONObject visitorLogin() throws Exception {
        startGame(true);
        // The dialog may appear only after init finishes on another thread, so the code polls for
        // its visitor button.
        waitFor(() -> view("bratevio_login_visitor") != null);
        click("bratevio_login_visitor");
        return waitForPage("Logined");
    }
}
