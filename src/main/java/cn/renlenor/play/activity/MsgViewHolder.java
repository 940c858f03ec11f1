/*
 * Caches a message row's text view so that recycled rows skip findViewById.
 */
package cn.renlenor.play.activity;

import android.widget.TextView;

class MsgViewHolder {
  final UserMsgActivity msgActivity;
  public TextView text;

  MsgViewHolder(UserMsgActivity activity) {
    msgActivity = activity;
  }
}
