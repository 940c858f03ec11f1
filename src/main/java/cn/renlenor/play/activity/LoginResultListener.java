/*
 * Turns login progress reports into UI for the main activity. The spinner and progress dialog
 * follow the running flag, and errors become toasts. A finished login opens either the main screen
 * or the login page.
 */
package cn.renlenor.play.activity;

import android.widget.Toast;

import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.LicenseCallback;
import cn.renlenor.play.ui.SideMenu;

import org.kp.proid.util.StringUtils;

class LoginResultListener implements LicenseCallback {
	final PlayMainActivity activity;
	LoginResultListener(PlayMainActivity activ){
		activity = activ;
	}

	@Override
	public void onResult(boolean running, String errinfo) {
		activity.header.setProgressVisible(running);
		activity.showProgress(running, "登录系统中 ...");
		// An error message takes precedence, so a failed login never reaches the user-id check.
		if (!StringUtils.isEmpty(errinfo)) {
			Toast.makeText(activity, errinfo, Toast.LENGTH_LONG).show();
		} else if (running == false) {
			if (AppState.getProfile().userId > 0) {
				Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
				// 登录成功
				activity.setupMain();
			} else {
				// 需用户动作，跳转到注册/登录
				SideMenu.startActivity(activity, UserLoginActivity.class);
			}
		}
	}
}
