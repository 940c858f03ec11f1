/*
 * Runs a live game. After each board load it keeps the loaded node as currentNode, and the
 * toolbar's enabled tools depend on two things: whether the cursor lies on moves added after that
 * node, and whether the controller is in mode 2. Commit, join, resign and count requests go
 * through RequestTask, with this presenter as the callback.
 */
package cn.renlenor.play.gamepan;

import android.os.Message;

import cn.renlenor.core.GameNode;
import cn.renlenor.core.Score;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.SeatInfo;

import java.util.ArrayList;
import java.util.List;

public class OnlinePlayPresenter extends BasePlayPresenter
{
	GameNode currentNode;

	@Override
	protected void bindBoard()
	{
		this.board.setMoveListener(new OnlineBoardListener(this));
		sendBoardState();
	}

	@Override
	public void sendBoardState()
	{
		super.sendBoardState();
		// refreshToolbar and the commit tool treat this node's firstChild chain as the moves added
		// since the load.
		this.currentNode = this.board.getBoardState().currentNode;
		refreshToolbar();
	}

	@Override
	protected void refreshToolbar()
	{
		boolean boardModified = this.board.getController().isMode(2);
		boolean nodeAttached = false;
		// Is the board cursor somewhere on the chain of moves added after the loaded position?
		if (this.currentNode != null) {
			// Example: loaded node N with moves A then B after it. A cursor on A or B sets
			// nodeAttached, but a cursor on N does not, because the walk starts at N's first
			// child.
			GameNode curr = this.currentNode.firstChild;
			while (curr != null) {
				if (this.board.getBoardState().currentNode == curr) {
					nodeAttached = true;
					break;
				}
				curr = curr.firstChild;
			}
		}
		this.toolbar.setEnabled(R.id.gamepan_tool_number, !boardModified);
		this.toolbar.setEnabled(R.id.gamepan_tool_nav_back, (!boardModified) && (nodeAttached));
		this.toolbar.setEnabled(R.id.gamepan_tool_commit, (boardModified) || (nodeAttached));
		this.toolbar.refresh();
	}

	@Override
	protected void setupToolbar()
	{
		if ((this.game.state == 0) && (this.game.userId != this.profile.userId)) {
			this.toolbar.setTools(R.id.gamepan_tool_join);
		}
		else
		{
			this.toolbar.setTools(new int[] { R.id.gamepan_tool_commit, R.id.gamepan_tool_nav_back, R.id.gamepan_tool_count, R.id.gamepan_tool_resign, R.id.gamepan_tool_number, R.id.gamepan_tool_refresh });
		}
	}

	@Override
	protected List getPopupItems()
	{
		List items = new ArrayList();
		// This is the same test setupToolbar uses, so the join item already exists in the
		// toolbar's map when it is fetched here.
		if ((this.game.state == 0) && (this.game.userId != this.profile.userId)) {
			items.add(this.toolbar.getItem(R.id.gamepan_tool_join));
		}
		items.add(new ToolItem(R.id.gamepan_tool_cancel, R.string.gamepan_tool_cancel));
		return items;
	}

	@Override
	public void onToolClick(ToolItem item)
	{
		switch (item.id)
		{
		case R.id.gamepan_tool_nav_back:
			this.board.getBoardState().fireEvent(8708);
			break;
		case R.id.gamepan_tool_refresh:
			// Posts message 4099 carrying the game id and 10091, the request code that RequestTask
			// maps to GameApi.fetchGame.
			Message msg = this.handler.obtainMessage(4099, this.game.gameId, 10091);
			this.handler.sendMessage(msg);
			break;
		case R.id.gamepan_tool_commit:
			if (this.board.getController().isMode(2))
			{
				Score sc = this.board.getBoardState().getScore();
				StringBuilder result = new StringBuilder();
				result.append("black=").append(sc.getBlackScore());
				result.append(";white=").append(sc.getWhiteScore());
				// The margin is sent negated; for example, a margin of 6.5 is written as
				// result=-6.5.
				result.append(";result=").append(0.0F - sc.getMargin());
				new RequestTask(this.game.gameId, 150, this).execute(new String[] { "count", result.toString() });
			} else if (this.currentNode.firstChild != null) {
				this.currentNode.firstChild.detachChildren();
				this.board.getBoardState().currentNode.clearChildren();
				// The move number is one past the stored count. For example, with 41 recorded
				// moves the param is 42 followed by the SGF of the first added move.
				int num = this.game.moveSteps + 1;
				String sgf = this.currentNode.firstChild.toSgf(false);
				new RequestTask(this.game.gameId, 100, this).execute(new String[] { "move", num + sgf });
			}
			break;
		case R.id.gamepan_tool_count:
			// refreshToolbar re-reads isMode(2), so the enabled tools follow any mode change the
			// toggle makes.
			item.selected = this.board.getController().toggleCount();
			refreshToolbar();
			break;
		case R.id.gamepan_tool_number:
			item.selected = this.board.getController().toggleNumbers();
			break;
		case R.id.gamepan_tool_join:
			new RequestTask(this.game.gameId, 120, this).execute(new String[] { "join" });
			break;
		case R.id.gamepan_tool_resign:
			new RequestTask(this.game.gameId, 160, this).execute(new String[] { "resign" });
		}
	}

	@Override
	public void onRequestResult(int reqid, int gameid, SeatInfo result)
	{
		super.onRequestResult(reqid, gameid, result);
	}
}
