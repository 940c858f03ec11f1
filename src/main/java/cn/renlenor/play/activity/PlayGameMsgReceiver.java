/*
 * Passes on only the message broadcasts for the current game, matched by gameId, to the activity's
 * handler as code 4097, with the message type in arg1.
 */
package cn.renlenor.play.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.renlenor.play.entry.MsgInfo;

class PlayGameMsgReceiver extends BroadcastReceiver {
  final PlayGameActivity playActivity;

  PlayGameMsgReceiver(PlayGameActivity activity) {
    playActivity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    MsgInfo msg = intent.getParcelableExtra("_data");
    if (msg != null && msg.gameId == playActivity.game.gameId) {
      Message message = playActivity.handler.obtainMessage(4097,
          msg.type, 0, msg);
      playActivity.handler.sendMessage(message);
      // Delivery stops only for matching messages; the others go on to later receivers.
      abortBroadcast();
    }
  }
}
