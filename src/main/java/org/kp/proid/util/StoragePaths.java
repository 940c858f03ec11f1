/*
 * Works out external-storage paths once, in a singleton created on the first static getter call,
 * from the state Environment reports at that moment. The mount state sets the availability and
 * writability flags. The public pictures, music and movies directories are resolved only when
 * storage is writable. appDataDir ends in a slash, so callers such as CrashHandler append a file
 * name directly.
 */
package org.kp.proid.util;

import android.os.Environment;

import java.io.File;

/**
 * 常用目录路径
 */
public class StoragePaths {
	private static StoragePaths instance = null;
	
	/**
	 * MEDIA_MOUNTED sets both flags true, MEDIA_MOUNTED_READ_ONLY sets only mediaAvailable, and
	 * any other state leaves both false.
	 */
	private boolean mediaAvailable = false;
	private boolean mediaWritable = false;
	private boolean hasExtSdCard = false;
	private boolean extSdCardWritable = false;
	private String externalRoot = null;
	private String downloadDir = null;
	private String appDataDir = null;
	private String picturesPath = null;
	private String musicPath = null;
	private String moviesPath = null;	
	
	private StoragePaths() {
		String mediaStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(mediaStatus)) {
            // Can read and write the media
        	this.mediaAvailable = true;
        	this.mediaWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(mediaStatus)) {
            // Can only read the media
        	this.mediaAvailable = true;
        	this.mediaWritable = false;
        } else {
            // Can't read or write
        	this.mediaAvailable = false;
        	this.mediaWritable = false;
        }

        // Computed whatever the mount state is, so the path is returned even when storage is
        // unavailable.
        this.externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.appDataDir = this.externalRoot + "/Android/data/";  // 位于外部卡根目录下

        File removableStorage = new File("/storage/extSdCard/");
        // True only when that fixed path exists and is a directory.
        this.hasExtSdCard = removableStorage.exists() && removableStorage.isDirectory();
        // Writability of the removable card is taken from the primary media state; it is not
        // checked separately.
        this.extSdCardWritable = (this.hasExtSdCard && this.mediaWritable);

        // When neither is writable the three paths stay null. A path whose lookup throws becomes
        // an empty string instead.
        if (this.mediaWritable || this.extSdCardWritable) {
            try {
                this.picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
            } catch (Exception e) {
                this.picturesPath = "";
            }        

            try {
                this.musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";
            } catch (Exception e) {
                this.musicPath = "";
            }

            try {
                this.moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/";
            } catch (Exception e) {
                this.moviesPath = "";
            }
        }
	}

	/**
	 * 外部存储根目录
	 */
	public static String getExternalRoot() {
		return getInstance().externalRoot;
	}
	
	/**
	 * 外部存储上的Android/data目录
	 */
	public static String getAppDataDir() {
		return getInstance().appDataDir;
	}
	
	/**
	 * 单例
	 */
	private static StoragePaths getInstance() {
		// The first call fixes all paths; later mount changes are not seen.
		if (null == instance) {
			instance = new StoragePaths();
		}
		
		return instance;
	}
}
