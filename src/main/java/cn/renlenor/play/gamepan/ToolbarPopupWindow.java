/*
 * Builds the popup's content from its ToolbarPopup's adapter, routing taps through
 * PopupItemClickListener.
 */
package cn.renlenor.play.gamepan;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.renlenor.play.R;
import org.kp.proid.widget2.AnchoredPopup;

class ToolbarPopupWindow extends AnchoredPopup {
	final ToolbarPopup owner;

	ToolbarPopupWindow(ToolbarPopup owner, View anchor) {
		super(anchor);
		this.owner = owner;
	}

	@Override
	protected void onCreateContent() {
		View content = LayoutInflater.from(this.anchorView.getContext()).inflate(R.layout.game_detail_popup, null);
		GridView grid = (GridView) content.findViewById(R.id.gamepan_toolbar);
		int count = this.owner.adapter.getCount();
		// All items sit in one row; for example, join and cancel give two columns. With no items
		// the grid still gets one column.
		grid.setNumColumns(count >= 1 ? count : 1);
		grid.setAdapter(this.owner.adapter);
		grid.setOnItemClickListener(new PopupItemClickListener(this));
		setContentView(content);
	}
}
