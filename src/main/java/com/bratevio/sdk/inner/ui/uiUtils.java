/*
 * Resolves a resource id by name through the activity that ControlCenter holds, so that activity
 * must be set before the first call.
 */
package com.bratevio.sdk.inner.ui;

import android.content.Context;

import com.bratevio.sdk.inner.platform.ControlCenter;

public class uiUtils {

    /** The app's resource id by name and type ("id", "layout", "string"...), 0 if none. */
    public static int getResId(String name, String type) {
        Context context = ControlCenter.getInstance().getActivity();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
