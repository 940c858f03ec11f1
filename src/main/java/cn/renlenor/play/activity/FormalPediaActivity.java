/*
 * Shows a professional game record on a board and lets the user step through it, branch from any
 * move to try their own variations, and toggle move numbers. onCreate wires the header, board,
 * tool grid and bottom buttons. onResume starts rendering and runs FormalPediaLoadTask. Button
 * clicks go to onClick, which either sends commands through gameHelper or calls playNode and
 * undoLastMove. tryNode is shared state: null means normal browsing, and non-null means try mode.
 * In try mode, navigation is bounded at tryNode and the variation grid is hidden.
 */
package cn.renlenor.play.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlenor.core.GameNode;
import cn.renlenor.core.view.BoardController;
import cn.renlenor.core.view.GoPanSurfaceView;
import cn.renlenor.core.view.TaskLauncher;
import cn.renlenor.play.R;
import cn.renlenor.play.ui.DemoPopupHelper;
import cn.renlenor.play.ui.HeaderBar;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.media.SoundPlayer;
import org.kp.proid.util.DisplayUtils;
import org.kp.proid.widget2.KPopupDialogFragment;

/**
 * 职业棋谱Activity
 */
public class FormalPediaActivity extends BaseDialogActivity implements
		View.OnClickListener {
	/** 标题栏 */
	private HeaderBar titleBar;
	/** 棋盘视图 */
	private GoPanSurfaceView goPanView;
	/** 棋盘控制器 */
	BoardController goPanController;
	/** 棋局操作辅助类 */
	TaskLauncher gameHelper;
	/** 布局管理器 */
	LayoutInflater inflater;
	/** 工具栏 */
	GridView toolGrid;
	/** 工具栏adapter */
	ToolbarAdapter toolAdapter;
	/** 当前棋的所有子节点 */
	GameNode[] nodes;
	/** 提示信息栏 */
	TextView hintInfo;
	/** 尝试的起始节点 */
	GameNode tryNode;
	/** 底栏 - 导航首 */
	private View navBeginButton;
	/** 底栏 - 导航退 */
	private View navBackButton;
	/** 底栏 - 导航进 */
	private View navForeButton;
	/** 底栏 - 显示手数 */
	private View numberButton;
	/** 底栏 - 尝试 */
	private View tryButton;

	@Override
	public void onBackPressed() {
		// When showDemoPopup returns true, the back press is consumed and the activity stays open.
		if (!DemoPopupHelper.showDemoPopup(this, 2)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gamepan_hint_info) {
			// 文字被截断时弹窗显示全文
			if (hintInfo.getLayout().getEllipsisCount(0) > 0) {
				KPopupDialogFragment.showMessage(this, "", hintInfo.getText());
			}
		} else if (id == R.id.gamepan_tool_nav_begin) {
			// Outside try mode this sends a plain command. In try mode it moves to tryNode through
			// the same launchMove call that playNode uses.
			if (tryNode == null) {
				gameHelper.launchCommand(8706);
			} else {
				gameHelper.launchMove(8705, -1, -1, tryNode);
			}
		} else if (id == R.id.gamepan_tool_nav_back) {
			// In try mode, undo is blocked while the board sits on tryNode, so the user cannot
			// step back past the start of the trial branch.
			if (tryNode == null || tryNode != goPanController.getBoard().currentNode) {
				undoLastMove();
			}
		} else if (id == R.id.gamepan_tool_nav_fore) {
			// Outside try mode, forward follows the record's first child and shows a toast at the
			// last move. In try mode it sends a command instead.
			if (tryNode == null) {
				GameNode nn = goPanController.getBoard().currentNode.firstChild;
				if (nn != null) {
					playNode(nn);
				} else {
					Toast.makeText(this, R.string.formal_last_step_tip, Toast.LENGTH_SHORT).show();
				}
			} else {
				gameHelper.launchCommand(8709);
			}
		} else if (id == R.id.gamepan_tool_number) {
			v.setSelected(goPanController.toggleNumbers());
		} else if (id == R.id.gamepan_tool_try) {
			if (tryNode == null) {
				// Entering try mode: the current node becomes the branch start and its firstChild
				// link is cut. The variation grid is emptied and layer 2 is invalidated and
				// redrawn.
				tryNode = goPanController.getBoard().currentNode;
				tryNode.firstChild = null;
				goPanController.setOptionAndRefresh(4, false);
				toolAdapter.setItemCount(0);
				goPanController.invalidateLayers(2);
				goPanController.requestDraw(2);
			} else {
				// Leaving try mode: the trial moves under tryNode are cleared and option 4 is
				// restored. playNode then runs before tryNode is nulled, because playNode itself
				// does not read tryNode. If tryNode has no firstChild after clearChildren,
				// playNode falls through to FormalPediaLoadTask.
				tryNode.clearChildren();
				goPanController.setOptionAndRefresh(4, true);
				playNode(tryNode);
				tryNode = null;
			}
			// Both branches end here, so the button enablement and the try button's selected state
			// always match the new value of tryNode.
			refreshToolState(goPanController.getBoard().currentNode);
			tryButton.setSelected(tryNode != null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formal_pedia);

		inflater = LayoutInflater.from(this);
		// Fixed buffer that collectChildren fills in refreshToolState. The count it returns
		// becomes the toolbar item count.
		nodes = new GameNode[52];
		tryNode = null;

		titleBar = new HeaderBar();
		titleBar.bind(findViewById(R.id.header),
				new FormalPediaBackListener(this));
		titleBar.setOptionVisible(false);
		titleBar.setTitle(getString(R.string.title_formal_pedia));

		goPanView = (GoPanSurfaceView) this.findViewById(R.id.gamepan_gopan);
		goPanController = goPanView.getController();
		goPanView.setMoveListener(new FormalPediaTouchListener(this));

		goPanController.getBoard().mode = 4;
		goPanController.setOptionAndRefresh(5, true);
		gameHelper = new TaskLauncher(goPanController.getBoard(), null);

		toolGrid = (GridView) findViewById(R.id.gamepan_toolgrid);
		// On large screens the column count is the screen width divided by 64dp. For example,
		// 1280px at 2x density gives 1280 / 128 = 10 columns. Otherwise 7 columns are used.
		if (DisplayUtils.largeScreen) {
			toolGrid.setNumColumns(DisplayUtils.screenSize.x
					/ DisplayUtils.dpToPx(64.0F));
		} else {
			toolGrid.setNumColumns(7);
		}
		toolAdapter = new ToolbarAdapter(this);
		toolGrid.setAdapter(toolAdapter);
		toolGrid.setOnItemClickListener(new FormalPediaItemClickListener(this));
		// The grid starts empty; refreshToolState fills it once a node is shown.
		toolAdapter.setItemCount(0);

		hintInfo = (TextView) this.findViewById(R.id.gamepan_hint_info);
		hintInfo.setOnClickListener(this);

		navBeginButton = findViewById(R.id.gamepan_tool_nav_begin);
		navBackButton = findViewById(R.id.gamepan_tool_nav_back);
		navForeButton = findViewById(R.id.gamepan_tool_nav_fore);
		numberButton = findViewById(R.id.gamepan_tool_number);
		tryButton = findViewById(R.id.gamepan_tool_try);

		numberButton.setSelected(goPanController.isFlagSet(1));
		navBeginButton.setOnClickListener(this);
		navBackButton.setOnClickListener(this);
		navForeButton.setOnClickListener(this);
		numberButton.setOnClickListener(this);
		tryButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// Rendering stops before super.onPause and restarts in onResume after super.onResume, so
		// the surface only draws while the activity is in the foreground.
		goPanView.stopRendering();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		goPanView.startRendering();

		// The record is reloaded on every resume, with a null node.
		new FormalPediaLoadTask(this, null).execute();
	}

	/**
	 * 刷新工具按钮状态
	 * 
	 * @param node
	 */
	void refreshToolState(GameNode node) {
		// The value returned by collectChildren, after it fills nodes, becomes the
		// toolbar item count. Begin and back are enabled only when there is a parent, or in try mode
		// only when away from tryNode.
		if (tryNode == null) {
			toolAdapter.setItemCount(node.collectChildren(nodes));
			navBeginButton.setEnabled(node.parent != null);
			navBackButton.setEnabled(node.parent != null);
		} else {
			navBeginButton.setEnabled(node != tryNode);
			navBackButton.setEnabled(node != tryNode);
		}
		// Forward depends only on whether the node has a first child, in both modes.
		navForeButton.setEnabled(node.firstChild != null);
	}

	/**
	 * 设置title的读条状态
	 * 
	 * @param refresh
	 */
	void setTitleMode(boolean refresh) {
		titleBar.setProgressVisible(refresh);
	}

	/**
	 * 播放一子
	 */
	void playNode(GameNode node) {
		// A node with a first child is played at once with a move sound. A null node or a node
		// without children is handed to FormalPediaLoadTask instead.
		if (node != null && node.firstChild != null) {
			SoundPlayer.getInstance().play(this, R.raw.move);
			gameHelper.launchMove(8705, -1, -1, node);
		} else {
			new FormalPediaLoadTask(this, node).execute();
		}
	}

	/**
	 * 悔一子棋
	 * 
	 * @return 是否成功
	 */
	private boolean undoLastMove() {
		// Returns false at the root, where there is no parent. onClick ignores the result.
		// prepareUndo runs before the undo command is launched.
		GameNode n = goPanController.getBoard().currentNode.parent;
		if (n != null) {
			goPanController.prepareUndo();
			gameHelper.launchCommand(8708);
			return true;
		} else {
			return false;
		}
	}
}
