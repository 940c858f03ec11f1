/*
 * Forwards request results to the game activity's handleUpdate, ignoring the request and result
 * codes, and passes loading changes to setLoading.
 */
package cn.renlenor.play.activity;

import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.gamepan.RequestCallback;

class PlayGameCallback implements RequestCallback {
  final PlayGameActivity playActivity;

  PlayGameCallback(PlayGameActivity activity) {
    playActivity = activity;
  }

  @Override
  public void onRequestResult(int requestCode, int resultCode, SeatInfo data) {
    playActivity.handleUpdate(data);
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    playActivity.setLoading(isLoading);
  }
}
