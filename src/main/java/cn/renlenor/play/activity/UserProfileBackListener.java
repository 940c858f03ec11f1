/*
 * Sends the profile screen's header back button to the activity's normal back handling.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class UserProfileBackListener extends HeaderListener {
  final UserProfileActivity profileActivity;

  UserProfileBackListener(UserProfileActivity activity) {
    profileActivity = activity;
  }

  @Override
  public void onBackClick(View v) {
    profileActivity.onBackPressed();
  }
}
