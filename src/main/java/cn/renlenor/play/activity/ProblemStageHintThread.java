/*
 * Collects the moves from the board's root to the node BoardAnalyzer.findNode returns for right,
 * and asks the activity's handler to play them after one second. With no such path it clears the
 * answer-revealed flag, refreshes and unselects the hint tool.
 */
package cn.renlenor.play.activity;

import cn.renlenor.play.R;
import cn.renlenor.core.BoardAnalyzer;
import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;

import java.util.ArrayList;
import java.util.Collections;

class ProblemStageHintThread extends Thread {
	final ProblemStageActivity activity;
	
	ProblemStageHintThread(ProblemStageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.gameBoard.setOptionAndRefresh(4, true);
		GameBase game = activity.gameBoard.getBoard();
		GameNode root = game.getRoot();
		GameNode answer = BoardAnalyzer.findNode(root, "right");
		// 从正解节点回溯到根节点，收集提示着法
		activity.pendingMoves = new ArrayList<GameNode>();
		// Climbs parent links and stops at the root or at null, so the list runs leaf-first until
		// it is reversed.
		while (answer != null && answer!=root) {
			activity.pendingMoves.add(answer);
			answer = answer.parent;
		}
		if (activity.pendingMoves.size() > 0) {
			// Reversed so that playback starts with the move right after the root.
			Collections.reverse(activity.pendingMoves);
			activity.handler.sendEmptyMessageDelayed(ProblemStageActivity.UI_MSG_PLAY_ANSWER, 1000);
		} else {
			activity.answerRevealed.set(false);
			activity.handler.sendEmptyMessage(ProblemStageActivity.UI_MSG_REFRESH);
			activity.gameBoard.setOptionAndRefresh(5, false);
			activity.toolbar.setSelected(
					R.id.gamepan_tool_hint, false);
		}
	}
}
