/*
 * Lists ToolItems for a toolbar or popup grid, reusing cells through an ItemViewHolder tag. Each
 * cell's label shows the item's title and its enabled and selected flags.
 */
package cn.renlenor.play.gamepan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renlenor.play.R;

import java.util.ArrayList;
import java.util.List;

public class ToolAdapter extends BaseAdapter {
	protected List items;
	protected LayoutInflater inflater;

	public ToolAdapter(LayoutInflater inflater, List items) {
		this.inflater = inflater;
		// The list is kept, not copied, so later changes ToolbarManager makes to it appear after
		// notifyDataSetChanged. A null list becomes an empty one.
		this.items = (items == null ? new ArrayList() : items);
	}

	public ToolItem getToolItem(int i) {
		return (ToolItem)this.items.get(i);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int i) {
		return getToolItem(i);
	}

	@Override
	public long getItemId(int i) {
		// The tool id serves as the item id, which ToolbarItemClickListener passes on to
		// handleClick.
		return getToolItem(i).id;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ItemViewHolder holder;
		if (view == null) {
			view = this.inflater.inflate(R.layout.gamepan_toolbar_item, parent, false);

			holder = new ItemViewHolder(this);
			holder.label = ((TextView)view.findViewById(android.R.id.text1));
			view.setTag(holder);
		}
		else {
			holder = (ItemViewHolder)view.getTag();
		}

		ToolItem item = getToolItem(i);
		// Items with an id of 0 or below get a blank label.
		holder.label.setText(item.id > 0 ? holder.label.getResources().getText(item.titleRes) : "");
		holder.label.setEnabled(item.enabled);
		holder.label.setSelected(item.selected);
		return view;
	}

	@Override
	public boolean isEnabled(int i) {
		ToolItem item = (ToolItem)this.items.get(i);
		// Blank, fake and disabled items cannot be clicked.
		return (item.id > 0) && (item.id != R.id.gamepan_tool_fake) && (item.enabled);
	}
}
