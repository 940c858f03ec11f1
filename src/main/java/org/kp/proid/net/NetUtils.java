/*
 * Reports whether any network is connected, Wi-Fi or not, by asking NetworkChecker with wifiOnly
 * false.
 */
package org.kp.proid.net;

import android.content.Context;

import org.kp.proid.http.NetworkChecker;

public class NetUtils {
    /**
     * 网络是否可用；serverUrl未使用
     */
    public static boolean isAvailable(Context context, String serverUrl) {
        return NetworkChecker.shouldReport(context, false);
    }
}
