package cn.renlenor.play.gamepan;

import cn.renlenor.play.entry.ServerReply;

/**
 * onLoadingChanged(true) comes before the request starts; onRequestResult comes once it finishes.
 */
public abstract interface RequestCallback {
	public abstract void onRequestResult(int paramInt1, int paramInt2, ServerReply reply);

	public abstract void onLoadingChanged(boolean paramBoolean);
}
