/*
 * Runs at most one MoveTask at a time against the board. runningTask is non-null while a task is
 * in flight, and launch calls made meanwhile are silently dropped. The task itself clears
 * runningTask when it finishes or is cancelled. launchNamed passes its string as SGF text to load,
 * with the parameter as the command.
 */
package cn.renlenor.core.view;

import java.util.concurrent.atomic.AtomicReference;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;

/**
 * 任务启动器
 *
 */
public class TaskLauncher {

    GameBase board;
    AtomicReference runningTask;
    BusyListener listener;

    public TaskLauncher(GameBase aBoard, BusyListener listener) {
        board = aBoard;
        runningTask = new AtomicReference(null);
        this.listener = listener;
    }

    public GameBase getBoard() {
        return board;
    }

    public void launchCommand(int command) {
        launchMoveThen(command, -1, -1, null, null);
    }

    public void launchMove(int command, int col, int row, GameNode node) {

        launchMoveThen(command, col, row, node, null);
    }

    public void launchMoveThen(int command, int col, int row, GameNode node, Runnable r) {
        // Ignored while another task is still registered.
        if (runningTask.get() == null) {

            runningTask.set(new MoveTask(this, node, "", r));
            ((MoveTask) runningTask.get()).execute(new Integer[]{command, col, row});
        }
    }

    public void launchNamed(String cmd, int param, Runnable r) {
        if (runningTask.get() == null) {
            runningTask.set(new MoveTask(this, null, cmd, r));
            ((MoveTask) runningTask.get()).execute(new Integer[]{param});
        }
    }
}
