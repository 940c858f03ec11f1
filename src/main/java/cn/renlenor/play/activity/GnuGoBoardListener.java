/*
 * Sends board taps to a RobotMoveTask when a move is allowed, and refreshes the hint text on game
 * events while a game exists.
 */
package cn.renlenor.play.activity;

import cn.renlenor.core.GoGameEvent;
import cn.renlenor.core.view.BoardLayoutListener;

class GnuGoBoardListener implements BoardLayoutListener {
  final GnuGoPlayActivity gnuGoActivity;

  GnuGoBoardListener(GnuGoPlayActivity activity) {
    gnuGoActivity = activity;
  }

  @Override
  public void onBoardTap(int col, int row, int px, int py) {
    // state 1: game in progress; only empty points accept a move
    if (gnuGoActivity.game != null && gnuGoActivity.game.state == 1
        && !gnuGoActivity.engineBusy.get() && gnuGoActivity.goPanController.getBoard().stones[col][row] == 0) {
      // The flag is set before the task starts, so a second quick tap cannot start another task;
      // the task clears it when it finishes or is cancelled.
      gnuGoActivity.engineBusy.set(true);
      RobotMoveTask task = new RobotMoveTask(gnuGoActivity);
      task.execute(col, row);
    }
  }

  @Override
  public void onEvent(GoGameEvent event) {
    if (gnuGoActivity.game != null) {
      gnuGoActivity.updateHintInfo();
    }
  }
}
