/*
 * Handles the header buttons on the main play screen: back is passed to the activity, and options
 * toggle the right-hand drawer.
 */
package cn.renlenor.play.activity;

import android.view.Gravity;
import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class PlayMainClickListener extends HeaderListener {
  final PlayMainActivity mainActivity;

  PlayMainClickListener(PlayMainActivity activity) {
    mainActivity = activity;
  }

  @Override
  public void onBackClick(View v) {
    mainActivity.onBackPressed();
  }

  @Override
  public void onOptionClick(View v) {
    if (mainActivity.drawer != null) {
      // The side menu's visibility is set to match the drawer so that both change together;
      // nothing happens when there is no drawer.
      if (mainActivity.drawer.isDrawerOpen(Gravity.RIGHT)) {
        mainActivity.drawer.closeDrawer(Gravity.RIGHT);
        mainActivity.sideMenu.setMenuVisible(false);
      } else {
        mainActivity.drawer.openDrawer(Gravity.RIGHT);
        mainActivity.sideMenu.setMenuVisible(true);
      }
    }
  }
}
