/*
 * Non-instant games page: three status tabs start on the waiting tab, and each tab switch clears
 * the keyword and user filter before setting the status and reloading.
 */
package cn.renlenor.play.fragment;

import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;

/**
 * 非即时通信棋局
 */
public class NonInstantGamesFragment extends GamesListFragment{
	public NonInstantGamesFragment(){
		super();
	}

	@Override
	protected void initContent() {
		tabs.bind(R.id.games_tab_wait, R.id.games_tab_move, R.id.games_tab_count);
		tabs.select(R.id.games_tab_wait, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_noninst_games;
	}

	@Override
	public void onTabSelected(int tab) {
		// 搜索字 0
		gameList.query.keyword = "";
		// 查询自己 0
		gameList.query.userId = 0;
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
		// The mine tab is not bound here; it and any unknown id fall through to status -1,
		// filtered to the logged-in user's id.
		case R.id.games_tab_mine: //我的
		default:
			gameList.query.status = -1;
			// 查询自己
			gameList.query.userId = AppState.getProfile().userId;
			break;
		}//end switch
		gameList.reload();
	}//end onTabSelect

	@Override
	public CharSequence getTitle() {
		return getString(R.string.side_menu_item_noninstant);
	}

}
