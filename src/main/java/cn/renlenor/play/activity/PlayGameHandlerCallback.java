/*
 * Dispatches game-screen messages by code on the handler's thread: loading state, request replies,
 * incoming messages and a refetch trigger.
 */
package cn.renlenor.play.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.renlenor.play.entry.MsgInfo;
import cn.renlenor.play.entry.SeatInfo;

class PlayGameHandlerCallback implements Handler.Callback {
  final PlayGameActivity playActivity;

  PlayGameHandlerCallback(PlayGameActivity activity) {
    playActivity = activity;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 4098:
        // arg1 carries the loading flag, and any non-zero value means loading.
        playActivity.setLoading(msg.arg1 != 0);
        break;
      case 4100:
        SeatInfo reply = (SeatInfo) msg.obj;
        // A non-zero errorCode carries a message in errorMessage, which is shown.
        if ((reply != null) && (reply.errorCode != 0)) {
          Toast.makeText(playActivity, reply.errorMessage, Toast.LENGTH_LONG).show();
        }
        break;
      case 4097:
        playActivity.handleMsg((MsgInfo) msg.obj);
        break;
      case 4099:
        // Only an arg2 of 10091 triggers a refetch; other values are ignored.
        if (msg.arg2 == 10091) {
          playActivity.fetchGame();
        }
        break;
    }
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }
}
