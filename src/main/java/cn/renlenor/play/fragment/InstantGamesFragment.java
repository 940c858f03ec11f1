/*
 * Instant games page: binds four status tabs, selects the all tab at start, and maps each tab to a
 * query status before reloading the list.
 */
package cn.renlenor.play.fragment;

import cn.renlenor.play.R;

/**
 * 即时通信棋局
 */
public class InstantGamesFragment extends GamesListFragment{
	public InstantGamesFragment(){
		super();
	}

	@Override
	protected void initContent() {
		tabs.bind(R.id.games_tab_all, R.id.games_tab_wait, R.id.games_tab_move, R.id.games_tab_count);
		tabs.select(R.id.games_tab_all, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_instant_games;
	}

	@Override
	public void onTabSelected(int tab) {
		switch(tab){
		case R.id.games_tab_wait: //待下
			gameList.query.status = 0;
			break;
		case R.id.games_tab_move: //我下
			gameList.query.status = 1;
			break;
		case R.id.games_tab_count:
			gameList.query.status = 2;
			break;
		// The mine tab is not bound here and leaves status unchanged, while the all tab and any
		// other id fall to -1.
		case R.id.games_tab_mine: //我的
			break;
		default:
			gameList.query.status = -1;
		}//end switch
		gameList.reload();
	}//end onTabSelect

	@Override
	public CharSequence getTitle() {
		return getString(R.string.side_menu_item_instant);
	}

}
