/*
 * Reacts to two message codes: one clears ready and shows progress with the message object's text,
 * the other hides progress and sets ready.
 */
package cn.renlenor.play.activity;

import android.os.Handler;
import android.os.Message;

class MainHandlerCallback implements Handler.Callback {
  final MainActivity mainActivity;

  MainHandlerCallback(MainActivity activity) {
    mainActivity = activity;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1387627620:
        mainActivity.ready = false;
        mainActivity.showProgress(true, msg.obj.toString());
        break;
      case 1387627621:
        mainActivity.showProgress(false, "");
        mainActivity.ready = true;
        break;
    }
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }
}
