/*
 * Receives a RequestTask's loading changes and its result, from its onPreExecute, onPostExecute
 * and onCancelled hooks.
 */
package cn.renlenor.play.gamepan;

import cn.renlenor.play.entry.SeatInfo;

public abstract interface RequestCallback {
	public abstract void onRequestResult(int requestCode, int gameId, SeatInfo result);

	public abstract void onLoadingChanged(boolean loading);
}
