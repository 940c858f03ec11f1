/*
 * Lays out tools in a grid. setTools makes one ToolItem per id and stores it by id. When overflow
 * is allowed and there are more tools than columns, the extra tools move to a more menu. Taps on
 * the grid or the menu return through handleClick, which opens the menu for the more tool and
 * otherwise passes the item to the listener. init must run first, because it creates the map,
 * lists and adapter.
 */
package cn.renlenor.play.gamepan;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.renlenor.play.R;
import org.kp.proid.util.DisplayUtils;
import org.kp.proid.widget2.ItemPopup;

import java.util.ArrayList;
import java.util.List;

public class ToolbarManager {
	private ItemPopup moreMenu;
	List visibleItems;
	private LayoutInflater inflater;
	private GridView gridView;
	private int columns;
	private ToolAdapter adapter;
	private ToolClickListener listener;
	private SparseArray items;
	private int showMore;
	List overflowItems;

	void handleClick(final int id, View anchor) {
		if (id == R.id.gamepan_tool_more) {
			if (this.overflowItems.size() > 0) {
				// The menu is built on its first open from the overflow titles, anchored at the
				// tapped cell, and kept until setTools discards it. Its indices follow
				// overflowItems, which MoreMenuListener relies on.
				if (this.moreMenu == null) {
					final Context ctx = anchor.getContext();
					CharSequence[] items = new CharSequence[this.overflowItems.size()];
					int i = 0;
					for (i = 0; i < items.length; i++) {
						items[i] = ctx.getString(((ToolItem)this.overflowItems.get(i)).titleRes);
					}
					this.moreMenu = ItemPopup.create(ctx, anchor, items);
					this.moreMenu.setListener(new MoreMenuListener(this));
				}
				this.moreMenu.show();
			}
		}
		else if (this.listener != null)
			this.listener.onToolClick((ToolItem)this.items.get(id));
	}

	private ToolItem createItem(int id) {
		// title string resources are laid out in the same order as the tool ids
		ToolItem item = new ToolItem(id, R.string.gamepan_tool_answer + id - R.id.gamepan_tool_answer);
		this.items.put(id, item);
		return item;
	}

	public int getColumns() {
		return this.columns;
	}

	public ToolItem getItem(int id) {
		return (ToolItem)this.items.get(id);
	}

	/**
	 * An id that is not among the current tools is skipped, since setTools rebuilds the map.
	 */
	public ToolbarManager setEnabled(int id, boolean enabled) {
		ToolItem item = (ToolItem)this.items.get(id);
		if (item != null)
			item.enabled = enabled;
		return this;
	}

	public ToolbarManager setListener(ToolClickListener listener) {
		this.listener = listener;
		return this;
	}

	public void init(View container, int display) {
		this.items = new SparseArray();
		// Only display 1 allows the more menu.
		this.showMore = (display == 1 ? 1 : 0);
		this.listener = null;
		this.visibleItems = new ArrayList();
		this.overflowItems = new ArrayList();
		this.inflater = LayoutInflater.from(container.getContext());
		// Example: if dpToPx(80) returns 240 on a 1080-pixel-wide screen, columns is 4.
		this.columns = DisplayUtils.screenSize.x / DisplayUtils.dpToPx(80.0F);
		this.gridView = ((GridView)container.findViewById(R.id.gamepan_toolbar));
		this.adapter = new ToolAdapter(this.inflater, this.visibleItems);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new ToolbarItemClickListener(this));
		this.moreMenu = null;
	}

	public void setTools(int... tools) {
		// With fewer tools than columns, the grid gets one column per tool.
		if (this.columns > tools.length)
			this.gridView.setNumColumns(tools.length);
		else if (this.showMore == 1)
			this.gridView.setNumColumns(this.columns);
		List added = new ArrayList();
		this.items.clear();
		for (int item : tools) {
			added.add(createItem(item));
		}
		this.visibleItems.clear();
		this.overflowItems.clear();

		// tools that do not fit go into the "more" menu
		if ((this.showMore == 1) && (this.columns < tools.length)) {
			// Example: 4 columns and 6 tools show tools 0 to 2 plus the more tool, and tools 3 to
			// 5 go to the menu. With exactly 4 tools, all four show.
			this.overflowItems.addAll(added.subList(this.columns - 1, tools.length));
			this.visibleItems.addAll(added.subList(0, this.columns - 1));
			// createItem also puts the more tool in the map, so getItem and setEnabled find it.
			this.visibleItems.add(createItem(R.id.gamepan_tool_more));
		}
		else {
			this.visibleItems.addAll(added);
		}
		this.adapter.notifyDataSetChanged();
		if (this.moreMenu != null)
			this.moreMenu.dismiss();
		// the menu is built again from the new overflow tools on its next open
		this.moreMenu = null;
	}

	public ToolbarManager setSelected(int id, boolean selected) {
		((ToolItem)this.items.get(id)).selected = selected;
		return this;
	}

	public void refresh() {
		this.adapter.notifyDataSetChanged();
	}
}
