/*
 * Handles the header buttons on the game screen: back goes to the activity's back handling, and
 * options open a toolbar.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.gamepan.ToolbarPopup;
import cn.renlenor.play.ui.HeaderListener;

class PlayGameClickListener extends HeaderListener {
  final PlayGameActivity playActivity;

  PlayGameClickListener(PlayGameActivity activity) {
    playActivity = activity;
  }

  @Override
  public void onBackClick(View v) {
    playActivity.onBackPressed();
  }

  @Override
  public void onOptionClick(View v) {
    // When the activity has no controls object, a standalone toolbar popup is shown for the
    // current game instead.
    if (playActivity.controls != null) {
      playActivity.controls.showToolbar(v);
    } else {
      ToolbarPopup.show(v, playActivity.game);
    }
  }
}
