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
	TaskLauncher panController; // gameview <-> gamepan controller
	private TextView commentView;
	private FrameLayout.LayoutParams commentLayoutParams;

	private View navBegin, navBackX, navBack, navFore, navForeX, navEnd;
	private View demoTool, numberTool, commentTool, tryTool;

	// 摆图栏
	ToolBarController makeToolBar;
	private GameNode tryNode; // 试下时的节点
	private GameNode savedTail; // 试下时保存的后续节点

	boolean demoMode; // 是否演示中
	private boolean commentVisible;
	boolean editMode; // 是否编辑模式

	RecordItemHolder infoPanel; // 棋谱信息
	RecordItem recordItem;

	Handler handler;
	private AtomicInteger pendingCount;

	public static void start(Context paramContext, boolean paramBoolean, RecordItem paramRecordItem) {
		Intent localIntent = new Intent(paramContext, RecordViewActivity.class);
		localIntent.putExtra("record_mode", paramBoolean ? 1 : 0);
		localIntent.putExtra("record_item", paramRecordItem);
		paramContext.startActivity(localIntent);
	}

	void updateToolState(GameNode paramGameNode) {
		if (this.demoMode) {
			this.navBegin.setEnabled(false);
			this.navBackX.setEnabled(false);
			this.navBack.setEnabled(false);
			this.navFore.setEnabled(false);
			this.navForeX.setEnabled(false);
			this.navEnd.setEnabled(false);
		} else {
			if (this.tryNode == null) {
				this.navBegin.setEnabled(paramGameNode.parent != null);
				this.navBackX.setEnabled(paramGameNode.parent != null);
				this.navBack.setEnabled(paramGameNode.parent != null);
				this.demoTool.setEnabled(true);
			} else {
				this.navBegin.setEnabled(paramGameNode != this.tryNode);
				this.navBackX.setEnabled(paramGameNode != this.tryNode);
				this.navBack.setEnabled(paramGameNode != this.tryNode);
				this.demoTool.setEnabled(false);
			}
			this.navFore.setEnabled(paramGameNode.firstChild != null);
			this.navForeX.setEnabled(paramGameNode.firstChild != null);
			this.navEnd.setEnabled(paramGameNode.firstChild != null);
		}
		this.tryTool.setEnabled(!this.demoMode);
		this.demoTool.setSelected(this.demoMode);
	}

	private void updateComment(GameNode paramGameNode) {
		if (this.commentVisible)
			this.commentView.setText(paramGameNode.comment);
		int i = View.GONE;
		if ((this.commentVisible) && (paramGameNode.comment.length() > 0))
			i = View.VISIBLE;
		if (i != this.commentView.getVisibility()) {
			if (i == View.VISIBLE)
				this.commentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			else
				this.commentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			this.commentView.setVisibility(i);
		}
		if (i == View.VISIBLE) {
			if (paramGameNode.move.row < 9)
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

	void showPropsDialog(boolean paramBoolean) {
		KPopupDialogFragment localKPopupDialogFragment = KPopupDialogFragment.newInstance(this, 0, new RecordViewPropsCallback(this));
		localKPopupDialogFragment.setTag(paramBoolean ? new Object() : null);
		localKPopupDialogFragment.setCustomView(View.inflate(this, R.layout.record_props_popup, null));
		View localView = localKPopupDialogFragment.getViewById(R.id.record_props_lines_bar);
		if (paramBoolean)
			localView.setVisibility(View.GONE);
		else {
			localView.setVisibility(View.VISIBLE);
			Spinner localSpinner = (Spinner) localKPopupDialogFragment.getViewById(R.id.record_props_lines);
			localSpinner.setSelection((this.gamePanel.getBoard().getSize() - 9) / 2);
		}
		localKPopupDialogFragment.setInputText(R.id.record_props_dt, (CharSequence) this.gamePanel.getBoard().context.properties.get("DT"));
		localKPopupDialogFragment.setInputText(R.id.record_props_ev, this.recordItem.event);
		localKPopupDialogFragment.setInputText(R.id.record_props_pb, this.recordItem.blackPlayer);
		localKPopupDialogFragment.setInputText(R.id.record_props_br, this.recordItem.blackRank);
		localKPopupDialogFragment.setInputText(R.id.record_props_pw, this.recordItem.whitePlayer);
		localKPopupDialogFragment.setInputText(R.id.record_props_wr, this.recordItem.whiteRank);
		localKPopupDialogFragment.setInputText(R.id.record_props_re, this.recordItem.result);
		localKPopupDialogFragment.setOkButton().setCancelButton().showDialog();
	}

	final void setLoading(boolean paramBoolean) {
		this.headerBar.setProgressVisible(paramBoolean);
		if (!paramBoolean)
			showProgress(false, getString(R.string.wait_while));
	}

	final void initViews() {
		this.infoPanel = new RecordItemHolder();
		this.infoPanel.bindView(findViewById(R.id.record_info), null);
		this.infoPanel.bind(0, this.recordItem);
		this.gamePanel = this.goPanView.getController();
		this.goPanView.setMoveListener(this);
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
		if (this.editMode) {
			this.makeToolBar.bind(findViewById(R.id.record_make_tool_bar), this.panController);
			findViewById(R.id.record_make_tool_bar).setVisibility(View.VISIBLE);
			this.makeToolBar.moveTool.setOnClickListener(this);
			this.makeToolBar.markBlackTool.setOnClickListener(this);
			this.makeToolBar.markWhiteTool.setOnClickListener(this);
			findViewById(R.id.gamepan_tool_make_del).setOnClickListener(this);
			findViewById(R.id.gamepan_tool_make_save).setOnClickListener(this);
		}
		loadRecord();
	}

	// 视图初始化和恢复都完成后才载入棋谱
	private void loadRecord() {
		if (this.pendingCount.incrementAndGet() == 2) {
			AppLog.debug(this.recordItem.sgf);
			this.panController.launchNamed(this.recordItem.sgf, 8711, new RecordViewAutoPlayRunnable(this));
		}
	}

	final void saveRecord() {
		new RecordViewSaveTask(this).execute(new Void[0]);
	}

	final void syncRecordData() {
		SgfGame localSgfGame = this.gamePanel.getBoard().context;
		localSgfGame.properties.put("EV", this.recordItem.event);
		localSgfGame.properties.put("PB", this.recordItem.blackPlayer);
		localSgfGame.properties.put("BR", this.recordItem.blackRank);
		localSgfGame.properties.put("PW", this.recordItem.whitePlayer);
		localSgfGame.properties.put("WR", this.recordItem.whiteRank);
		localSgfGame.properties.put("RE", this.recordItem.result);
		this.recordItem.sgf = localSgfGame.toSgf();
	}

	// 棋盘点击
	@Override
	public void onLayout(int col, int row, int px, int py) {
		if ((!this.editMode) || (!this.makeToolBar.handleBoardTap(col, row, px, py))) {
			if ((!this.demoMode) && (this.tryNode != null)) {
				SoundPlayer.getInstance().play(this, R.raw.move);
				GameNode localGameNode = this.gamePanel.getBoard().currentNode.findChild(col, row);
				if (localGameNode == null) {
					this.gamePanel.getBoard().currentNode.clearChildren();
					this.gamePanel.tapAt(col, row);
				} else
					this.panController.launchMove(8705, -1, -1, localGameNode);
			}
		} else {
			SoundPlayer.getInstance().play(this, R.raw.move);
			updateToolState(this.gamePanel.getBoard().currentNode);
		}
	}

	// 对局通知事件响应
	@Override
	public void onEvent(GoGameEvent paramGoGameEvent) {
		GameNode localGameNode = paramGoGameEvent.game.currentNode;
		updateToolState(localGameNode);
		if (((this.commentVisible) && (this.tryNode == null)) || (this.tryNode == localGameNode))
			updateComment(paramGoGameEvent.game.currentNode);
		if ((paramGoGameEvent.event == 8711) && (this.headerBar.isProgressVisible()))
			setLoading(false);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.gamepan_tool_nav_begin: // 首手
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
				GameNode localGameNode = this.gamePanel.getBoard().currentNode;
				while ((localGameNode != null) && (localGameNode != this.tryNode)) {
					i++;
					localGameNode = localGameNode.parent;
				}
				if (localGameNode == this.tryNode)
					if (i > 4)
						this.panController.launchCommand(8707);
					else
						this.panController.launchMove(8705, -1, -1, this.tryNode);
			}
			break;
		case R.id.gamepan_tool_nav_back: // 上一手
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
			this.makeToolBar.onToolClick(paramView);
			updateToolState(this.gamePanel.getBoard().currentNode);
			break;
		case R.id.gamepan_tool_make_del: // 删除后续
			GameNode localGameNode1 = this.gamePanel.getBoard().currentNode;
			GameNode localGameNode2 = this.gamePanel.getBoard().getRoot();
			if (localGameNode1 != localGameNode2) {
				this.panController.launchMove(8723, -1, -1, this.gamePanel.getBoard().currentNode);
			} else if (localGameNode2.firstChild != null) {
				localGameNode2.stones.clear();
				localGameNode2.clearChildren();
				this.panController.launchMove(8705, -1, -1, localGameNode2);
			}
			break;
		case R.id.gamepan_tool_make_save: // 确定并保存
			if (this.recordItem.event.isEmpty())
				showPropsDialog(true);
			else
				saveRecord();
			break;
		case R.id.gamepan_tool_try:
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
				if (!this.gamePanel.getBoard().hasChildren(null))
					this.panController.launchCommand(8706);
				this.handler.sendEmptyMessageDelayed(1385464647, 1000L);
			} else {
				this.handler.removeMessages(1385464647);
			}
			updateToolState(this.gamePanel.getBoard().currentNode);
			paramView.setSelected(this.demoMode);
			break;
		case R.id.gamepan_tool_comment:
			this.commentVisible = (!this.commentVisible);
			paramView.setSelected(this.commentVisible);
			updateComment(this.gamePanel.getBoard().currentNode);
			break;
		case R.id.gamepan_tool_number:
			paramView.setSelected(this.gamePanel.toggleNumbers());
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
		this.commentVisible = true;
		Intent i = getIntent();
		this.editMode = (1 == i.getIntExtra("record_mode", 0));
		this.recordItem = ((RecordItem) i.getParcelableExtra("record_item"));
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
		this.handler.postDelayed(new RecordViewRefreshRunnable(this), 20L);
		showProgress(true, getString(R.string.wait_while));
	}

	@Override
	protected void onPause() {
		this.handler.removeCallbacksAndMessages(null);
		this.goPanView.stopRendering();
		if (this.editMode)
			syncRecordData();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.goPanView.startRendering();
		loadRecord();
	}
}
