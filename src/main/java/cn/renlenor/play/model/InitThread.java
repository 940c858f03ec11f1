/*
 * Thread that runs AppState.initialize with the arguments captured at construction, so startInit
 * keeps setup off the main thread.
 */
package cn.renlenor.play.model;

import android.content.Context;
import android.os.Handler;

class InitThread extends Thread {
	final AppState owner;

	private Context context;
	private Handler handler;
	private Runnable task;

	public InitThread(AppState owner, Context c, Handler h, Runnable r) {
		super();
		this.owner = owner;

		context = c;
		handler = h;
		task = r;
	}

	@Override
	public void run() {
		owner.initialize(context, handler, task);
	}
}
