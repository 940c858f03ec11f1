/*
 * findUpdates lists the assets whose file is absent under dataDir, and install copies one of them
 * to the same relative path, so the two are used as a pair.
 */
package cn.renlenor.play.ui;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kp.proid.AppLog;
import org.kp.proid.util.FileUtils;

/**
 * Installs the data files shipped in assets into the data folder, each only when it is missing:
 * an installed copy may have gained rows since (record_pedia.db through the online update).
 */
public class DatabaseManager {
	private Context context;
	/**
	 * Joined directly to asset paths, so it must end with a path separator.
	 */
	private String dataDir;

	public DatabaseManager(Context c, String dir) {
		context = c;
		dataDir = dir;
	}

	/**
	 * Lists the assets under the given names (folders are walked) that are not installed yet.
	 */
	public List<String> findUpdates(String... assets) {
		List<String> result = new ArrayList<String>();
		for (String asset : assets) {
			try {
				// list gives the children of an asset folder and nothing for a file, so files end
				// the recursion. Example: "problem" holding "levels.xml" is checked as dataDir +
				// "problem/levels.xml".
				String[] children = context.getAssets().list(asset);
				if (children != null && children.length > 0) {
					for (String child : children) {
						result.addAll(findUpdates(asset + "/" + child));
					}
				} else if (!new File(dataDir + asset).exists()) {
					result.add(asset);
				}
			} catch (Exception e) {
				AppLog.error(e);
			}
		}
		return result;
	}

	public boolean install(String asset) {
		return FileUtils.copyAsset(context, asset, dataDir + asset);
	}
}
