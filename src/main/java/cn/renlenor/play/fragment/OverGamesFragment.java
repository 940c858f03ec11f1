/*
 * Finished games page whose mine tab is selected first. The mine tab hides the search bar and
 * filters by the logged-in user with no keyword. The other tab shows the bar and filters all users
 * by its current text, and later submissions are applied by SearchQueryListener.
 */
package cn.renlenor.play.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;

import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.SearchBar;

/**
 * 结束棋局
 */
public class OverGamesFragment extends GamesListFragment {
	private SearchBar searchBar;
	public OverGamesFragment(){
		super();
	}
	@Override
	protected void initContent() {
		// 搜索栏
		searchBar = new SearchBar();
		searchBar.init(rootView.findViewById(R.id.search_bar), new SearchQueryListener(this));
		searchBar.setHint(R.string.game_query_hint);
		tabs.bind(new int[]{R.id.games_tab_mine, R.id.games_tab_all});
		tabs.select(R.id.games_tab_mine, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_over_games;
	}

	@Override
	public void onTabSelected(int tab) {
		if(tab == R.id.games_tab_mine){
			// The bar keeps its space while invisible, so the list below does not shift.
			searchBar.getRoot().startAnimation(AnimationUtils.makeOutAnimation(getActivity(), true));
			searchBar.getRoot().setVisibility(View.INVISIBLE);
			// 查询自己
			gameList.query.userId = AppState.getProfile().userId;
			// 清除查询字
			gameList.query.keyword = "";
		}//end if
		else{
			// Leaving userId at 0 below marks the all tab, which SearchQueryListener checks before
			// applying a new keyword.
			searchBar.getRoot().setVisibility(View.VISIBLE);
			searchBar.getRoot().startAnimation(AnimationUtils.makeInAnimation(getActivity(), false));
			// 不查询自己
			gameList.query.userId = 0;
			// 按查询字
			gameList.query.keyword = searchBar.getText();
		}
		gameList.reload();
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.side_menu_item_over);
	}
	
}
