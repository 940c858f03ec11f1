/*
 * Caches a toolbar cell's label view, stored as the cell's tag by ToolAdapter.getView.
 */
package cn.renlenor.play.gamepan;

import android.widget.TextView;

 class ItemViewHolder {

	public TextView label;
	final ToolAdapter adapter;

	ItemViewHolder(ToolAdapter adapter)
	{
		this.adapter = adapter;
	}
}
