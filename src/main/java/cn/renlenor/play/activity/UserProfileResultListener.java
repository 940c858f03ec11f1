/*
 * Reacts to registration progress: it shows the title bar spinner while running and toasts any
 * error. Once finished without error, it confirms success and leaves the screen.
 */
package cn.renlenor.play.activity;

import android.widget.Toast;

import cn.renlenor.play.ui.LicenseCallback;
import org.kp.proid.util.StringUtils;

class UserProfileResultListener implements LicenseCallback {
  final UserProfileActivity profileActivity;

  UserProfileResultListener(UserProfileActivity activity) {
    profileActivity = activity;
  }

  @Override
  public void onResult(boolean running, String errmsg) {
    profileActivity.titleBar.setProgressVisible(running);
    // An error takes precedence over success, and the success path also needs running to be false.
    if (!StringUtils.isEmpty(errmsg)) {
      Toast.makeText(profileActivity, errmsg, Toast.LENGTH_LONG).show();
    } else if (!running) {
      Toast.makeText(profileActivity, "用户注册成功", Toast.LENGTH_SHORT).show();
      profileActivity.onBackPressed();
    }
  }
}
