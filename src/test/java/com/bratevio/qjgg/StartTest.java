/*
 * Checks the app's start. The splash screen hands over to MainActivity and a login dialog opens. A
 * visitor login reaches the page with the uid the server logged for this device, both when the
 * page loads first and when init finishes first. Init also ends after a fixed number of requests
 * when every answer carries code 0.
 */
package com.bratevio.qjgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.account.LoginMainDialog;

import com.bratevio.sdk.inner.platform.ControlCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

public class StartTest extends GameHost {

    @Test
    public void splashThenGameThenLoginDialog() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(splash.get().findViewById(R.id.bkImg) != null);
        Intent[] next = new Intent[1];
        // A one-slot array lets the lambda keep the Intent it pulled, since getNextStartedActivity
        // removes it from Robolectric's queue.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        startGame(true);
        waitFor(() -> dialog() instanceof LoginMainDialog && dialog().isShowing());
    }

    @Test
    public void visitorLoginReachesThePage() throws Exception {
        JSONObject logined = visitorLogin();
        assertEquals(visitorUid(), logined.getString("userid"));
        assertEquals("0", logined.getString("isIos"));
    }

    /** The uid that the stand-in gave this device's visitor. */
    private static String visitorUid() {
        String line = server.lastLineAbout("udid " + ControlCenter.getInstance().getSession().udid);
        // A log line such as new user 10001 (udid X) yields the text between the 9-character
        // prefix and the next space, here 10001.
        return line.substring("new user ".length(), line.indexOf(' ', "new user ".length()));
    }

    @Test
    public void sdkInitialisedBeforeThePage() throws Exception {
        startGame(false);
        waitFor(() -> view("bratevio_login_visitor") != null);
        click("bratevio_login_visitor");
        String userid = waitForPage("Logined").getString("userid");
        assertEquals(visitorUid(), userid);
    }

    @Test
    public void initEndsWhileTheServerAnswersCodeZero() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        answeredBy("{'state':{'code':0,'msg':'busy'}}", requests, () -> {
            startGame(false);
            return null;
        });
        // Every one of the four requests got code 0, yet startGame(false) returned, so isInit
        // became true without a success.
        assertEquals(4, requests.get());
    }
}
