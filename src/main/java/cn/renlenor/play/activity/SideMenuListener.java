/*
 * Intercepts side menu picks for the main activity. An open right drawer is closed and the profile
 * block refreshed. Then the four game list items show the matching page, and logout resets the
 * shared profile and room list.
 */
package cn.renlenor.play.activity;

import android.view.Gravity;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.fragment.BaseGamesFragment;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.SideMenuInterceptor;

class SideMenuListener implements SideMenuInterceptor{
	final PlayMainActivity activity;
	SideMenuListener(PlayMainActivity activ){
		activity = activ;
	}

	@Override
	public boolean intercept(int menuTitleRes) {
		boolean intercepted = true;
		// The drawer is closed for every item, even ones this method then leaves unhandled.
		if(activity.drawer.isDrawerOpen(Gravity.RIGHT)){
			activity.drawer.closeDrawer(Gravity.RIGHT);
			// 刷新
			activity.sideMenu.refreshMyInfo(false);
		}
		switch(menuTitleRes){
		case R.string.side_menu_item_instant: // 即时通信棋局
			BaseGamesFragment.show(activity, 1, activity.header);
			break;
		case R.string.side_menu_item_noninstant: //非即时通信棋局
			BaseGamesFragment.show(activity, 2, activity.header);
			break;
		case R.string.side_menu_item_over: //结束棋局
			BaseGamesFragment.show(activity, 3, activity.header);
			break;
		case R.string.side_menu_item_mygames: //我的棋局
			BaseGamesFragment.show(activity, 4, activity.header);
			break;
		case R.string.side_menu_item_logout: //注销，同登录页的游客
			AppState.getProfile().copyFrom(new PlayerInfo());
			AppState.getRoomList().reset();
			BaseGamesFragment fragment = activity.currentFragment();
			if(fragment != null)
				fragment.refreshData();
			break;
		// Unknown items return false so the caller treats them as not intercepted.
		default:
			intercepted = false;
			break;
		}
		return intercepted;
	}
}
