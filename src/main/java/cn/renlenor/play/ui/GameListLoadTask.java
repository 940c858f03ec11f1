package cn.renlenor.play.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.model.GameApi;

/**
 * Loads the game list off the UI thread. owner.loadTask must be cleared on every finishing path,
 * or no further load can start.
 */
class GameListLoadTask extends AsyncTask {
    /** 在后台读取游戏列表 */
    protected SeatInfo loadGameList(Void... params) {
        return GameApi.queryGames(owner.state);
    }

    /**
     * Runs on the UI thread. A seatIndex of 0 shows the fetched games; any other value toasts the
     * failure.
     */
    protected void applyResult(final SeatInfo seat) {
        // 获取成功，更新界面 //
        if (seat.seatIndex == 0) {
            owner.adapter.notifyDataSetChanged();

        } // 获取失败，显示错误信息 //
        else {
            // 更新界面 //
            owner.adapter.notifyDataSetChanged();
            Toast.makeText(owner.listView.getContext(), R.string.game_list_load_fail, Toast.LENGTH_SHORT).show();
        }
        // 关闭下拉刷新 //
        if (owner.pullRefresh != null)
            owner.pullRefresh.finishRefresh();

        owner.onLoadingChanged(false); // 关闭界面加载动画 //
        owner.loadTask = null; // 修改任务状态为null，可开始再次调用任务 //
        super.onPostExecute(seat);
    }

    final GameListController owner;

    GameListLoadTask(GameListController documentListController) {
        this.owner = documentListController;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return loadGameList((Void[]) params);
    }

    @Override
    protected void onCancelled() {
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
        owner.onLoadingChanged(true); // 显示界面等待加载画面 //
        super.onPreExecute();
    }


}
