/*
 * Registration form. onCreate sets up the header and both buttons, and creates the AccountManager
 * with a result listener. On commit, onClick checks the fields in order and stops at the first
 * failure with a message. It then passes the password through StringUtils.md5 and hands name,
 * hash, email and level to register. Cancel acts as back.
 */
package cn.renlenor.play.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.renlenor.play.R;
import cn.renlenor.play.ui.AccountManager;
import cn.renlenor.play.ui.HeaderBar;

import org.kp.proid.AppConfig;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.StringUtils;
import org.kp.proid.widget2.KPopupDialogFragment;

/**
 * 用户档案(目前只提供注册功能)
 *
 */
public class UserProfileActivity extends BaseDialogActivity implements View.OnClickListener {
	HeaderBar titleBar;
	private AccountManager userRegister;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_reg_btn_commit) {
			final String userName = getInputText(R.id.user_info_name);
			// Counted in bytes of the default charset, so a non-ASCII character can count as more
			// than one. Under UTF-8, two Chinese characters give 6 and pass.
			int nameLen = userName.getBytes().length;
			if (nameLen < 4) {
				KPopupDialogFragment.showMessage(this, "提示", "用户名不能少于『4』个字符");
				return;
			}
			// Case-insensitive, so a name such as Guest1 is refused too.
			if (userName.toLowerCase(AppConfig.locale).startsWith("guest")) {
				KPopupDialogFragment.showMessage(this, "提示", "用户名不能以『guest』开头");
				return;
			}

			String password = getInputText(R.id.user_info_password);
			int pwdLen = password.getBytes().length;
			if (pwdLen < 6) {
				KPopupDialogFragment.showMessage(this, "提示", "密码不能少于『6』位");
				return;
			}

			String pwd2 = getInputText(R.id.user_info_password2);
			if (!password.equals(pwd2)) {
				KPopupDialogFragment.showMessage(this, "提示", "两次密码必须一致");
				return;
			}
			// Replaced only after both entries match, so the comparison uses the typed text.
			password = StringUtils.md5(password);

			String email = getInputText(R.id.user_info_email);
			// Email is optional, and only a non-empty value is checked.
			if (email.length() > 0 && !StringUtils.isEmail(email)) {
				KPopupDialogFragment.showMessage(this, "提示", "EMail格式错误");
				return;
			}

			int level = StringUtils.parseInt(getInputText(R.id.user_info_level));
			userRegister.register(userName, password, email, level);
		}
		else if (v.getId() == R.id.user_reg_btn_cancel) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		titleBar = new HeaderBar();
		titleBar.bind(findViewById(R.id.header), new UserProfileBackListener(this));
		titleBar.setOptionVisible(false);
		titleBar.setTitle(getString(R.string.side_menu_item_regist));

		findViewById(R.id.user_reg_btn_commit).setOnClickListener(this);
		findViewById(R.id.user_reg_btn_cancel).setOnClickListener(this);

		userRegister = new AccountManager();
		userRegister.setCallback(new UserProfileResultListener(this));
	}
}
