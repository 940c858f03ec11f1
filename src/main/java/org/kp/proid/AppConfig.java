/*
 * Holds process-wide static settings that init fills from the application context: a hashed device
 * id, the package name, version data, manifest metadata, the app data directory and the log level.
 * init must run before these fields are read, because until then they hold empty strings, version
 * 1 and null metaData. getBuildTime also depends on packageName being set. release only frees the
 * shared sound player.
 */
package org.kp.proid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.kp.proid.media.SoundPlayer;
import org.kp.proid.util.DisplayUtils;
import org.kp.proid.util.StoragePaths;
import org.kp.proid.util.StringUtils;

public class AppConfig {
    /**
     * The default locale is captured once at class load, so later locale changes are not reflected
     * here or in dateFormat.
     */
    public static final Locale locale = Locale.getDefault();
    public static String deviceId = "";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
    public static String packageName = "";
    public static int versionCode = 1;
    public static String versionName = "";
    public static String appDataDir = "";
    public static Bundle metaData = null;
    /** 私有配置文件名 */
    public static final String PREFS_NAME = "kp_prefs";
    /** 下载目录类型，用于getExternalFilesDir */
    public static String downloadDir = Environment.DIRECTORY_DOWNLOADS;

    public static void release(Context context) {
        SoundPlayer.getInstance().release();
    }

    /**
     * 初始化配置信息
     */
    public static void init(Context context, boolean debug) {
        // Storing only the application context keeps this static state from holding on to an
        // activity.
        context = context.getApplicationContext();
        DisplayUtils.init(context);
        // 设备ID
        deviceId = StringUtils.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            // flags 128
            metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch(Exception e) {
        }
        // After init, metaData is never null, even when the lookup fails or the manifest has none.
        if (metaData == null) {
            metaData = new Bundle();
        }

        appDataDir = StoragePaths.getAppDataDir() + packageName + "/";
        // 根据debug版与否设置日志输出级别
        AppLog.level = debug ? 0 : 5;
    }

    /**
     * 获得编译时间
     */
    public static long getBuildTime(Context context) {
        // Returns the zip timestamp of the classes.dex entry in milliseconds. Any failure yields
        // 0, including an empty packageName before init or a missing entry that makes ze null.
        long dt = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            dt = ze.getTime();
            zf.close();
        } catch(Exception e) {
        }
        return dt;
    }
}
