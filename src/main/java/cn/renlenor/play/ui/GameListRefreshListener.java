/*
 * Turns pull-to-refresh gestures into loads by editing the controller's shared query, then posting
 * message 257 after 20 ms. Refresh asks for page 1 from the true edge's sort value. Load more asks
 * for page 0 from the other edge.
 */
package cn.renlenor.play.ui;

import cn.renlenor.play.model.AppState;
import org.kp.proid.widget2.RefreshCallback;

class GameListRefreshListener implements RefreshCallback {
    final GameListController controller;

    GameListRefreshListener(GameListController gameListController) {
        this.controller = gameListController;
    }

    @Override
    public void onRefresh() {
        this.controller.query.page = 1;
        this.controller.query.state = AppState.getRoomList().getEdgeSortValue(true,
								this.controller.query.sortField);
        this.controller.handler.sendEmptyMessageDelayed(257, 20);
    }

    @Override
    public void onLoadMore() {
        this.controller.query.page = 0;
        this.controller.query.state = AppState.getRoomList().getEdgeSortValue(false,
								this.controller.query.sortField);
        this.controller.handler.sendEmptyMessageDelayed(257, 20);
    }
}
