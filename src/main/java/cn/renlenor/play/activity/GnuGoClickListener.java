/*
 * Sends the header's back button to the activity's back handling and its option button to the
 * create-game dialog.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class GnuGoClickListener extends HeaderListener {
  final GnuGoPlayActivity gnuGoActivity;

  GnuGoClickListener(GnuGoPlayActivity activity) {
    gnuGoActivity = activity;
  }

  @Override
  public void onBackClick(View v) {
    gnuGoActivity.onBackPressed();
  }

  @Override
  public void onOptionClick(View v) {
    gnuGoActivity.showCreateDialog();
  }
}
