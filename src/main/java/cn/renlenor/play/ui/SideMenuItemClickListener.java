/*
 * Acts on a side menu tap. The row id is the entry's string resource id. If an interceptor is set,
 * it sees the id first and can consume it by returning true. Otherwise the system, register, login
 * and user message entries each open their activity, and the other entries do nothing here.
 */
package cn.renlenor.play.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.renlenor.play.R;
import cn.renlenor.play.activity.SystemActivity;
import cn.renlenor.play.activity.UserLoginActivity;
import cn.renlenor.play.activity.UserMsgActivity;
import cn.renlenor.play.activity.UserProfileActivity;

class SideMenuItemClickListener implements AdapterView.OnItemClickListener {
    final SideMenu menu;

    SideMenuItemClickListener(SideMenu sideMenu) {
        this.menu = sideMenu;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int index = (int) id;
        if (this.menu.interceptor == null || !this.menu.interceptor.intercept(index)) {
            switch (index) {
                case R.string.side_menu_item_system:
                    SideMenu.startActivity(this.menu.listView.getContext(), SystemActivity.class);
                    return;
                // Where default sits has no effect on matching; the cases after it are still
                // checked.
                default:
                    return;
				case R.string.side_menu_item_regist:
					SideMenu.startActivity(this.menu.listView.getContext(), UserProfileActivity.class);
					return;
				case R.string.side_menu_item_login:
					SideMenu.startActivity(this.menu.listView.getContext(), UserLoginActivity.class);
					return;
				case R.string.side_menu_item_usermsg:
					SideMenu.startActivity(this.menu.listView.getContext(), UserMsgActivity.class);
					return;
            }
        }
    }
}
