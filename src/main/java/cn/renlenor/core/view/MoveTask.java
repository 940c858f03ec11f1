/*
 * Applies one board command on a background thread. doWork optionally loads SGF text and then
 * dispatches the command with its column, row and node. onPreExecute reports busy. Both
 * onPostExecute and onCancelled clear launcher.runningTask and report idle, which lets the
 * launcher accept a new task.
 */
package cn.renlenor.core.view;

import android.os.AsyncTask;

import cn.renlenor.core.GameNode;

import org.kp.proid.util.StringUtils;

class MoveTask extends AsyncTask {
    final TaskLauncher launcher;
    private GameNode move;
    private String text;
    private Runnable callback;

    MoveTask(TaskLauncher _launcher, GameNode _move, String _text, Runnable _callback) {
        super();
        launcher = _launcher;
        move = _move;
        text = _text;
        callback = _callback;
    }

    protected Integer doWork(Integer... commands) {
        if (!StringUtils.isEmpty(text))
            launcher.board.loadSgf(text, launcher.board.mode == 3);

        // Missing arguments default to command 0 and cell (-1, -1). launchNamed passes only the
        // command, so its column and row are always -1.
        int command = commands.length > 0 ? commands[0] : 0;
        int col = commands.length > 1 ? commands[1] : -1;
        int row = commands.length > 2 ? commands[2] : -1;

        // A command of zero or less dispatches nothing; any text has still been loaded.
        if (command > 0) {
            launcher.board.dispatchEvent(command, col, row, move, null);
        }
        return 0;
    }

    protected void finishTask(Integer result) {
        // The task is cleared before the callback runs, so the callback can launch the next task.
        launcher.runningTask.set(null);
        if (callback != null)
            callback.run();
        if (launcher.listener != null)
            launcher.listener.onBusyChanged(false);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doWork((Integer[]) params);
    }

    @Override
    protected void onCancelled() {
        launcher.runningTask.set(null);
        if (launcher.listener != null)
            launcher.listener.onBusyChanged(false);
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object o) {
        finishTask((Integer) o);
    }

    @Override
    protected void onPreExecute() {
        if (launcher.listener != null)
            launcher.listener.onBusyChanged(true);
        super.onPreExecute();
    }
}
