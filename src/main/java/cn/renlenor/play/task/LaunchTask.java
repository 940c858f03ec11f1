/*
 * One-shot installer on its own thread. setHandler stores the handler and starts the thread. run
 * then sends a progress text, asks DatabaseManager which named assets are missing, copies each
 * one, and signals completion.
 */
package cn.renlenor.play.task;

import android.content.Context;
import android.os.Handler;

import cn.renlenor.play.R;
import cn.renlenor.play.ui.DatabaseManager;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;

/**
 * Installs the data files that ProblemDb, RecordDb and PediaDao open (problem/ with levels.xml and
 * its level databases, record_pedia.db, formal_pedia.db) from assets into the data folder, on its
 * own thread. The handler gets 1387627620 with the progress text, then 1387627621 when done.
 */
public class LaunchTask implements Runnable {
	private Context context;
	private Handler handler;

	/** full is false in a demo session; the same data set ships for both. */
	public LaunchTask(Context c, boolean full) {
		this.context = c;
	}

	/**
	 * Each call starts another thread, and the handler must be set here before run reads it.
	 */
	public LaunchTask setHandler(Handler h) {
		handler = h;
		new Thread(this).start();
		return this;
	}

	@Override
	public void run() {
		handler.obtainMessage(1387627620, context.getString(R.string.launch_data_install)).sendToTarget();
		DatabaseManager manager = new DatabaseManager(context, AppConfig.appDataDir);
		for (String asset : manager.findUpdates("problem", "record_pedia.db", "formal_pedia.db")) {
			// A failed copy is only logged: the remaining assets are still copied and the done
			// message is still sent.
			if (!manager.install(asset)) {
				AppLog.debug("install failed: " + asset);
			}
		}
		handler.sendEmptyMessage(1387627621);
	}
}
