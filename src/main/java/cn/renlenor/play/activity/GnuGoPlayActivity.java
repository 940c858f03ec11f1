/*
 * Runs a game against a Go engine. It shows game and turn info, a hint line with capture counts,
 * and a toolbar for retract, resign, numbers, count and save. onCreate builds the header and posts
 * GnuGoUpdateRunnable. onResume calls startGame, and so does initViews. startGame loads saved
 * BoardSettings and either resumes with RobotMoveTask or opens the create dialog. onResult reads
 * the dialog's spinners back into game. onPause writes the board as SGF into game and saves it.
 * Engine work runs in RobotMoveTask, with engineBusy and setEngineBusy guarding the retract tool
 * while it runs.
 */
package cn.renlenor.play.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.core.view.BoardController;
import cn.renlenor.core.view.GoPanSurfaceView;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.BoardSettings;
import cn.renlenor.play.gamepan.ToolClickListener;
import cn.renlenor.play.gamepan.ToolItem;
import cn.renlenor.play.gamepan.ToolbarManager;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.MsgStrings;
import cn.renlenor.play.ui.DemoPopupHelper;
import cn.renlenor.play.ui.GoEngine;
import cn.renlenor.play.ui.HeaderBar;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.DisplayUtils;
import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GnuGo 下棋（人机对弈）
 */
public class GnuGoPlayActivity extends BaseDialogActivity implements
		ToolClickListener, KPopupCallback {
	/** 标题栏 */
	private HeaderBar titleBar;
	/** 棋盘视图 */
	private GoPanSurfaceView goPanView;
	/** 棋盘控制器 */
	BoardController goPanController;
	/** 工具栏 */
	private ToolbarManager toolbar;
	/** 提示信息栏 */
	private TextView hintInfo;
	/** 机器人信息 */
	TextView robotInfo;
	/** 走子状态提示 */
	TextView moveHint;
	/** 创建游戏次数 */
	private AtomicInteger startCount;
	/** 线程 */
	private Handler handler;
	/** 当前游戏的Session */
	GoEngine gameSession;
	/** 当前游戏设置 */
	BoardSettings game;
	/** 引擎计算中标记 */
	AtomicBoolean engineBusy;

	/**
	 * 设置引擎计算状态
	 * 
	 * @param busy
	 */
	final void setEngineBusy(boolean busy) {
		// While busy is true, progress shows and retract is disabled; passing false undoes both.
		titleBar.setProgressVisible(busy);
		// setEnabled returns an object whose refresh redraws the toolbar, so the change shows at
		// once.
		toolbar.setEnabled(R.id.gamepan_tool_retract, !busy).refresh();
	}

	/**
	 * 初始化
	 */
	final void initViews() {
		// Created before startGame so that the retract check in onToolClick always has a flag to
		// read.
		engineBusy = new AtomicBoolean(false);

		// 游戏信息
		robotInfo = (TextView) findViewById(R.id.gamepan_robot_info);
		// 走步方指示
		moveHint = (TextView) findViewById(R.id.gamepan_move_hint);

		goPanController = goPanView.getController();
		goPanView.setMoveListener(new GnuGoBoardListener(this));
		// Sets the board mode before the toolbar and the first startGame call.
		goPanController.getBoard().mode = 5;

		toolbar = new ToolbarManager();
		toolbar.init(findViewById(R.id.gamepan_toolbar), 0);
		toolbar.setListener(this);
		toolbar.setTools(R.id.gamepan_tool_retract, R.id.gamepan_tool_resign,
				R.id.gamepan_tool_number, R.id.gamepan_tool_count,
				R.id.gamepan_tool_save);

		hintInfo = (TextView) this.findViewById(R.id.gamepan_hint_info);
		startGame();
	}

	/**
	 * 开始游戏设置
	 */
	private void startGame() {
		// Only the second and later calls act. Whichever of onResume or initViews calls first only
		// bumps the counter, so a game is not loaded before the views exist.
		if (startCount.incrementAndGet() > 1) {
			game = new BoardSettings();
			if (AppState.session.demo) {
				game.sgf = "(;SZ[9])";
				game.boardSize = 9;
			}
			game.load(this);
			updateGameInfo();
			// In a record with no moves, such as "(;SZ[9])", the last ';' is at index 1. Any later
			// ';' means moves exist. So only a state-1 game with at least one move is resumed;
			// otherwise fresh settings are created and the create dialog is shown.
			if (game.state == 1
					&& game.sgf.lastIndexOf(';') != 1) {
				new RobotMoveTask(this).execute();
			} else {
				game = new BoardSettings();
				if (AppState.session.demo) {
					game.sgf = "(;SZ[9])";
					game.boardSize = 9;
				}
				new RobotMoveTask(this).execute();
				showCreateDialog();
			}
		}
	}

	/**
	 * 显示创建游戏对话框
	 */
	final void showCreateDialog() {
		KPopupDialogFragment dlg = KPopupDialogFragment.newInstance(this,
				0, this);
		dlg.setTitle(getString(R.string.game_create));
		dlg.setCustomView(View.inflate(this, R.layout.gnugo_robot_popup, null));
		((Spinner) dlg.getViewById(R.id.robot_level)).setSelection(game.botLevel);
		Spinner s = (Spinner) dlg.getViewById(R.id.game_create_size);
		if (AppState.session.demo) {
			s.setSelection(0);
		} else {
			// Size spinner index is (boardSize - 9) / 2. For example, 19 maps to 5, 13 maps to 2
			// and 9 maps to 0. onResult applies the inverse, index * 2 + 9.
			s.setSelection((game.boardSize - 9) / 2);
		}
		((Spinner) dlg.getViewById(R.id.game_create_handicap)).setSelection(
				game.handicap);
		((Spinner) dlg.getViewById(R.id.game_create_color))
				.setSelection(game.humanColor);
		dlg.setCancelButton().setOkButton().showDialog();
	}

	/**
	 * 刷新游戏信息显示
	 */
	final void updateGameInfo() {
		String levelName = getResources().getStringArray(R.array.robot_levels_array)[game.botLevel];
		// A handicap of 0 or 1 is shown as 0. Only 2 and above is shown as the number.
		String info = getString(R.string.gnugo_game_info, game.handicap > 1 ? game.handicap : 0, MsgStrings.colorNames[game.humanColor], levelName, MsgStrings.colorNames[game.botColor]);
		robotInfo.setText(info);

		// The turn hint compares the bot's color with the board's next color.
		boolean botTurn = game.botColor == goPanController.getBoard().getNextColor();
		moveHint.setText(getString(botTurn ? R.string.game_move_botturn : R.string.game_move_myturn));
	}

	/**
	 * 刷新Hint区域信息
	 */
	final void updateHintInfo() {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		GameBase board = goPanController.getBoard();
		// Mode 20 shows the score text instead of the move summary.
		if (board.mode == 20) {
			ssb.append(board.getScore().toString());
		} else {
			GameNode node = board.currentNode;
			ssb.append("  ");
			if (node != null) {
				// Colors 1 and 2 each get a label; any other color gets none.
				if (node.move.color == 1) {
					ssb.append("\u9ed1");
				} else if (node.move.color == 2) {
					ssb.append("\u767d");
				}
				ssb.append("\u7b2c").append(String.valueOf(board.moveNumber));
				ssb.append("\u624b, \u6b7b\u5b50\uff1ap");

				// Each trailing "p" placeholder is covered by a 16dp stone ImageSpan, so the icon
				// appears just before the capture count that follows it.
				int iconSize = DisplayUtils.dpToPx(16.0F);
				Drawable icon = getResources().getDrawable(R.drawable.ic_stone_black_big);
				icon.setBounds(0, 0, iconSize, iconSize);
				ssb.setSpan(new ImageSpan(icon), ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(String.valueOf(board.whiteCaptures));
				ssb.append(", p");

				icon = getResources().getDrawable(R.drawable.ic_stone_white_big);
				icon.setBounds(0, 0, iconSize, iconSize);
				ssb.setSpan(new ImageSpan(icon), ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(String.valueOf(board.blackCaptures));
			}
		}
		hintInfo.setText(ssb);
	}

	@Override
	public void onCancel(int code, Object args) {
	}

	@Override
	public void onToolClick(ToolItem tool) {
		switch (tool.id) {
		case R.id.gamepan_tool_number:
			tool.selected = goPanController.toggleNumbers();
			toolbar.refresh();
			break;
		case R.id.gamepan_tool_count: {
			tool.selected = goPanController.toggleCount();
			toolbar.refresh();
		}
			break;
		case R.id.gamepan_tool_resign: {
			// Resign acts only in state 1. It moves the game to state 2 before showing the result
			// dialog, so a second tap does nothing.
			if (game.state == 1) {
				game.state = 2;
				GnuGoResultDialog dlg = new GnuGoResultDialog(this, robotInfo,
						false);
				dlg.start();
			}
		}
			break;
		case R.id.gamepan_tool_retract: {
			GameNode n = goPanController.getBoard().currentNode.parent;
			// Retract needs a grandparent of the current node, a game in state 1, and no engine task
			// running.
			if (game.state == 1 && !engineBusy.get()
					&& n != null && n.parent != null) {
				new RobotMoveTask(this).execute(R.id.gamepan_tool_retract);
			}
		}
			break;
		case R.id.gamepan_tool_save: {
			new RobotMoveTask(this).execute(R.id.gamepan_tool_save);
		}
			break;
		}
	}

	@Override
	public void onResult(KPopupDialogFragment dlg, int code, Object tag,
			Object result) {
		// Code 0 is the create dialog from showCreateDialog; code 1 is the quit confirmation from
		// onBackPressed.
		if (code == 0) {
			Spinner s = (Spinner) dlg.getViewById(R.id.robot_level);
			game.botLevel = s.getSelectedItemPosition();
			s = (Spinner) dlg.getViewById(R.id.game_create_size);
			game.boardSize = s.getSelectedItemPosition() * 2 + 9;
			// In demo mode the size is forced to 9, so the SGF built on the next step is
			// "(;SZ[9])" whatever the spinner said.
			if (AppState.session.demo) {
				game.sgf = "(;SZ[9])";
				game.boardSize = 9;
				DemoPopupHelper.showDemoPopup(this, 3);
			}
			game.sgf = "(;SZ[" + game.boardSize + "])";
			s = (Spinner) dlg.getViewById(R.id.game_create_handicap);
			game.handicap = s.getSelectedItemPosition();
			s = (Spinner) dlg.getViewById(R.id.game_create_color);
			game.humanColor = s.getSelectedItemPosition();

			// State 0 is set before RobotMoveTask runs for the new game.
			game.state = 0;
			new RobotMoveTask(this).execute();
		} else if (code == 1) {
			super.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// During a game in state 1, back asks for confirmation first. Confirming comes through
		// onResult with code 1.
		if (game != null && game.state == 1) {
			KPopupDialogFragment dialog = KPopupDialogFragment.newInstance(this,
					1, this);
			dialog.setConfirmMessage(getString(R.string.rebot_quit_notice));
			dialog.setTitle(getString(R.string.info));
			dialog.setOkButton().setCancelButton().showDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gnugo_play);

		startCount = new AtomicInteger(0);
		gameSession = null;
		game = null;
		handler = new Handler();

		titleBar = new HeaderBar();
		titleBar.bind(findViewById(R.id.header), new GnuGoClickListener(this));
		titleBar.setOptionText(getString(R.string.game_create));
		titleBar.setOptionIcon(R.drawable.ic_plus);
		titleBar.setTitle(getString(R.string.title_gnugo_ai));

		goPanView = (GoPanSurfaceView) this.findViewById(R.id.gamepan_gopan);
		// View setup is deferred by 20ms through GnuGoUpdateRunnable rather than done here.
		handler.postDelayed(new GnuGoUpdateRunnable(this), 20);
	}

	@Override
	protected void onPause() {
		goPanView.stopRendering();
		if (game != null) {
			GameBase board = goPanController.getBoard();
			// A game that is not in state 2 and has at least one move is saved as SGF. Otherwise
			// fresh settings, with a 9×9 board in demo mode, replace it, so the next startGame
			// opens the create dialog.
			if (game.state != 2 && board.getRoot().firstChild != null) {
				game.sgf = board.context.toSgf();
			} else {
				game = new BoardSettings();
				if (AppState.session.demo) {
					game.sgf = "(;SZ[9])";
					game.boardSize = 9;
				}
			}
			game.save(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		goPanView.startRendering();
		startGame();
	}
}
