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
  protected void onPostExecute(SeatInfo reply) {
    // errorCode 0 means success, and the game id is stored before closing. Any other value shows
    // errorMessage as the failure text. reply must be non-null.
    if (reply.errorCode == 0) {
      createActivity.game.gameId = reply.data.getInt("gameid");
      createActivity.onBackPressed();
    } else {
      KPopupDialogFragment.showMessage(createActivity, StringUtils.getStrings(createActivity, R.string.game_create,
          R.string.failed), reply.errorMessage);
    }
    super.onPostExecute(reply);
  }
}
