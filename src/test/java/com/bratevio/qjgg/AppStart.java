/*
 * main starts sdkserver.SdkServer as a child process on PORT and waits until its socket accepts.
 * It then points HttpUtils at that server through the system property and runs Launch with
 * JUnitCore. Launch walks the app as a user would see it: the splash activity from the launcher
 * intent, the MainActivity it starts, the game layout before and after the page finishes, and the
 * first dialog that shows. The exit status is 0 only when Launch passes.
 */
package com.bratevio.qjgg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bratevio.sdk.inner.utils.HttpUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;

/**
 * The start (mvn -q test-compile exec:exec): the SDK server stand-in in its own process, then the
 * app under Robolectric from the launcher's intent. The host's part only: it waits, signals the
 * page's load, and prints what is on screen at each step.
 */
public class AppStart {
    /**
     * Set with -Dsdk.port; 8787 otherwise.
     */
    static final int PORT = Integer.getInteger("sdk.port", 8787);

    public static void main(String[] args) throws Exception {
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "sdkserver.SdkServer", String.valueOf(PORT)).inheritIO().start();
        // Polls every 100 ms and gives up with the last connect error after 101 retries, roughly
        // ten seconds.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", PORT)) {
                break;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(100);
            }
        }
        // Set before the run so every post made inside it goes to the local server.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + PORT + "/");
        Result result = new JUnitCore().run(Launch.class);
        // The server is stopped before the failures print and the JVM exits.
        server.destroy();
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
            show("splash", splash.getWindow().getDecorView());
            // The loop below polls until the splash starts its next activity; the intent it finds
            // is then used to build MainActivity.
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) Thread.sleep(50);
            System.out.println("after 3 s: starts " + next.getComponent().getShortClassName() + ", splash finishing: " + splash.isFinishing());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ViewGroup layout = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
            // Child 0 of the content layout is the splash view and child 1 is the WebView.
            WebView web = (WebView) layout.getChildAt(1);
            show("game screen", layout);
            System.out.println("WebView loads " + shadowOf(web).getLastLoadedUrl());
            // The test calls onPageFinished itself, since nothing in the run loads the page; this
            // call is what swaps the splash for the game.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            System.out.println("page finished");
            show("game screen", layout);

            while (ShadowDialog.getLatestDialog() == null) {
                // Idling runs the tasks posted to the main thread, and the sleep gives background
                // requests time to reply.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Dialog login = ShadowDialog.getLatestDialog();
            show(login.getClass().getSimpleName() + (login.isShowing() ? " on screen" : " hidden"), login.getWindow().getDecorView());
        }

        private static void show(String what, View view) {
            System.out.println("== " + what);
            print(view, "  ");
        }

        private static void print(View v, String indent) {
            // A view that is not visible is skipped along with its whole subtree.
            if (v.getVisibility() != View.VISIBLE) return;
            // Views with no id (-1) print no name, since getResourceEntryName throws for an id it
            // cannot find.
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + " " + name + text);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
