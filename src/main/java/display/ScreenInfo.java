/*
 * Stores the default display's size, orientation and density in static fields, filled by init and
 * read elsewhere without a Context. Until init runs, sizes and density are 0 and orientation is
 * -1.
 */
package display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;

public class ScreenInfo {

    public static int screenWidth;

    public static int screenHeight;

    public static float density;

    public static int orientation = -1;

    public static HashMap<Long, String> valueCache = new HashMap<Long, String>();


    public static void init(Context context) {


        // Width greater than height gives 0, otherwise 1. A 1920x1080 display gives 0, and a
        // square display gives 1.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 0: 横屏, 1: 竖屏
        ScreenInfo.orientation = wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight() ? 0 :
                1;


        ScreenInfo.screenWidth = wm.getDefaultDisplay().getWidth();
        ScreenInfo.screenHeight = wm.getDefaultDisplay().getHeight();

        DisplayMetrics metric = context.getApplicationContext().getResources().getDisplayMetrics();
        ScreenInfo.density = metric.density;  // 屏幕密度


    }
}
