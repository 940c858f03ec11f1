/*
 * Login screen: it checks the name and password locally, then passes the name and an MD5 hash of
 * the password to AccountManager, whose results go to UserLoginResultListener. Other buttons open
 * profile registration, request account creation, or reset the profile to guest values and leave.
 * Saved credentials fill the fields on creation.
 */
package cn.renlenor.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.AccountManager;
import cn.renlenor.play.ui.HeaderBar;

import org.kp.proid.AppConfig;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.StringUtils;
import org.kp.proid.widget2.KPopupDialogFragment;

/**
 * 1.用户登录
 * 2.用户账号创建
 */
public class UserLoginActivity extends BaseDialogActivity implements View.OnClickListener {
	HeaderBar headerBar;
	CheckBox rememberCheck;
	private AccountManager loginService;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_login_btn_login) {
			String name = this.getInputText(R.id.user_info_name);
			// Length is counted in encoded bytes, not characters, so under UTF-8 two CJK
			// characters (6 bytes) pass the 4-byte minimum.
			if (name.getBytes().length < 4) {
				KPopupDialogFragment.showMessage(this, "提示", "用户名不能少于『4』个字符");
			} else if (name.toLowerCase(AppConfig.locale).startsWith("guest")) {
				KPopupDialogFragment.showMessage(this, "提示", "用户名不能以『guest』开头");
			} else {
				String pwd = this.getInputText(R.id.user_info_password);
				if (pwd.getBytes().length < 6) {
					KPopupDialogFragment.showMessage(this, "提示", "密码不能少于『6』位");
				} else {
					// The password is hashed before it reaches the login call.
					loginService.login(name, StringUtils.md5(pwd));
				}
			}
		} else if (v.getId() == R.id.user_login_btn_regist) {
			startActivity(new Intent(this, UserProfileActivity.class));
		} else if (v.getId() == R.id.user_login_btn_create) {
			loginService.register("", "", "", 0);
		} else if (v.getId() == R.id.user_login_btn_guest) {
			// The guest button resets the shared profile to guest defaults (id 0, empty name, rank
			// 1k, zero record) and resets the room list before leaving.
			PlayerInfo playerInfo = AppState.getProfile();
			playerInfo.userId = 0;
			playerInfo.name = "";
			playerInfo.level = 0;
			playerInfo.rank = "1k";
			playerInfo.games = 0;
			playerInfo.wins = 0;
			playerInfo.losses = 0;
			AppState.getRoomList().reset();
			onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_login);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		headerBar = new HeaderBar();
		headerBar.bind(findViewById(R.id.header), new UserLoginBackListener(this));
		headerBar.setTitle(getString(R.string.side_menu_item_login));
		headerBar.setOptionVisible(false);
		
		rememberCheck = (CheckBox) findViewById(R.id.user_login_chk_remember);
		findViewById(R.id.user_login_btn_login).setOnClickListener(this);
		findViewById(R.id.user_login_btn_regist).setOnClickListener(this);
		findViewById(R.id.user_login_btn_create).setOnClickListener(this);
		findViewById(R.id.user_login_btn_guest).setOnClickListener(this);
		
		loginService = new AccountManager();
		loginService.setCallback(new UserLoginResultListener(this));
		
		Pair<String, String> account = AppState.getInstance().getSavedAccount(this);
		this.setInputText(R.id.user_info_name, account.first);
		this.setInputText(R.id.user_info_password, account.second);
		// The remember box is checked only when both a saved name and password exist.
		this.rememberCheck.setChecked(account.first.length() > 0 && account.second.length() > 0);
	}
}
