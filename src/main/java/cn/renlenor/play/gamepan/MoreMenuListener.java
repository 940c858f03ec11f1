/*
 * Maps a pick in the more menu to the overflow tool at the same index and passes that tool's id to
 * handleClick, with no anchor.
 */
package cn.renlenor.play.gamepan;

import org.kp.proid.widget2.ItemClickListener;

class MoreMenuListener
	implements ItemClickListener
{
	final ToolbarManager owner;

	MoreMenuListener(ToolbarManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int index, CharSequence itemText, Object itemData)
	{
		this.owner.handleClick(((ToolItem)this.owner.overflowItems.get(index)).id, null);
	}
}
