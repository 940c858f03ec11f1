/*
 * Runnable posted by AppState.initialize when the problem directory can't be created. It shows a
 * long toast, on the handler's thread, using the context kept by WeakTargetRunnable.
 */
package cn.renlenor.play.model;

import android.content.Context;
import android.widget.Toast;

import org.kp.proid.util.WeakTargetRunnable;

class SevereErrorToast extends WeakTargetRunnable {
	final AppState owner;

	SevereErrorToast(AppState owner, Context ctx) {
		super(ctx);
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText((Context) getTarget(), "发现严重错误：无法释放数据文件", Toast.LENGTH_LONG)
				.show();
	}
}
