/*
 * Reads assets and files into strings, writes text to files and extracts assets to storage. Reads
 * copy through a fixed buffer into a ByteArrayOutputStream. On failure the error is only logged
 * and whatever bytes were collected are decoded, so a missing file gives an empty string rather
 * than an exception. readFile delegates to readFileWithCharset, and readTextAutoCharset picks
 * UTF-8 or GBK with TextEncoding.isUtf8. copyAndVerifyDatabase builds on copyAsset and then opens
 * the copy with SQLite.
 */
package org.kp.proid.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.kp.proid.AppLog;

/**
 * 文件操作工具类
 */
public class FileUtils {
    /**
     * 读取assets文件
     */
    public static String readAsset(Context c, String fileName) {
        // toString at the end decodes with the platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        InputStream in = null;
        try {
            in = c.getAssets().open(fileName);
            BufferedInputStream bis = new BufferedInputStream(in);

            byte[] buf = new byte[1024];
            int off = 0;
            // read returns -1 at end of stream; otherwise only the first off bytes of buf are
            // valid for this pass.
            while (-1 != (off = bis.read(buf))) {
                baos.write(buf, 0, off);
            }

            bis.close();
        } catch (Exception e) {
            AppLog.info(e);
            // Reached only on failure; on success closing the buffered stream also closes in.
            if (null != in) {
                try {
                    in.close();
                } catch (Exception ex) {
                    AppLog.info(ex);
                }
            }
        }

        return baos.toString();
    }
    
    /**
     * 读取文件，转换为String
     */
    public static String readFile(String path) {
        // The empty charset makes the check in readFileWithCharset skip, so the platform default
        // charset decodes the bytes.
        return readFileWithCharset(path, "");  // 默认编码
    }
    
    /**
     * 按指定的编码读取文件，转换为String
     */
    public static String readFileWithCharset(String path, String charset) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
            FileInputStream fin = new FileInputStream(path);
            
            byte[] buffer = new byte[1024];    
            int offset = 0;
            while(-1 != (offset = fin.read(buffer))) {  
                baos.write(buffer, 0, offset);
            }
            fin.close();
            baos.close();
        } catch (Exception e) {
            AppLog.info(e);
        }
        
        if (!StringUtils.isEmpty(charset)) {
            try {
                // An unknown charset name throws, is logged, and the method falls through to a
                // default-charset decode of the same bytes.
                return new String(baos.toByteArray(), charset);
            } catch (Exception e) {
                AppLog.info(e);
            }
        }
        
        return baos.toString();
    }
    
    /**
     * 直接向文件中追加String内容，也可覆盖原有内容
     * 
     * @param filePath 文件目录
     * @param content 需要写入的内容
     * @param append true--追加，false--覆盖
     */
    public static void writeFile(String filePath, String content, boolean append) {
        try {
            // true opens the file in append mode; false truncates it. Errors are only logged, so
            // callers cannot tell whether the write happened.
            if (append) {
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filePath, true)));
                pw.print(content);
                pw.close();
            } else {
                FileWriter fout = new FileWriter(new File(filePath));
                fout.write(content);
                fout.close();
            }
        } catch (Exception e) {
            AppLog.info(e);
        }
    }
    
    /**
     * 覆盖文件内容
     */
    public static void overwriteFile(String filePath, String content) {
        // CrashHandler uses this to start a new log file with its device header.
        writeFile(filePath, content, false);
    }
    
    /**
     * 释放assets文件到sdcard上（每次都覆盖sdcard上对应文件）
     * 
     * @return true成功，false失败
     */
    public static boolean copyAsset(Context c, String assetFile, String sdcardFile) {
        boolean succ = false;

        String debugInfo = "Extract Assets: " + assetFile + "\n -> " + sdcardFile;
        AppLog.debug(debugInfo);

        InputStream in = null;
        OutputStream out = null;
        try {
            // 创建文件夹
            File file = new File(sdcardFile);
            File dirFile = file.getParentFile();
            // If sdcardFile has no parent, getParentFile returns null, the exception is caught and
            // the method returns false.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // 文件拷贝
            in = c.getAssets().open(assetFile);
            // FileOutputStream truncates an existing file, so every extraction replaces the
            // previous copy.
            out = new FileOutputStream(sdcardFile);

            byte[] buf = new byte[102400];
            int offset = 0;
            while ((offset = in.read(buf)) > 0) {
                out.write(buf, 0, offset);
            }
            in.close();
            out.close();
            // Set only after both streams are closed, so a failed close also yields false.
            succ = true;
        } catch (Exception e) {
            AppLog.error(e);

            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {

                    out.close();
                }
            } catch (Exception ex) {
                AppLog.info(ex);
            }
        }

        return succ;
    }
    
    /**
     * 编码自动选择读取文本文件
     * 
     * @param path 文本文件的path
     * @return 读取后的文本字符串
     */
    public static String readTextAutoCharset(String path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
            FileInputStream fin = new FileInputStream(path);
            
            byte[] buffer = new byte[1024];    
            int offset = 0;
            while(-1 != (offset = fin.read(buffer))) {  
                baos.write(buffer, 0, offset);
            }
            
            fin.close();
            baos.close();
        } catch (Exception e) {
            AppLog.info(e);
        }
        
        byte[] input = baos.toByteArray();
        // isUtf8 returns false for pure ASCII and empty input, so those take the GBK branch, which
        // decodes ASCII bytes to the same text.
        if (TextEncoding.isUtf8(input)) {
            // Decoded with the platform default charset.
            return new String(input);
        } else {
            try {
                // Decoded as GBK, then passed through TextEncoding.toUtf8, which encodes and
                // decodes the string as UTF-8.
                return TextEncoding.toUtf8(new String(baos.toByteArray(), "GBK"));
            } catch (Exception e) {
                AppLog.info(e);
            }
        }
       
        // Reached only when the GBK branch throws.
        return baos.toString();
    }
    
    /**
     * 直接拷贝资源文件数据库
     */
    public static boolean copyAndVerifyDatabase(Context context, String asset, String dbFile) {
        boolean copied = FileUtils.copyAsset(context, asset, dbFile);
        if (copied) {
            // 验证数据库是否可读
            SQLiteDatabase db = null;
            try {
                // The open is attempted only to see whether the copy is readable. A failure is
                // logged, and the return value is still copyAsset's result.
                db = SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
            } catch (Exception e) {
                AppLog.info(e);
            } finally {
                if (null != db) {
                    db.close();
                }
            }
        }
        
        return copied;
    }
}
