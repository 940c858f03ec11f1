/*
 * Applies a submitted search to the finished games list only while userId is 0, which marks the
 * all-users tab.
 */
package cn.renlenor.play.fragment;

import cn.renlenor.play.ui.SearchListener;

class SearchQueryListener implements SearchListener {
	final OverGamesFragment owner;
	SearchQueryListener(OverGamesFragment fr){
		owner = fr;
	}
	@Override
	public void onSubmit(String text) {
		// 搜索有效
		if(owner.gameList.query.userId == 0){
			owner.gameList.query.keyword = text;
			owner.gameList.reload();
		}//end if
		
	}
}
