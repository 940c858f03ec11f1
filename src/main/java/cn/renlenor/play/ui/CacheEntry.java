/*
 * Holds a file's path and size and decides whether it needs refreshing. needsUpdate returns true
 * for a forced entry. Otherwise it returns false when no expected size is given, and compares the
 * sizes when one is.
 */
package cn.renlenor.play.ui;

import org.kp.proid.AppLog;

class CacheEntry {
	final DatabaseManager owner;
	String path;
	private long size;
	private boolean forced;
	private boolean exactSize;

	CacheEntry(DatabaseManager manager, String filePath, long fileSize) {
		this(manager, filePath, fileSize, false, true);
	}

	private CacheEntry(DatabaseManager manager, String filePath, long fileSize,
					   boolean forceUpdate) {
		this(manager, filePath, fileSize, forceUpdate, true);
	}

	private CacheEntry(DatabaseManager manager, String filePath, long fileSize,
					   boolean forceUpdate, boolean exactSize) {
		this.owner = manager;
		this.path = filePath;
		this.size = fileSize;
		this.forced = forceUpdate;
		this.exactSize = exactSize;
	}

	final boolean needsUpdate(boolean sizeProvided, long expectedSize) {
		AppLog.debug(
				"check DB: path=" +
				path +
				", size=" +
				size +
				", xsize=" +
				expectedSize);
		if (forced) {
			return true;
		}
		if (!sizeProvided) {
			return false;
		}
		// With stored size 100 and expected 120, both modes return true. With expected 80, exact
		// mode returns true and the other mode returns false.
		return exactSize ? size != expectedSize : size < expectedSize;
	}
}
