/*
 * Forwards a toolbar grid tap to handleClick, with the tool id as the item id and the tapped cell
 * as the anchor for the more menu.
 */
package cn.renlenor.play.gamepan;

import android.view.View;
import android.widget.AdapterView;

class ToolbarItemClickListener
	implements AdapterView.OnItemClickListener
{
	final ToolbarManager owner;

	ToolbarItemClickListener(ToolbarManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		this.owner.handleClick((int)id, view);
	}
}
