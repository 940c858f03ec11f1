/*
 * Sends the create-game screen's header back button to the activity's normal back handling.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class PlayCreateBackListener extends HeaderListener {
  final PlayCreateActivity createActivity;

  PlayCreateBackListener(PlayCreateActivity activity) {
    createActivity = activity;
  }

  @Override
  public void onBackClick(View v) {
    createActivity.onBackPressed();
  }
}
