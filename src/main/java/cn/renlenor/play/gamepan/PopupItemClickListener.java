/*
 * Handles a tap in a toolbar popup. The popup is dismissed first, then the tapped item goes to the
 * popup's listener. With the two-argument ToolbarPopup.show the listener is null, so a tap only
 * dismisses.
 */
package cn.renlenor.play.gamepan;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener
	implements AdapterView.OnItemClickListener
{
	final ToolbarPopupWindow owner;

	PopupItemClickListener(ToolbarPopupWindow popup)
	{
		this.owner = popup;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		this.owner.dismiss();

		if (this.owner.owner.listener != null)
			this.owner.owner.listener.onToolClick(this.owner.owner.adapter.getToolItem(position));
	}
}
