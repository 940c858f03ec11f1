/*
 * Holds the black and white player panels. bindViews looks up each panel's colour icon, name,
 * level and state views, and it must run before bindPlayers or highlightTurn. Those two methods
 * write to the views and return this, so calls can be chained.
 */
package cn.renlenor.play.gamepan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RoomInfo;

public class PlayerInfoViews
{
	private TextView blackName;
	private TextView blackLevel;
	private ImageView blackColor;
	private TextView whiteName;
	private TextView whiteLevel;
	private ImageView whiteColor;
	private View blackState;
	private View whiteState;

	public PlayerInfoViews highlightTurn(int color) {
		// Color 1 marks black and 2 marks white; any other value, such as 0, clears both panels.
		this.blackState.setSelected(color == 1);
		this.blackColor.setSelected(color == 1);
		this.whiteState.setSelected(color == 2);
		this.whiteColor.setSelected(color == 2);
		return this;
	}

	public PlayerInfoViews bindPlayers(RoomInfo game) {
		this.blackName.setText(game.blackUser);
		this.blackLevel.setText(game.blackLevel);
		this.whiteName.setText(game.whiteUser);
		this.whiteLevel.setText(game.whiteLevel);
		return this;
	}

	public void bindViews(View owner) {
		// Both panels use the same child ids, so each lookup is scoped to its own container view.
		View vblack = owner.findViewById(R.id.gamepan_player_black);
		this.blackColor = ((ImageView)vblack.findViewById(R.id.player_info_color));
		this.blackName = ((TextView)vblack.findViewById(R.id.player_info_username));
		this.blackLevel = ((TextView)vblack.findViewById(R.id.player_info_level));
		this.blackState = vblack.findViewById(R.id.player_info_state);

		View vwhite = owner.findViewById(R.id.gamepan_player_white);
		this.whiteColor = ((ImageView)vwhite.findViewById(R.id.player_info_color));
		this.whiteName = ((TextView)vwhite.findViewById(R.id.player_info_username));
		this.whiteLevel = ((TextView)vwhite.findViewById(R.id.player_info_level));
		this.whiteState = vwhite.findViewById(R.id.player_info_state);

		// These levels reuse the values 1 and 2 that highlightTurn uses for black and white.
		this.blackColor.setImageLevel(1);
		this.whiteColor.setImageLevel(2);
		this.blackState.setSelected(false);
		this.whiteState.setSelected(false);
	}
}
