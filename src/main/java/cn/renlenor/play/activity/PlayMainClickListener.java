package cn.renlenor.play.activity;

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
    // The option button toggles the drawer and keeps the side menu's visibility matched to it.
    // Without a drawer nothing happens.
    if (mainActivity.drawer != null) {
      // 5: right-side drawer
      if (mainActivity.drawer.isDrawerOpen(5)) {
        mainActivity.drawer.closeDrawer(5);
        mainActivity.sideMenu.setMenuVisible(false);
      } else {
        mainActivity.drawer.openDrawer(5);
        mainActivity.sideMenu.setMenuVisible(true);
      }
    }
  }
}
