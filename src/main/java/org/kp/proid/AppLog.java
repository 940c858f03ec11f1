/*
 * Wraps android.util.Log under one tag with a threshold: debug prints only when level is at most
 * 2, info when it is at most 3, and error when it is at most 5.
 */
package org.kp.proid;

import android.util.Log;

/**
 * 小工具，用以控制输出信息
 * 
 */
public class AppLog {
    public static String tag = "proid";
    /**
     * The default 0 lets every method print, and raising level silences the lower ranks first.
     */
    public static int level = 0;

    public static void debug(String message) {
        if (level <= 2) Log.d(tag, message);
    }

    public static void debug(Throwable e) {
        if (level <= 2) Log.d(tag, "", e);
    }

    public static void info(String message) {
        if (level <= 3) Log.i(tag, message);
    }

    public static void info(Throwable e) {
        if (level <= 3) Log.i(tag, "", e);
    }

    public static void info(String message, Throwable e) {
        if (level <= 3) Log.i(tag, message, e);
    }

    public static void error(Throwable e) {
        if (level <= 5) Log.e(tag, "", e);
    }

    public static void error(String message, Throwable e) {
        if (level <= 5) Log.e(tag, message, e);
    }
}
