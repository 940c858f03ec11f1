/*
 * Handles a message broadcast on the message screen: it stores the message in AppState, refreshes
 * the list and stops further delivery.
 */
package cn.renlenor.play.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.renlenor.play.entry.MsgInfo;
import cn.renlenor.play.model.AppState;

class MsgReceiver extends BroadcastReceiver {
  final UserMsgActivity msgActivity;

  MsgReceiver(UserMsgActivity activity) {
    msgActivity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    MsgInfo msg = intent.getParcelableExtra("_data");
    AppState.getInstance().addMessage(msg);
    msgActivity.msgAdapter.notifyDataSetChanged();
    // abortBroadcast takes effect only for an ordered broadcast.
    abortBroadcast();
  }
}
