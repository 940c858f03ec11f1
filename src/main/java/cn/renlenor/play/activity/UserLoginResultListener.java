/*
 * Reacts to login progress: it shows the header spinner while running and toasts any error. On a
 * finished run without error, it confirms success, saves the account if asked and leaves the
 * screen.
 */
package cn.renlenor.play.activity;

import android.widget.Toast;

import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.LicenseCallback;
import org.kp.proid.util.StringUtils;

class UserLoginResultListener implements LicenseCallback {
  final UserLoginActivity loginActivity;

  UserLoginResultListener(UserLoginActivity activity) {
    loginActivity = activity;
  }

  @Override
  public void onResult(boolean running, String errmsg) {
    loginActivity.headerBar.setProgressVisible(running);
    // An error message takes precedence, and success needs both no error and running set to false.
    if (!StringUtils.isEmpty(errmsg)) {
      Toast.makeText(loginActivity, errmsg, Toast.LENGTH_LONG).show();
    } else if (!running) {
      Toast.makeText(loginActivity, "登录成功", Toast.LENGTH_SHORT).show();
      // The name and password are read again from the inputs, so the inputs must still hold what
      // was submitted.
      if (loginActivity.rememberCheck.isChecked()) {
        AppState.getInstance().saveAccount(loginActivity, loginActivity.getInputText(R.id.user_info_name),
            loginActivity.getInputText(R.id.user_info_password));
      }
      loginActivity.onBackPressed();
    }
  }
}
