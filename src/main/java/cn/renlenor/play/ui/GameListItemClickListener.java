/*
 * Opens the game screen for a tapped row. The row id is the game id from GameListAdapter, narrowed
 * to int.
 */
package cn.renlenor.play.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.renlenor.play.activity.PlayGameActivity;

class GameListItemClickListener implements AdapterView.OnItemClickListener {
    final GameListController controller;

    GameListItemClickListener(GameListController gameListController) {
        this.controller = gameListController;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        PlayGameActivity.start(this.controller.listView.getContext(), (int) id);
    }
}
