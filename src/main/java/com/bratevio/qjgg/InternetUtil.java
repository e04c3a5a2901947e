/*
 * Reports whether an active network is connected, using the NetworkInfo API. A missing
 * ConnectivityManager or no active network both give false.
 */
package com.bratevio.qjgg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetUtil {

    // 是否有可用网络
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
