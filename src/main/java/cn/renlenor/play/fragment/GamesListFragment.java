package cn.renlenor.play.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.renlenor.play.R;
import cn.renlenor.play.activity.PlayGameActivity;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.GameListController;
import cn.renlenor.play.ui.TabSelectListener;
import cn.renlenor.play.ui.TabSelector;

/**
 * 对局列表
 */
public abstract class GamesListFragment extends BaseGamesFragment implements TabSelectListener{
	protected GameListController gameList;
	protected TabSelector tabs;
	public GamesListFragment(){
		super();
	}
	protected abstract void initContent();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on RESULT_OK for request 0x101, and only when a positive game_id came back.
		if(resultCode == Activity.RESULT_OK && requestCode == 0x101){
			// 创建对局返回
			int gameId = data.getIntExtra("game_id", 0);
			if(gameId > 0){
				gameList.refresh();
				PlayGameActivity.start(getActivity(), gameId);
			}
		}
	}//end act result

	@Override
	public void onDestroyView() {
		// 页面被替换时停止未完成的加载
		gameList.cancelAll();
		super.onDestroyView();
	}

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 棋局列表
		gameList = new GameListController();
		// init gets true only for page 4. The query is then reset, so the page fields below start
		// clean; page 3 sets only status.
		gameList.init(rootView.findViewById(R.id.game_list), page == 4, new GamesLoginListener(this));
		// 查询
		gameList.query.reset();
		// 页面
		switch(page){
		case 1: //即时
			gameList.query.type = 1;
			break;
		case 2: //非即时
			gameList.query.type = 2;
			break;
		case 3: //结束
			gameList.query.status = 3;
			break;
		case 4: //我的
			gameList.query.type = 0;
			gameList.query.status = -1;
			gameList.query.userId = AppState.getProfile().userId;
		    break;
		}//end switch
		// 创建对局
		View createBtn = rootView.findViewById(R.id.game_create_btn);
		// The create button is optional in the layout.
		if(createBtn != null){
			createBtn.setOnClickListener(new CreateGameClickListener(this));
		}//end if
		// 标签
		tabs = new TabSelector();
		// tabs must exist before initContent, where subclasses bind and select them.
		tabs.init(rootView, this);
		//加载内容
		initContent();
	}//end initviews

	@Override
	public void onResume() {
		super.onResume();
		// 刷新列表
		gameList.refresh();
	}

	@Override
	public void refreshData() {
		// 我的棋局跟随当前登录用户
		if(page == 4)
			gameList.query.userId = AppState.getProfile().userId;
		gameList.reload();
	}

}//end
