/*
 * Handles the list controller's messages. 257 starts a load, and 4098 reports loading when arg1 is
 * nonzero. 4099 runs the action in arg1 on the game id in arg2: delete and join are sent as
 * requests, while view and count open the game screen. Returning false lets the Handler's own
 * handleMessage run as well.
 */
package cn.renlenor.play.ui;

import android.os.Handler;
import android.os.Message;

import cn.renlenor.play.R;
import cn.renlenor.play.activity.PlayGameActivity;

class GameListMessageHandler implements Handler.Callback {
	final GameListController controller;

	GameListMessageHandler(GameListController gameListController) {
		this.controller = gameListController;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case 257:
				this.controller.startLoad();
				break;
			case 4098:
				this.controller.onLoadingChanged(message.arg1 != 0);
				break;
			case 4099:
				switch (message.arg1) {
					case R.id.gamepan_tool_delete:
						this.controller.sendAction(message.arg2, 10093, "delete", "");
						break;
					case R.id.gamepan_tool_join:
						this.controller.sendAction(message.arg2, 120, "join", "");
						break;
					case R.id.gamepan_tool_view:
					case R.id.gamepan_tool_count:
						PlayGameActivity.start(this.controller.listView.getContext(),
								message.arg2);
						break;
				}
				break;
		}
		return false;
	}
}
