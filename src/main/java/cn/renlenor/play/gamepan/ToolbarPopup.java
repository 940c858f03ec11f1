/*
 * Shows tools in a popup anchored to a view. Each show call builds a fresh adapter and
 * ToolbarPopupWindow, which reads the adapter and listener from this object when it creates its
 * content. The two-argument show passes no tools, so its grid is empty.
 */
package cn.renlenor.play.gamepan;

import android.view.LayoutInflater;
import android.view.View;

import cn.renlenor.play.entry.RoomInfo;
import org.kp.proid.widget2.AnchoredPopup;

import java.util.List;

public class ToolbarPopup
{
	ToolAdapter adapter;
	ToolClickListener listener;
	private RoomInfo game;
	private AnchoredPopup popup;

	public static void show(View anchor, RoomInfo game, ToolClickListener listener, List items) {
		new ToolbarPopup(anchor, game, listener, items).popup.show();
	}

	public static void show(View anchor, RoomInfo game) {
		show(anchor, game, null, null);
	}

	private ToolbarPopup(View anchor, RoomInfo game, ToolClickListener listener, List items) {
		this.game = game;
		this.adapter = new ToolAdapter(LayoutInflater.from(anchor.getContext()), items);
		this.listener = listener;
		this.popup = new ToolbarPopupWindow(this, anchor);
	}
}
