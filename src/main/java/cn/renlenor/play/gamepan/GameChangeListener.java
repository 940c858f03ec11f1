/*
 * Receives the game whenever OnlineBoardListener reports a board change.
 */
package cn.renlenor.play.gamepan;

import cn.renlenor.play.entry.RoomInfo;

public abstract interface GameChangeListener {
	public abstract void onGameChanged(RoomInfo game);
}
