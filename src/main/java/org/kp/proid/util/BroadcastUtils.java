package org.kp.proid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;

public class BroadcastUtils {
    private static android.support.v4.content.LocalBroadcastManager broadcastManager = null;
    
    /**
     * Failures such as unregistering a receiver that was never registered are logged rather than
     * thrown.
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLog.info(e);
        }
    }
    
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }
    
    /**
     * 向指定包名广播
     */
    public static void sendPackageBroadcast(Context context, Intent intent) {
        // Mutates the caller's intent so that only this app's package receives the broadcast.
        // Ordered, so receivers run by priority and may abort it.
        intent.setPackage(AppConfig.packageName);
        context.sendOrderedBroadcast(intent, null);
    }
}
