/*
 * Drives a game list screen. init wires the ListView, pull-to-refresh, row click listener and a
 * Handler backed by GameListMessageHandler, resets the shared room list, and builds a plain or
 * sectioned adapter. Loads go through message 257, which calls startLoad. cancelAll drops pending
 * 257 messages and the running load task. Row actions arrive as message 4099 and go out through
 * sendAction as RequestTasks that report to onRequestResult. Loading state reaches the
 * LicenseCallback with an empty message. reload and request results use the handler and adapter
 * without null checks, so init must run first.
 */
package cn.renlenor.play.ui;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RoomQuery;
import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.gamepan.RequestCallback;
import cn.renlenor.play.gamepan.RequestTask;
import cn.renlenor.play.model.AppState;
import org.kp.proid.widget2.PullToRefresh;

public class GameListController implements RequestCallback {
	public GameListAdapter adapter;
	GameListLoadTask loadTask;
	public ListView listView;
	private LicenseCallback callback;
	public RoomQuery query;
	public PullToRefresh pullRefresh;
	Handler handler;

	public GameListController() {
		// The same query object the room list holds; GameListRefreshListener changes its page and
		// state in place before each load.
		this.query = AppState.getRoomList().query;
		this.listView = null;
		this.pullRefresh = null;
		this.adapter = null;
		this.loadTask = null;
		this.callback = null;
		this.handler = null;
	}

	final void sendAction(int gameId, int code, String action,
						  String param) {
		// The code comes back in onRequestResult to say which request finished; 10093 is the
		// delete request.
		new RequestTask(gameId, code, this).execute(new String[] {action, param });
	}

	final void startLoad() {
		// Only one load runs at a time, so a call while loadTask is held does nothing; cancelAll
		// clears the field.
		if (this.loadTask == null) {
			this.loadTask = new GameListLoadTask(this);
			this.loadTask.execute(new Void[0]);
		}
	}

	public void reload() {
		cancelAll();
		AppState.getRoomList().reset();
		// Pending loads are cancelled before the reset so none runs against the old list. The 257
		// message then starts a fresh load after 20 ms.
		this.handler.sendEmptyMessageDelayed(257, 20);
	}

	@Override
	public void onRequestResult(int code, int gameId, SeatInfo result) {
		onLoadingChanged(false);
		// result must be non-null. Only when errorCode is 0 and the code is the delete request
		// (10093) is the game dropped from the cache and the list refreshed.
		if (result.errorCode == 0) {
			if (code == 10093) {
				AppState.getRoomList().remove(gameId);
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	public void init(View root, boolean useSections, LicenseCallback callback) {
		this.callback = callback;
		this.listView = (ListView) root.findViewById(R.id.game_list);
		this.pullRefresh = new PullToRefresh();
		this.pullRefresh.attach(this.listView);
		// The reset comes before the adapter is built, because the adapter keeps the list getRooms
		// returns at construction.
		AppState.getRoomList().reset();
		this.adapter = useSections ?
			new SectionedGameListAdapter(
					root.getContext()) : new GameListAdapter(
					root.getContext());
		this.listView.setAdapter(this.adapter);
		this.listView.setHeaderDividersEnabled(false);
		this.pullRefresh.setListener(new GameListRefreshListener(this));
		this.listView.setOnItemClickListener(new GameListItemClickListener(this));
		this.handler = new Handler(new GameListMessageHandler(this));
		// Row buttons post their 4099 messages to this handler, so it must reach the adapter
		// before any row is created.
		this.adapter.setHandler(this.handler);
	}

	@Override
	public void onLoadingChanged(boolean isRunning) {
		if (this.callback != null) {
			this.callback.onResult(isRunning, "");
		}
	}

	public void cancelAll() {
		if (this.handler != null) {
			// Failures while removing messages or cancelling are ignored, and loadTask is cleared
			// anyway so a later startLoad can begin again.
			try {
				this.handler.removeMessages(257);
			} catch (Exception e) {
			}
		}
		if (this.loadTask != null) {
			try {
				this.loadTask.cancel(true);
			} catch (Exception e) {
			}
		}
		this.loadTask = null;
		if (this.pullRefresh != null) {
			// Also ends any refresh indicator that is still showing.
			this.pullRefresh.finishRefresh();
		}
	}

	public void refresh() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}
}
