/*
 * Shows a Go game record on a board, lets the user step through it, auto-play it, try variations
 * and, in edit mode, change and save it. Board work goes through panController, and the resulting
 * game events come back through onEvent, which refreshes the tool buttons and the comment overlay.
 * Trial mode remembers the branch point in tryNode and its original continuation in savedTail, and
 * puts that continuation back when the mode ends. The record is loaded only after both initViews
 * and onResume have run, and onPause writes the edited header fields back into the SGF text.
 */
package cn.renlenor.play.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renlenor.core.GameNode;
import cn.renlenor.core.GoGameEvent;
import cn.renlenor.core.SgfGame;
import cn.renlenor.core.view.BoardController;
import cn.renlenor.core.view.BoardLayoutListener;
import cn.renlenor.core.view.GoPanSurfaceView;
import cn.renlenor.core.view.TaskLauncher;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.RecordItem;
import cn.renlenor.play.ui.HeaderBar;
import cn.renlenor.play.ui.RecordItemHolder;
import cn.renlenor.play.ui.ToolBarController;

import java.util.concurrent.atomic.AtomicInteger;

import org.kp.proid.AppLog;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.media.SoundPlayer;
import org.kp.proid.widget2.KPopupDialogFragment;

public class RecordViewActivity extends BaseDialogActivity implements View.OnClickListener, BoardLayoutListener {
	private HeaderBar headerBar;
	private GoPanSurfaceView goPanView;
	BoardController gamePanel;
	/**
	 * Sends navigation commands and node jumps to the board; their results arrive later through
	 * onEvent.
	 */
	TaskLauncher panController; // gameview <-> gamepan controller
	private TextView commentView;
	private FrameLayout.LayoutParams commentLayoutParams;

	private View navBegin, navBackX, navBack, navFore, navForeX, navEnd;
	private View demoTool, numberTool, commentTool, tryTool;

	// 摆图栏
	ToolBarController makeToolBar;
	/**
	 * Node where trial play began; null when not in trial mode. Backward navigation cannot go past
	 * it.
	 */
	private GameNode tryNode; // 试下时的节点
	/**
	 * The branch point's original first child, put back when trial mode ends so trial moves do not
	 * replace the record's own line.
	 */
	private GameNode savedTail; // 试下时保存的后续节点

	boolean demoMode; // 是否演示中
	private boolean commentVisible;
	boolean editMode; // 是否编辑模式

	RecordItemHolder infoPanel; // 棋谱信息
	RecordItem recordItem;

	Handler handler;
	/**
	 * Counts calls to loadRecord; the record loads when the count reaches 2.
	 */
	private AtomicInteger pendingCount;

	public static void start(Context context, boolean edit, RecordItem item) {
		Intent intent = new Intent(context, RecordViewActivity.class);
		intent.putExtra("record_mode", edit ? 1 : 0);
		intent.putExtra("record_item", item);
		context.startActivity(intent);
	}

	/**
	 * In demo mode every navigation button is disabled. Otherwise the back buttons need a parent
	 * node, or in trial mode a node other than tryNode, and the forward buttons need a first
	 * child. The try button is off during demo, and demo is off during trial.
	 */
	void updateToolState(GameNode node) {
		if (this.demoMode) {
			this.navBegin.setEnabled(false);
			this.navBackX.setEnabled(false);
			this.navBack.setEnabled(false);
			this.navFore.setEnabled(false);
			this.navForeX.setEnabled(false);
			this.navEnd.setEnabled(false);
		} else {
			if (this.tryNode == null) {
				this.navBegin.setEnabled(node.parent != null);
				this.navBackX.setEnabled(node.parent != null);
				this.navBack.setEnabled(node.parent != null);
				this.demoTool.setEnabled(true);
			} else {
				this.navBegin.setEnabled(node != this.tryNode);
				this.navBackX.setEnabled(node != this.tryNode);
				this.navBack.setEnabled(node != this.tryNode);
				this.demoTool.setEnabled(false);
			}
			this.navFore.setEnabled(node.firstChild != null);
			this.navForeX.setEnabled(node.firstChild != null);
			this.navEnd.setEnabled(node.firstChild != null);
		}
		this.tryTool.setEnabled(!this.demoMode);
		this.demoTool.setSelected(this.demoMode);
	}

	private void updateComment(GameNode node) {
		if (this.commentVisible)
			this.commentView.setText(node.comment);
		// The comment is shown only if comments are on and the node has non-empty text; it fades
		// only when its visibility actually changes.
		int i = View.GONE;
		if ((this.commentVisible) && (node.comment.length() > 0))
			i = View.VISIBLE;
		if (i != this.commentView.getVisibility()) {
			if (i == View.VISIBLE)
				this.commentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			else
				this.commentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			this.commentView.setVisibility(i);
		}
		if (i == View.VISIBLE) {
			// Moves on rows below 9 pin the comment to the bottom edge and the rest to the top, so
			// row 3 gives BOTTOM and row 12 gives TOP; layout is requested only when the gravity
			// changes.
			if (node.move.row < 9)
				i = Gravity.BOTTOM;
			else {
				i = Gravity.TOP;
			}
			if (this.commentLayoutParams.gravity != i) {
				this.commentLayoutParams.gravity = i;
				this.commentView.requestLayout();
			}
		}
	}

	void showPropsDialog(boolean forSave) {
		KPopupDialogFragment dialog = KPopupDialogFragment.newInstance(this, 0, new RecordViewPropsCallback(this));
		// The tag is non-null only for the save flow, which lets the two uses of the dialog be
		// told apart.
		dialog.setTag(forSave ? new Object() : null);
		dialog.setCustomView(View.inflate(this, R.layout.record_props_popup, null));
		View linesBar = dialog.getViewById(R.id.record_props_lines_bar);
		// The board-size picker is hidden when saving and shown for property editing.
		if (forSave)
			linesBar.setVisibility(View.GONE);
		else {
			linesBar.setVisibility(View.VISIBLE);
			Spinner linesSpinner = (Spinner) dialog.getViewById(R.id.record_props_lines);
			// Maps board size to spinner position in steps of two lines: 9 gives 0, 13 gives 2, 19
			// gives 5.
			linesSpinner.setSelection((this.gamePanel.getBoard().getSize() - 9) / 2);
		}
		dialog.setInputText(R.id.record_props_dt, (CharSequence) this.gamePanel.getBoard().context.properties.get("DT"));
		dialog.setInputText(R.id.record_props_ev, this.recordItem.event);
		dialog.setInputText(R.id.record_props_pb, this.recordItem.blackPlayer);
		dialog.setInputText(R.id.record_props_br, this.recordItem.blackRank);
		dialog.setInputText(R.id.record_props_pw, this.recordItem.whitePlayer);
		dialog.setInputText(R.id.record_props_wr, this.recordItem.whiteRank);
		dialog.setInputText(R.id.record_props_re, this.recordItem.result);
		dialog.setOkButton().setCancelButton().showDialog();
	}

	final void setLoading(boolean loading) {
		this.headerBar.setProgressVisible(loading);
		// The blocking progress is dismissed only on the way out of loading; the header indicator
		// follows the flag both ways.
		if (!loading)
			showProgress(false, getString(R.string.wait_while));
	}

	final void initViews() {
		this.infoPanel = new RecordItemHolder();
		this.infoPanel.bindView(findViewById(R.id.record_info), null);
		this.infoPanel.bind(0, this.recordItem);
		this.gamePanel = this.goPanView.getController();
		this.goPanView.setMoveListener(this);
		// Edit mode sets board mode 1 and viewing sets 2; option 5 is then enabled with a refresh.
		this.gamePanel.getBoard().mode = (this.editMode ? 1 : 2);
		this.gamePanel.setOptionAndRefresh(5, true);
		this.commentView = (TextView) findViewById(R.id.gamepan_comment);
		this.commentLayoutParams = ((FrameLayout.LayoutParams) this.commentView.getLayoutParams());
		this.panController = new TaskLauncher(this.gamePanel.getBoard(), new RecordViewBoardListener(this));
		this.navBegin = findViewById(R.id.gamepan_tool_nav_begin);
		this.navBackX = findViewById(R.id.gamepan_tool_nav_backx);
		this.navBack = findViewById(R.id.gamepan_tool_nav_back);
		this.navFore = findViewById(R.id.gamepan_tool_nav_fore);
		this.navForeX = findViewById(R.id.gamepan_tool_nav_forex);
		this.navEnd = findViewById(R.id.gamepan_tool_nav_end);
		this.demoTool = findViewById(R.id.gamepan_tool_demo);
		this.numberTool = findViewById(R.id.gamepan_tool_number);
		this.commentTool = findViewById(R.id.gamepan_tool_comment);
		this.tryTool = findViewById(R.id.gamepan_tool_try);
		this.navBegin.setOnClickListener(this);
		this.navBackX.setOnClickListener(this);
		this.navBack.setOnClickListener(this);
		this.navFore.setOnClickListener(this);
		this.navForeX.setOnClickListener(this);
		this.navEnd.setOnClickListener(this);
		this.demoTool.setOnClickListener(this);
		this.commentTool.setOnClickListener(this);
		this.tryTool.setOnClickListener(this);
		this.numberTool.setOnClickListener(this);
		this.commentTool.setSelected(this.commentVisible);
		this.numberTool.setSelected(this.gamePanel.isFlagSet(1));
		this.makeToolBar = new ToolBarController();
		// The make tool bar is bound and shown only in edit mode, so its tools, delete and save
		// receive clicks only there.
		if (this.editMode) {
			this.makeToolBar.bind(findViewById(R.id.record_make_tool_bar), this.panController);
			findViewById(R.id.record_make_tool_bar).setVisibility(View.VISIBLE);
			this.makeToolBar.moveTool.setOnClickListener(this);
			this.makeToolBar.markBlackTool.setOnClickListener(this);
			this.makeToolBar.markWhiteTool.setOnClickListener(this);
			findViewById(R.id.gamepan_tool_make_del).setOnClickListener(this);
			findViewById(R.id.gamepan_tool_make_save).setOnClickListener(this);
		}
		// This is one of the two calls loadRecord waits for.
		loadRecord();
	}

	// 视图初始化和恢复都完成后才载入棋谱
	private void loadRecord() {
		// initViews and onResume may run in either order; whichever comes second reaches 2 and
		// starts the load. Later resumes push the count past 2, so the record is launched once per
		// activity instance.
		if (this.pendingCount.incrementAndGet() == 2) {
			AppLog.debug(this.recordItem.sgf);
			// Launched under event code 8711, which onEvent checks to end the loading indicator.
			this.panController.launchNamed(this.recordItem.sgf, 8711, new RecordViewAutoPlayRunnable(this));
		}
	}

	final void saveRecord() {
		new RecordViewSaveTask(this).execute(new Void[0]);
	}

	/**
	 * Copies the header fields from recordItem into the SGF properties and serializes the whole
	 * game back into recordItem.sgf, so the saved text carries both the edits and the moves.
	 */
	final void syncRecordData() {
		SgfGame sgfGame = this.gamePanel.getBoard().context;
		sgfGame.properties.put("EV", this.recordItem.event);
		sgfGame.properties.put("PB", this.recordItem.blackPlayer);
		sgfGame.properties.put("BR", this.recordItem.blackRank);
		sgfGame.properties.put("PW", this.recordItem.whitePlayer);
		sgfGame.properties.put("WR", this.recordItem.whiteRank);
		sgfGame.properties.put("RE", this.recordItem.result);
		this.recordItem.sgf = sgfGame.toSgf();
	}

	// 棋盘点击
	@Override
	public void onBoardTap(int col, int row, int px, int py) {
		// In edit mode the tool bar gets the tap first; if it consumes it, only a sound and a tool
		// refresh follow.
		if ((!this.editMode) || (!this.makeToolBar.handleBoardTap(col, row, px, py))) {
			// Outside edit tools, taps place stones only in trial mode without demo.
			if ((!this.demoMode) && (this.tryNode != null)) {
				SoundPlayer.getInstance().play(this, R.raw.move);
				GameNode child = this.gamePanel.getBoard().currentNode.findChild(col, row);
				// Tapping a point that already has a child follows that child. A new point clears
				// the current node's children before placing the stone, so only one trial line is
				// kept; the record's original continuation survives in savedTail.
				if (child == null) {
					this.gamePanel.getBoard().currentNode.clearChildren();
					this.gamePanel.tapAt(col, row);
				} else
					this.panController.launchMove(8705, -1, -1, child);
			}
		} else {
			SoundPlayer.getInstance().play(this, R.raw.move);
			updateToolState(this.gamePanel.getBoard().currentNode);
		}
	}

	// 对局通知事件响应
	@Override
	public void onEvent(GoGameEvent event) {
		GameNode node = event.game.currentNode;
		updateToolState(node);
		// With comments on and no trial, every node's comment is shown. During trial the comment
		// refreshes only when the current node is tryNode itself.
		if (((this.commentVisible) && (this.tryNode == null)) || (this.tryNode == node))
			updateComment(event.game.currentNode);
		// The load was launched with code 8711, so this event ends the loading indicator.
		if ((event.event == 8711) && (this.headerBar.isProgressVisible()))
			setLoading(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gamepan_tool_nav_begin: // 首手
			// Outside trial this sends the begin command; in trial it jumps to tryNode, the
			// earliest node allowed.
			if (this.tryNode == null)
				this.panController.launchCommand(8706);
			else
				this.panController.launchMove(8705, -1, -1, this.tryNode);
			break;
		case R.id.gamepan_tool_nav_backx: // 后退5
			SoundPlayer.getInstance().play(this, R.raw.move);
			int i = 0;
			if (this.tryNode == null)
				this.panController.launchCommand(8707);
			else {
				GameNode node = this.gamePanel.getBoard().currentNode;
				// Counts the steps from the current node back up to tryNode. With 7 steps a normal
				// back-five command is sent; with 3 it jumps straight to tryNode, so the trial
				// line is never overshot. If tryNode is not an ancestor, nothing happens.
				while ((node != null) && (node != this.tryNode)) {
					i++;
					node = node.parent;
				}
				if (node == this.tryNode)
					if (i > 4)
						this.panController.launchCommand(8707);
					else
						this.panController.launchMove(8705, -1, -1, this.tryNode);
			}
			break;
		case R.id.gamepan_tool_nav_back: // 上一手
			// In trial mode, stepping back stops at tryNode.
			if ((this.tryNode == null) || (this.tryNode != this.gamePanel.getBoard().currentNode)) {
				SoundPlayer.getInstance().play(this, R.raw.move);
				this.panController.launchCommand(8708);
			}
			break;
		case R.id.gamepan_tool_nav_fore: // 下一手
			SoundPlayer.getInstance().play(this, R.raw.move);
			this.panController.launchCommand(8709);
			break;
		case R.id.gamepan_tool_nav_forex: // 前进5
			SoundPlayer.getInstance().play(this, R.raw.move);
			this.panController.launchCommand(8710);
			break;
		case R.id.gamepan_tool_nav_end: // 末手
			this.panController.launchCommand(8711);
			break;
		case R.id.gamepan_tool_make_move: // 落子顺序
		case R.id.gamepan_tool_make_ab: // 标记黑子
		case R.id.gamepan_tool_make_aw: // 标记白子
			this.makeToolBar.onToolClick(v);
			updateToolState(this.gamePanel.getBoard().currentNode);
			break;
		case R.id.gamepan_tool_make_del: // 删除后续
			GameNode current = this.gamePanel.getBoard().currentNode;
			GameNode root = this.gamePanel.getBoard().getRoot();
			// Off the root, command 8723 is sent for the current node. At the root, the setup
			// stones and all children are cleared directly and the root is selected again, which
			// refreshes the board. An empty root is left as is.
			if (current != root) {
				this.panController.launchMove(8723, -1, -1, this.gamePanel.getBoard().currentNode);
			} else if (root.firstChild != null) {
				root.stones.clear();
				root.clearChildren();
				this.panController.launchMove(8705, -1, -1, root);
			}
			break;
		case R.id.gamepan_tool_make_save: // 确定并保存
			// A record with no event name opens the properties dialog in save mode first;
			// otherwise it is saved directly.
			if (this.recordItem.event.isEmpty())
				showPropsDialog(true);
			else
				saveRecord();
			break;
		case R.id.gamepan_tool_try:
			// Entering trial stores the current node and its first child. Leaving restores that
			// child, jumps back to the branch point and clears both fields.
			if (this.tryNode == null) {
				this.tryNode = this.gamePanel.getBoard().currentNode;
				this.savedTail = this.tryNode.firstChild;
			} else {
				this.tryNode.firstChild = this.savedTail;
				this.panController.launchMove(8705, -1, -1, this.tryNode);
				this.tryNode = null;
				this.savedTail = null;
			}
			updateToolState(this.gamePanel.getBoard().currentNode);
			this.tryTool.setSelected(this.tryNode != null);
			break;
		case R.id.gamepan_tool_demo:
			this.demoMode = (!this.demoMode);
			if (this.demoMode) {
				// Starting demo on a board with no children first sends the same command as the
				// begin button. A delayed message then drives playback, and leaving demo cancels
				// it.
				if (!this.gamePanel.getBoard().hasChildren(null))
					this.panController.launchCommand(8706);
				this.handler.sendEmptyMessageDelayed(1385464647, 1000L);
			} else {
				this.handler.removeMessages(1385464647);
			}
			updateToolState(this.gamePanel.getBoard().currentNode);
			v.setSelected(this.demoMode);
			break;
		case R.id.gamepan_tool_comment:
			this.commentVisible = (!this.commentVisible);
			v.setSelected(this.commentVisible);
			updateComment(this.gamePanel.getBoard().currentNode);
			break;
		case R.id.gamepan_tool_number:
			v.setSelected(this.gamePanel.toggleNumbers());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_view);
		this.tryNode = null;
		this.savedTail = null;
		this.demoMode = false;
		// Comments start visible; trial, demo and the saved tail start cleared.
		this.commentVisible = true;
		Intent i = getIntent();
		this.editMode = (1 == i.getIntExtra("record_mode", 0));
		this.recordItem = ((RecordItem) i.getParcelableExtra("record_item"));
		// A missing record extra falls back to an empty RecordItem, so later field reads do not
		// hit null.
		if (this.recordItem == null)
			this.recordItem = new RecordItem();
		this.pendingCount = new AtomicInteger(0);
		this.headerBar = new HeaderBar();
		this.headerBar.bind(findViewById(R.id.header), new RecordViewBackListener(this));
		if (this.editMode) {
			this.headerBar.setOptionVisible(true);
			this.headerBar.setTitle(getString(R.string.title_record_mine));
		} else {
			this.headerBar.setOptionVisible(false);
			this.headerBar.setTitle(getString(R.string.title_record_pedia));
		}
		this.goPanView = ((GoPanSurfaceView) findViewById(R.id.gamepan_gopan));
		this.handler = new Handler(new RecordViewMessageHandler(this));
		// The refresh runnable is posted a short delay after creation, while the blocking progress
		// is shown.
		this.handler.postDelayed(new RecordViewRefreshRunnable(this), 20L);
		showProgress(true, getString(R.string.wait_while));
	}

	@Override
	protected void onPause() {
		// Drops pending demo messages and posted runnables so nothing touches the board while it
		// is not rendering.
		this.handler.removeCallbacksAndMessages(null);
		this.goPanView.stopRendering();
		// Edit mode serializes the board into recordItem.sgf whenever the screen pauses.
		if (this.editMode)
			syncRecordData();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.goPanView.startRendering();
		// This is the second call loadRecord waits for; later resumes do not reload.
		loadRecord();
	}
}
