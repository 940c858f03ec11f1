/*
 * Sends the login screen's header back button to the activity's normal back handling.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class UserLoginBackListener extends HeaderListener {
  final UserLoginActivity loginActivity;

  UserLoginBackListener(UserLoginActivity activity) {
    loginActivity = activity;
  }

  @Override
  public void onBackClick(View v) {
    loginActivity.onBackPressed();
  }
}
