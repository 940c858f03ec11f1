/*
 * Loads the game list for a GameListController on a background thread and applies it on the UI
 * thread. doInBackground queries GameApi with the controller's query. applyResult either refreshes
 * the adapter or, on a non-zero errorCode, fills the room list with generated entries and shows a
 * failure toast. Both completion and cancellation stop the pull-refresh, hide the loading
 * indicator and clear the owner's loadTask, so another load can begin.
 */
package cn.renlenor.play.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.GameApi;

import java.util.Random;

class GameListLoadTask extends AsyncTask {
    /** 在后台读取游戏列表 */
    protected SeatInfo loadGameList(Void... params) {
        // Called from doInBackground, so it runs off the UI thread and must not touch views.
        return GameApi.queryGames(owner.query);
    }

    /**
     * Runs on the UI thread. An errorCode of 0 takes the fetched nodes; any other value fills rooms
     * 1 to 20 with generated entries.
     */
    protected void applyResult(final SeatInfo reply) {
        // 获取成功，更新界面 //
        if (reply.errorCode == 0) {
            owner.adapter.notifyDataSetChanged();

        } // 获取失败，显示错误信息 //
        else {
            // 生成一些假数据 //
            Random rand = new Random(System.currentTimeMillis());
            for (int i = 0; i < 20; i++) {
                RoomInfo room = AppState.getRoomList().getOrCreate(i + 1);
                // The owner alternates between the current user (even i) and that id plus one (odd
                // i); black then takes the same id.
                room.userId      = AppState.getProfile().userId + (i%2) ;
                room.blackUserId    = room.userId;
                room.blackUser   = "张三" + i;
                room.blackLevel =  (i + 1) +"k";
                room.whiteUserId    = (i * 2) ;
                room.whiteUser   = "李四" + i;
                room.whiteLevel =  (i + 1) +"d";
                // A fixed base plus 0 to 9999 from the time-seeded Random.
                room.timeLast =  1380000000 + rand.nextInt(10000);
                // States cycle 0, 1, 2, 3 across the twenty rooms.
                room.state = (i%4);
                room.type = owner.query.type;
                room.updateStatus(AppState.getProfile());
            }
            // 更新界面 //
            owner.adapter.notifyDataSetChanged();
            Toast.makeText(owner.listView.getContext(), R.string.game_list_load_fail, Toast.LENGTH_SHORT).show();
        }
        // 关闭下拉刷新 //
        if (owner.pullRefresh != null)
            owner.pullRefresh.finishRefresh();

        owner.onLoadingChanged(false); // 关闭界面加载动画 //
        owner.loadTask = null; // 修改任务状态为null，可开始再次调用任务 //
        super.onPostExecute(reply);
    }

    /**
     * Controller whose query, adapter, listView, pullRefresh and loadTask fields this task reads
     * and writes on the UI thread.
     */
    final GameListController owner;

    GameListLoadTask(GameListController controller) {
        this.owner = controller;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return loadGameList((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        // 已有新任务开始时，不改动它的状态 //
        if (owner.loadTask != null && owner.loadTask != this)
            return;
        if (owner.pullRefresh != null)
            owner.pullRefresh.finishRefresh();
        owner.onLoadingChanged(false); // 关闭界面加载动画 //
        owner.loadTask = null; // 修改任务状态为null，可开始再次调用任务 //
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((SeatInfo) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        owner.onLoadingChanged(true); // 显示界面等待加载画面 //
        super.onPreExecute();
    }


}
