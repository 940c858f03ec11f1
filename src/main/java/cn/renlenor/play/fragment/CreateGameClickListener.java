/*
 * Create button handler: opens the new game screen, passing true only when the owning list is page
 * 1, the instant games page.
 */
package cn.renlenor.play.fragment;

import android.view.View;

import cn.renlenor.play.activity.PlayCreateActivity;

class CreateGameClickListener implements View.OnClickListener {
	final GamesListFragment owner;
	CreateGameClickListener(GamesListFragment frag){
		owner = frag;
	}
	@Override
	public void onClick(View v) {
		// 新建对局
		PlayCreateActivity.start(owner.getActivity(), owner.page == 1);
	}
}//end
