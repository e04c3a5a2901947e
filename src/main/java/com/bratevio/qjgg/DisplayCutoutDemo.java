/*
 * A helper tied to one activity that puts its window into full screen. openFullScreenModel sets
 * the fullscreen window flag and, where the platform supports it, lays content into the cutout
 * along the short edges. controlView then sets immersive-sticky flags on the decor view, so the
 * bars stay hidden after a swipe reveals them. getStatusBarHeight reads the framework dimension by
 * name.
 */
package com.bratevio.qjgg;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen mode for the game's activities, letting content use the display cutout area on
 * Android 9 (API 28) and above.
 */
public class DisplayCutoutDemo {

    private final Activity activity;

    public DisplayCutoutDemo(Activity activity) {
        this.activity = activity;
    }

    // 全屏，并允许内容延伸到刘海区域
    public void openFullScreenModel() {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // layoutInDisplayCutoutMode only exists from API 28; below it only the fullscreen flag
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Editing the returned attributes takes effect only once they are set back on the
            // window.
            window.setAttributes(lp);
        }
    }

    // 在 setContentView 之后调用：隐藏状态栏和导航栏
    public void controlView() {
        // The LAYOUT_ flags lay content out as if the bars were absent, so it does not shift when
        // they appear. IMMERSIVE_STICKY hides them again after a swipe shows them.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    // 状态栏高度(px)，没有时为 0
    public int getStatusBarHeight(Context context) {
        // getIdentifier answers 0 when no such dimen exists. For example, a 0 here returns 0
        // rather than calling getDimensionPixelSize with an invalid id.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
