package cn.renlenor.play.activity;

import android.os.AsyncTask;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.model.GameApi;
import org.kp.proid.util.StringUtils;
import org.kp.proid.widget2.KPopupDialogFragment;

/**
 * Creates the game on a background thread, then closes the screen or reports the failure.
 */
class CreateGameTask extends AsyncTask<Void, Void, SeatInfo> {
  final PlayCreateActivity createActivity;

  CreateGameTask(PlayCreateActivity activity) {
    createActivity = activity;
  }

  @Override
  protected SeatInfo doInBackground(Void... params) {
    return GameApi.createGame(createActivity.game);
  }

  @Override
  protected void onPostExecute(SeatInfo seat) {
    // seatIndex 0 means success, and the game id is stored before closing. Any other value shows
    // playerName as the failure text. seat must be non-null.
    if (seat.seatIndex == 0) {
      createActivity.game.gameId = seat.profile.getInt("gameid");
      createActivity.onBackPressed();
    } else {
      KPopupDialogFragment.showMessage(createActivity, StringUtils.getStrings(createActivity, R.string.game_create,
          R.string.failed), seat.playerName);
    }
    super.onPostExecute(seat);
  }
}
