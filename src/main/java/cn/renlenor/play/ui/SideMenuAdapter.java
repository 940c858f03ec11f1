/*
 * Shows SideMenu's menuItems as list rows. Each item id is its string resource id, which the click
 * listener switches on. The separator entry uses its own layout as view type 1 and is disabled;
 * every other entry is type 0. Each row view is treated as a TextView and given its string.
 */
package cn.renlenor.play.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renlenor.play.R;

class SideMenuAdapter extends BaseAdapter {
    final SideMenu menu;

    public SideMenuAdapter(SideMenu sideMenu) {
        this.menu = sideMenu;
    }

    public Integer getMenuItem(int position) {
        return Integer.valueOf(this.menu.menuItems[position]);
    }

    @Override
    public int getCount() {
        return this.menu.menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    @Override
    public long getItemId(int position) {
        return this.menu.menuItems[position];
    }

    @Override
    public int getItemViewType(int position) {
        return this.menu.menuItems[position] == R.string.side_menu_item_seprator ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView;
        if (view == null) {
            // The list reuses views only within the same view type, so a reused view already has
            // the matching layout.
            itemView = this.menu.inflater.inflate(getItemViewType(position) == 0 ? R.layout.side_menu_item :
											   R.layout.side_menu_item_sep,
											   parent, false);
        } else {
            itemView = view;
        }
        ((TextView) itemView).setText(this.menu.menuItems[position]);
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.menu.menuItems[position] != R.string.side_menu_item_seprator;
    }
}
