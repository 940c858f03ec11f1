package cn.renlenor.play.gamepan;

import cn.renlenor.play.entry.SeatInfo;

/**
 * onLoadingChanged(true) comes before the request starts; onRequestResult comes once it finishes.
 */
public abstract interface RequestCallback {
	public abstract void onRequestResult(int paramInt1, int paramInt2, SeatInfo paramSeatInfo);

	public abstract void onLoadingChanged(boolean paramBoolean);
}
