package cn.renlenor.play.activity;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.core.GoGameEvent;
import cn.renlenor.core.view.BoardLayoutListener;

/**
 * 监听棋盘事件
 *
 */
class ProblemStageBoardListener implements BoardLayoutListener {
	final ProblemStageActivity activity;
	
	ProblemStageBoardListener(ProblemStageActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onBoardTap(int col, int row, int px, int py) {
		GameBase game=activity.gameBoard.getBoard();
		// In mode 3 a tap is treated as a move, except while an answer check is pending.
		// Other modes pass the tap to the board.
		if (game.mode == 3) {
			if (! activity.answerPending.get()) {
				activity.onMove(game, col, row, px, py);
			}
		} else {
			activity.gameBoard.tapAt(col, row);
		}
	}
	
	@Override
	public void onEvent(GoGameEvent event) {
		if (event.game.mode == 3) {
			GameNode root = event.game.currentNode;
			// At the root it shows the problem's opening comment.
			if (root == event.game.getRoot()) {
				activity.showMessage(root.comment);
			} else {
				// 走到没有后续变化的节点时检查解答
				if (root!=null && root.firstChild==null) {
					activity.checkAnswer();
				}
			}
		}
	}	
}
