/*
 * Refreshes the turn display and the hint whenever the game changes; the RoomInfo passed in is not
 * read.
 */
package cn.renlenor.play.activity;

import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.gamepan.GameChangeListener;

class PlayGameRefreshListener implements GameChangeListener {
  final PlayGameActivity playActivity;

  PlayGameRefreshListener(PlayGameActivity activity) {
    playActivity = activity;
  }

  @Override
  public void onGameChanged(RoomInfo game) {
    playActivity.updateTurn();
    playActivity.updateHint();
  }
}
