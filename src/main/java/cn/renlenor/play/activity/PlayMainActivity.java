/*
 * Hosts the main games screen: a header, a right-hand side drawer and a BaseGamesFragment found by
 * the tag "weiqicn.frag.tag". A logged-in user gets the screen straight away through setupMain.
 * Otherwise onCreate first logs in with the saved account and reports the outcome to
 * LoginResultListener. drawer stays null until setupMain runs, and onResume uses this to build the
 * screen once a login has succeeded. Activity results and back presses are passed on to the
 * current fragment.
 */
package cn.renlenor.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.Gravity;
import android.view.WindowManager;

import cn.renlenor.play.R;
import cn.renlenor.play.fragment.BaseGamesFragment;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.AccountManager;
import cn.renlenor.play.ui.HeaderBar;
import cn.renlenor.play.ui.SideMenu;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.StringUtils;

public class PlayMainActivity extends BaseDialogActivity {
    DrawerLayout drawer;
    HeaderBar header;
    SideMenu sideMenu;

    /**
     * Returns null when no fragment has the tag or when the tagged fragment is of another type, so
     * callers must check for null.
     */
    BaseGamesFragment currentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("weiqicn.frag.tag");
        if (fragment != null && (fragment instanceof BaseGamesFragment)) {
            return (BaseGamesFragment) fragment;
        } else {
            return null;
        }
    }

    /**
     * Builds the drawer, the side menu and the games fragment (argument 4). It opens the login
     * screen if there is still no user id of 1 or more.
     */
    final void setupMain() {
        drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        sideMenu = new SideMenu();
        sideMenu.init(findViewById(R.id.layout_side_menu), new SideMenuListener(this));
        header.setOptionVisible(true);

        BaseGamesFragment.show(this, 4, header);

        if (AppState.getProfile().userId < 1) {
            startActivity(new Intent(this, UserLoginActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results from activities started by this activity on to the fragment, so the
        // fragment can act on them, for example on a game created in PlayCreateActivity.
        BaseGamesFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A back press first only closes an open right drawer and refreshes the menu's user info.
        // drawer is null before setupMain, so this branch is skipped until then.
        if (drawer != null && drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
            sideMenu.refreshMyInfo(false);
        } else {
            BaseGamesFragment fragment = currentFragment();
            // A fragment that reports itself as keep-alive takes the back press, and the activity
            // stays open.
            if (fragment == null || !fragment.isKeepAlive()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        header = new HeaderBar();
        header.bind(findViewById(R.id.header), new PlayMainClickListener(this));
        header.setBackVisible(true).setOptionVisible(false);

        if (AppState.getProfile().userId > 0) {
            setupMain();
        } else {
            AccountManager manager = new AccountManager();
            manager.setCallback(new LoginResultListener(this));

            Pair<String, String> account = AppState.getInstance().getSavedAccount(this);
            // An empty saved password is passed on as an empty string. Any other password is sent
            // as its MD5 hash.
            String passwd = account.second.length() > 0 ? StringUtils.md5(account.second) : "";
            manager.login(account.first, passwd);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录页返回且已登录时建立主界面
        if (drawer == null && AppState.getProfile().userId > 0) setupMain();
        // Reloads the fragment's data on every resume, whether the screen was just built or is
        // returning from another activity.
        BaseGamesFragment fragment = currentFragment();
        if (fragment != null) fragment.refreshData();
    }
}
