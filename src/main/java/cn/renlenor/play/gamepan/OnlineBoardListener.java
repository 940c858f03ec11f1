/*
 * Relays board events to the online presenter. The listed events notify its GameChangeListener and
 * refresh the toolbar, and board taps place moves only while the game status is 1.
 */
package cn.renlenor.play.gamepan;

import cn.renlenor.core.GoGameEvent;
import cn.renlenor.core.view.BoardLayoutListener;

class OnlineBoardListener
	implements BoardLayoutListener
{
	final OnlinePlayPresenter owner;

	OnlineBoardListener(OnlinePlayPresenter presenter)
	{
		this.owner = presenter;
	}

	@Override
	public void onEvent(GoGameEvent event)
	{
		switch (event.event)
		{
		case 8708:
			// When the board cursor sits on the loaded position, event 8708 drops the moves added
			// after it, then falls through to the notification.
			if ((this.owner.currentNode != null) && (this.owner.currentNode == this.owner.board.getBoardState().currentNode)) {
				this.owner.currentNode.firstChild = null;
			}
			// falls through
		case 8705:
		case 8721:
		case 8737:
		case 8738:
			this.owner.listener.onGameChanged(this.owner.game);
			this.owner.refreshToolbar();
		}
	}

	@Override
	public void onBoardTap(int col, int row, int px, int py)
	{
		// In any other status the controller enters mode 2, which refreshToolbar reads as a
		// modified board.
		if (this.owner.game.status == 1)
			this.owner.board.getController().tapAt(col, row);
		else
			this.owner.board.getController().setMode(2);
	}
}
