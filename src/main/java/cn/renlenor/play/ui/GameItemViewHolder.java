/*
 * Holds the views of one game list row and fills them from a RoomInfo. create looks up the views,
 * wires the action button and the swipe listener, and stores the holder in the row's tag, so from
 * can fetch it again when the row is reused. bind writes the title, player lines and state text,
 * and picks the button label and the action id kept in the button's tag. A click on the button
 * sends message 4099 to the handler given to setHandler, with the action id as arg1 and the game
 * id as arg2.
 */
package cn.renlenor.play.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.MsgStrings;

import org.kp.proid.AppConfig;

public class GameItemViewHolder implements View.OnClickListener {
	private Handler handler;
	private RoomInfo game;
	public TextView blackView;
	public TextView opButton;
	public TextView stateView;
	public TextView titleView;
	public TextView whiteView;

	/**
	 * A layout may lack any of these views, leaving the field null; bind skips those. whiteView is
	 * only checked through blackView, so both must be present together.
	 */
	public static GameItemViewHolder create(View itemView) {
		GameItemViewHolder vh = new GameItemViewHolder();
		vh.titleView = (TextView) itemView.findViewById(R.id.game_item_title);
		vh.blackView = (TextView) itemView.findViewById(R.id.game_item_black);
		vh.whiteView = (TextView) itemView.findViewById(R.id.game_item_white);
		vh.stateView = (TextView) itemView.findViewById(R.id.game_item_state);
		vh.opButton = (TextView) itemView.findViewById(R.id.game_item_op_btn);
		if (vh.opButton != null) {
			vh.opButton.setOnClickListener(vh);
		}
		itemView.setOnTouchListener(new SwipeGestureListener(itemView.getContext()));
		itemView.setTag(vh);
		return vh;
	}

	/**
	 * Builds HTML: the player name, a line break, then the dan label and level only when the
	 * player id is positive. For example, id 7 and level 3 give name + "<br>" + label + "3"; id 0
	 * gives just name + "<br>".
	 */
	private String buildPlayerInfo(RoomInfo game, boolean isBlack) {
		StringBuilder sb = new StringBuilder();
		sb.append(isBlack ? game.blackUser : game.whiteUser).append("<br>");
		if ((isBlack ? game.blackUserId :
					   game.whiteUserId) > 0) {
			sb.append(MsgStrings.getResources().getString(R.string.game_item_dan));
			sb.append(isBlack ? game.blackLevel :
							  game.whiteLevel);
		}
		return sb.toString();
	}

	public static GameItemViewHolder from(View convertView) {
		return (GameItemViewHolder) convertView.getTag();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void bind(RoomInfo game) {
		// These defaults pair the delete label with the view action. A branch below overrides one
		// or both, and any value it leaves alone keeps its default here.
		int opText = R.string.gamepan_tool_delete;
		int opAction = R.id.gamepan_tool_view;
		this.game = game;
		if (this.titleView != null) {
			// Game ids of zero or below get the RoomInfo's result text as the title instead of a
			// numbered one.
			if (game.gameId > 0) {
				this.titleView.setText(String.format(AppConfig.locale,
													 MsgStrings.getResources()
													 .getString(R.string.game_item_title), game.gameId));
			} else {
				this.titleView.setText(game.result);
			}
		}
		if (this.blackView != null) {
			this.blackView.setText(Html.fromHtml(buildPlayerInfo(game, true)));
			this.whiteView.setText(Html.fromHtml(buildPlayerInfo(game, false)));
		}
		if (this.stateView != null) {
			this.stateView.setText(MsgStrings.getStateName(game.state));
		}
		if (this.opButton != null) {
			int myId = AppState.getProfile().userId;
			// State 0 with the user's own game gives delete and delete. For someone else's game it
			// shows the join label with the view action.
			if (game.state == 0) {
				if (this.game.userId == myId) {
					opAction = R.id.gamepan_tool_delete;
				} else {
					opText = R.string.gamepan_tool_join;
					opAction = R.id.gamepan_tool_view;
				}
			} else {
				// For a nonzero state the status picks the label. Statuses 1, 2 and 3 show move,
				// count and join. Status 5 keeps the delete label and gets the delete action.
				// Statuses 0, 4, 6 and any other value show view. Every status except 5 uses the
				// view action.
				switch (game.status) {
					case 0:
						opText = R.string.gamepan_tool_view;
						opAction = R.id.gamepan_tool_view;
						break;
					case 1:
						opText = R.string.msg_action_move;
						opAction = R.id.gamepan_tool_view;
						break;
					case 2:
						opText = R.string.gamepan_tool_count;
						opAction = R.id.gamepan_tool_view;
						break;
					case 3:
						opText = R.string.gamepan_tool_join;
						opAction = R.id.gamepan_tool_view;
						break;
					case 4:
						opText = R.string.gamepan_tool_view;
						opAction = R.id.gamepan_tool_view;
						break;
					case 5:
						opAction = R.id.gamepan_tool_delete;
						break;
					case 6:
						opText = R.string.gamepan_tool_view;
						opAction = R.id.gamepan_tool_view;
						break;
					default:
						opText = R.string.gamepan_tool_view;
						opAction = R.id.gamepan_tool_view;
						break;
				}
			}
			// onClick reads this tag back as an Integer, so it must be set on every bind.
			this.opButton.setTag(Integer.valueOf(opAction));
			this.opButton.setText(opText);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.game_item_op_btn) {
			// The handler must have been set before a click, since it is used without a null
			// check.
			Message msg = this.handler.obtainMessage(
													 4099,
													 ((Integer) view.getTag()).intValue(),
													 this.game.gameId);
			this.handler.sendMessage(msg);
		}
	}
}
