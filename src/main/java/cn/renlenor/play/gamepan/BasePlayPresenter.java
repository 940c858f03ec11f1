/*
 * Drives one game screen. create picks a presenter subclass from the game's state, status and
 * type. attach wires up the toolbar and the board, and the subclass hooks bindBoard, setupToolbar
 * and refreshToolbar supply the behaviour. The board is rebuilt from the game's stored stones as
 * SGF text. Request progress and results go to the screen as messages on the Handler given to
 * attach.
 */
package cn.renlenor.play.gamepan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.renlenor.core.view.GoPanSurfaceView;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.model.AppState;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayPresenter
	implements RequestCallback, ToolClickListener
{
	protected RoomInfo game;
	protected Handler handler;
	protected PlayerInfo profile;
	protected ToolbarManager toolbar;
	protected GoPanSurfaceView board;
	protected GameChangeListener listener;
	protected int mode;

	protected BasePlayPresenter()
	{
		this.profile = AppState.getProfile();
	}

	protected abstract void bindBoard();
	protected abstract void refreshToolbar();
	protected abstract void setupToolbar();

	public static BasePlayPresenter create(RoomInfo game)
	{
		// Example: state 3 gives mode 2 (LocalPlayPresenter), and so does state 1 with status 0.
		// State 0 with type 2 gives mode 6 (OnlinePlayPresenter). When the first test fails, any
		// type other than 1 or 2 keeps mode 2.
		int mode = 2;
		if ( (game.state >= 3) || (game.state != 0 && game.status <= 0) )
			mode = 2;
		else if (game.type == 1)
			mode = 5;
		else if (game.type == 2)
			mode = 6;

		BasePlayPresenter presenter;
		if (mode == 6)
			presenter = new OnlinePlayPresenter();
		else if (mode == 5)
			presenter = new ReviewPresenter();
		else
			presenter = new LocalPlayPresenter();

		presenter.mode = mode;
		presenter.game = game;
		return presenter;
	}

	public BasePlayPresenter attach(View parent, GoPanSurfaceView board, Handler handler)
	{
		// The toolbar is built before bindBoard because an online presenter's bindBoard already
		// calls refreshToolbar. setupToolbar runs after bindBoard, so refreshToolbar is called
		// again once the tools exist.
		this.toolbar = new ToolbarManager();
		this.toolbar.init(parent, 1);
		this.toolbar.setListener(this);

		this.board = board;
		this.handler = handler;
		bindBoard();

		initToolbar();
		refreshToolbar();
		return this;
	}

	public void sendBoardState()
	{
		StringBuilder buf = new StringBuilder();
		// For a board size of 19 the text is (;SZ[19], then the set stones and moves, then a
		// closing parenthesis.
		buf.append("(;").append("SZ[").append(this.game.boardSize).append("]");
		buf.append(this.game.setStones).append(this.game.moveStones);
		buf.append(")");
		this.board.getBoardState().loadSgf(buf.toString());
		this.board.getBoardState().fireEvent(8711);
	}

	@Override
	public void onRequestResult(int reqid, int gameid, SeatInfo result)
	{
		// This plain 4098 message has arg1 0, the same form onLoadingChanged sends when loading
		// ends. The result follows as message 4100 with arg1 1.
		this.handler.sendEmptyMessage(4098);
		Message msg = this.handler.obtainMessage(4100, 1, 0, result);
		this.handler.sendMessage(msg);
	}

	protected List getPopupItems()
	{
		return new ArrayList();
	}

	protected void initToolbar()
	{
		setupToolbar();
	}

	public void showToolbar(View anchor)
	{
		ToolbarPopup.show(anchor, this.game, this, getPopupItems());
	}

	public void setListener(GameChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onLoadingChanged(boolean loading)
	{
		if (loading)
			this.handler.sendMessage(this.handler.obtainMessage(4098, 1, 0));
		else
			this.handler.sendEmptyMessage(4098);
	}
}
