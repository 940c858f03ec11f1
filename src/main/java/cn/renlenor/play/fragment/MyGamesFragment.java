/*
 * My games page: it ignores tab events, loads the list straight from initContent, and shows the
 * current player's name and rank on each resume.
 */
package cn.renlenor.play.fragment;

import android.view.View;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.model.AppState;

/**
 * 我的棋局
 */
public class MyGamesFragment extends GamesListFragment {

	public MyGamesFragment(){
		super();
	}
	@Override
	protected void initContent() {
		// Status -1 matches what initViews already set for page 4, so the first reload queries all
		// of the user's games.
		gameList.query.status = -1;
		rootView.findViewById(R.id.games_refresh_btn).setOnClickListener(this);
		gameList.reload();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_my_games;
	}

	@Override
	public void onTabSelected(int tab) {

	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.side_menu_item_mygames);
	}
	@Override
	public void onResume() {
		// Fills the profile line before super.onResume(), which refreshes the list.
		TextView infoText = (TextView)rootView.findViewById(R.id.games_myinfo_txt);
		PlayerInfo profile = AppState.getProfile();
		infoText.setText(profile.name + "  [" + profile.rank + "]");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Other clicks go to the base handler, which ignores them.
		if(v.getId() == R.id.games_refresh_btn)
			gameList.reload();
		else
			super.onClick(v);
	}
	
}
