/*
 * Builds the side menu: a list whose entries are the string resources in menuItems, plus a text
 * line with the user's name and rank. init sets up the list with a SideMenuAdapter and a
 * SideMenuItemClickListener, which offers each tap to the interceptor first. Both read menuItems,
 * inflater, listView and interceptor directly, so init must run before the list is used.
 */
package cn.renlenor.play.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.model.AppState;

public class SideMenu {
	ListView listView;
	/**
	 * Row order follows this array. Each string id also serves as the row id, and the separator
	 * entry becomes a disabled divider row.
	 */
	int[] menuItems = { R.string.side_menu_item_mygames,
			R.string.side_menu_item_instant,
			R.string.side_menu_item_noninstant, R.string.side_menu_item_over,
			R.string.side_menu_item_seprator, R.string.side_menu_item_login,
			R.string.side_menu_item_logout, R.string.side_menu_item_regist,
			R.string.side_menu_item_usermsg, R.string.side_menu_item_system };
	private SideMenuAdapter adapter;
	LayoutInflater inflater;
	SideMenuInterceptor interceptor;
	private TextView myInfoText;

	/**
	 * Starts the given activity class with a plain explicit Intent.
	 */
	public static void startActivity(Context context, Class activityClass) {
		context.startActivity(new Intent(context, activityClass));
	}

	public void init(View root, SideMenuInterceptor interceptor) {
		this.interceptor = interceptor;
		this.inflater = LayoutInflater.from(root.getContext());
		this.listView = (ListView) root.findViewById(R.id.layout_side_menu_list);
		this.adapter = new SideMenuAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.myInfoText = (TextView) root.findViewById(R.id.games_myinfo_txt);
		this.listView.setOnItemClickListener(new SideMenuItemClickListener(this));
	}

	/**
	 * Fills the user line when the menu is shown.
	 */
	public void setMenuVisible(boolean visible) {
		refreshMyInfo(visible);
	}

	/**
	 * With force false the text is left as it is.
	 */
	public void refreshMyInfo(boolean force) {
		if (force) {
			PlayerInfo player = AppState.getProfile();
			// Name and rank are joined with an HTML line break so they show on two lines.
			this.myInfoText.setText(Html.fromHtml(player.name + "<br>" + player.rank));
		}
	}
}
