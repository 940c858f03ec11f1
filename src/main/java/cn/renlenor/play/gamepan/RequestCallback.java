package cn.renlenor.play.gamepan;

import cn.renlenor.play.entry.ServerReply;

/**
 * onLoadingChanged(true) comes before the request starts; onRequestResult comes once it finishes.
 */
public abstract interface RequestCallback {
	public abstract void onRequestResult(int requestCode, int gameId, ServerReply result);

	public abstract void onLoadingChanged(boolean loading);
}
