/*
 * Answers whether the active network is connected and, when wifiOnly is set, whether it is Wi-Fi.
 * Example: mobile data gives true without wifiOnly and false with it.
 */
package org.kp.proid.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    /**
     * 网络已连接，且wifiOnly时须为WIFI
     */
    public static boolean shouldReport(Context context, boolean wifiOnly) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return !wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
