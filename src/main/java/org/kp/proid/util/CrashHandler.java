/*
 * Records uncaught exceptions in a text file under the external Android/data directory and then
 * hands each one to the handler that was the default when the single instance was built. The log
 * path is fixed in the constructor, and uploadLog rebuilds the same path. That lets a later call
 * post whatever uncaughtException has written so far. The device header is written only when the
 * file is first created, so each later crash adds just a separator, a timestamp and stack traces
 * below it.
 */
package org.kp.proid.util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import org.kp.proid.AppConfig;
import org.kp.proid.http.HttpClient;
import org.kp.proid.http.RequestState;

/**
 * 全局Crash日志处理
 * 
 * 记录详细的崩溃log以及设备状态信息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = null;
    
    /**
     * Captured once, in the constructor, so later changes to the default handler do not affect
     * where crashes are passed on.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    private String logFile = null;

    
    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        logFile = StoragePaths.getAppDataDir() + "kp_error.txt";
    }
    
    /**
     * 获得单例
     */
    public static CrashHandler getInstance() {
        // Created on the first call; later calls return the same object and the same log path.
        if (null == instance) {
            instance = new CrashHandler();
        }
        
        return instance;
    }
    
    /**
     * 上传log
     */
    public static void uploadLog(Context context, String url, String extra) {
        // Same path as logFile in the constructor, so this reads exactly the file
        // uncaughtException appends to.
        String errorLog = StoragePaths.getAppDataDir() + "kp_error.txt";
        File file = new File(errorLog);

        if (file.exists()) {
            RequestState requestState = new RequestState(true, true);
            // The body is the caller's extra text, a newline, then the whole log file.
            requestState.postBody = extra+"\n"+FileUtils.readFile(errorLog);
            
            HttpClient httpClient = new HttpClient();
            
            // The file is deleted only on a 200 response, so after a failed upload it stays, keeps
            // collecting new crashes and is sent again on the next call.
            if (httpClient.request(1, url, requestState).responseCode == 200) {
                // 删除已成功上传的log
                file.delete();
            }
        }
    }

    /**
     * 保存log内容到文件（也许需要向服务器提交）
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Any failure while writing is swallowed so that the call to the previous handler below
        // still runs.
        try {
        	
            File file = new File(logFile);
            boolean newFile = !file.exists();
            
            // overwriteFile truncates, so the device header goes in only for a new file; the
            // append-mode writer below then adds after it.
            if (newFile) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                
                StringBuilder extra = new StringBuilder();
                extra.append("APP=").append(AppConfig.packageName);
                extra.append("\nDEVID=").append(AppConfig.deviceId);
                extra.append("\nDISPLAY=").append(Build.DISPLAY);
                extra.append("\nPRODUCT=").append(Build.PRODUCT);
                extra.append("\nMODEL=").append(Build.MODEL);
                extra.append("\nDEVICE=").append(Build.DEVICE);
                extra.append("\nMANUFACTURER=").append(Build.MANUFACTURER);
                FileUtils.overwriteFile(logFile, extra.toString());
            }
            
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
            pw.println("\n\n  ----===================----- ");
            pw.println(AppConfig.dateFormat.format(new Date()));
            e.printStackTrace(pw);
            // The cause is printed again as its own trace after the main one.
            if (null != e.getCause()) {
                e.getCause().printStackTrace(pw);
            }
            
            pw.close();
        } catch (Throwable throwable) {
        }

        // 继续原先的流程
        defaultHandler.uncaughtException(t, e);
    }    
}
