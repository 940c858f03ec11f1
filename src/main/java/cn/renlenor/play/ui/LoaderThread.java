/*
 * Background looper thread for AsyncImageLoader. run creates a Handler on this thread, sets the
 * owner's ready flag and loops. Each CMD_LOAD message calls decodeAndDeliver, so requests are
 * handled one at a time in send order.
 */
package cn.renlenor.play.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.kp.proid.AppLog;

class LoaderThread extends Thread implements Handler.Callback {
	public static final int CMD_LOAD = 1383316439;

	Handler handler;
	final AsyncImageLoader owner;

	LoaderThread(AsyncImageLoader owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Drops queued requests, quits the looper so run ends, then joins; any exception is logged and
	 * the whole sequence is retried.
	 */
	final void stopThread() {
		boolean retry = true;
		while (retry) {
			try {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
					handler.getLooper().quit();
				}
				join();
				retry = false;
			} catch (Exception e) {
				AppLog.error(e);
			}
		}
	}

	@Override
	public boolean handleMessage(Message m) {
		switch (m.what) {
			case CMD_LOAD:
				owner.decodeAndDeliver((LoadRequest) m.obj);
				break;
		}
		return false;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler(this);
		owner.ready.set(true);
		Looper.loop();
		// Cleared so load stops posting to a handler whose looper has quit.
		handler = null;
	}
}
