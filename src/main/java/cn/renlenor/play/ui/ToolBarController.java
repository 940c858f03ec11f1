/*
 * bind must run first: it finds the three tool views and selects the move tool. onToolClick
 * changes the choice. handleBoardTap reads the board through the TaskLauncher and applies the tap
 * for the selected tool.
 */
package cn.renlenor.play.ui;

import android.view.View;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.core.Stone;
import cn.renlenor.core.view.TaskLauncher;
import cn.renlenor.play.R;

/**
 * The make bar of a record in edit mode: the move tool adds moves in turn, the black and white
 * tools put or take setup stones (AB/AW) on the game's edit node.
 */
public class ToolBarController {
	public View moveTool;
	public View markBlackTool;
	public View markWhiteTool;
	private View selectedTool;
	private TaskLauncher launcher;

	public void bind(View bar, TaskLauncher launcher) {
		this.launcher = launcher;
		moveTool = bar.findViewById(R.id.gamepan_tool_make_move);
		markBlackTool = bar.findViewById(R.id.gamepan_tool_make_ab);
		markWhiteTool = bar.findViewById(R.id.gamepan_tool_make_aw);
		updateSelection(true);
	}

	public void onToolClick(View v) {
		selectedTool = v;
		updateSelection(false);
	}

	/**
	 * Returns true when the tap was used: a move added or followed, or a setup stone put or taken.
	 */
	public boolean handleBoardTap(int col, int row, int px, int py) {
		final GameBase board = launcher.getBoard();
		// With the move tool, a child move already at the point is followed through the launcher
		// instead of being added again. Otherwise a move of the colour to play is tried and its
		// result returned.
		if (selectedTool == moveTool) {
			final GameNode child = board.currentNode.findChild(col, row);
			if (child != null) {
				launcher.launchMove(8705, -1, -1, child);
				return true;
			}
			return board.addMove(col, row, board.getNextColor(), 0);
		}
		// With a stone tool, a root setup stone at the point is removed, whatever its colour. The
		// loop returns at once, so the removal does not disturb the iteration.
		final GameNode node = board.getRoot();
		for (Object o : node.stones) {
			final Stone s = (Stone) o;
			if (s.col == col && s.row == row) {
				node.stones.remove(s);
				board.fireEvent(8722);
				return true;
			}
		}
		// An occupied point takes no new setup stone, and the tap counts as unused.
		if (board.stones[col][row] != 0)
			return false;
		// 1 for the black tool, 2 for any other selected stone tool.
		node.addStone(col, row, selectedTool == markBlackTool ? 1 : 2);
		board.fireEvent(8722);
		return true;
	}

	/**
	 * Called with true once a record is loaded (the move tool is chosen again) and with false
	 * after each board task; either way the tools show the choice and the bar stays shown.
	 */
	public void updateSelection(boolean resetToMove) {
		if (resetToMove)
			selectedTool = moveTool;
		moveTool.setSelected(selectedTool == moveTool);
		markBlackTool.setSelected(selectedTool == markBlackTool);
		markWhiteTool.setSelected(selectedTool == markWhiteTool);
	}
}
