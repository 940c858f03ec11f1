/*
 * Looper thread serving the network client. run installs a Handler on its own looper and gives it
 * to GameApi's client, which then schedules heartbeat message 257 after each request. Message 257
 * sends a heartbeat and 258 sends the TextParams in obj as a game play, both on this thread.
 */
package cn.renlenor.play.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.kp.proid.settings.TextParams;

public class WorkerThread extends Thread implements Handler.Callback {

	private Handler handler;

	public void startWorker() {
		try {
            start();
        } catch (Exception ex) {

        }
	}

	/**
	 * Before run has created the handler it can only interrupt. Otherwise it drops queued messages
	 * and quits the looper, which ends run.
	 */
	public void stopWorker() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.getLooper().quit();
		} else {
			try {
	            interrupt();
            } catch (Exception ex) {
	            
            }
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
	    if (msg.what == 257) {
			GameApi.sendHeartbeat();
		} else if (msg.what == 258) {
			GameApi.sendGamePlay((TextParams)msg.obj);
		}

	    return false;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler(this);
		GameApi.init(null).setHandler(handler);
		Looper.loop();
	}
}
