/*
 * Runs the game engine off the UI thread for a game against the computer, choosing the job by
 * argument count. No arguments sets up or resumes a game, one runs a toolbar action (take back or
 * save), and two play the human's stone at a column and row and then the engine's reply. The
 * background step returns a message, empty when there is nothing to report, which onPostExecute
 * shows as a toast or, for a resignation, as a win popup. onPreExecute sets the busy flag and the
 * turn hint, and onPostExecute or onCancelled clears them.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.core.SgfGame;
import cn.renlenor.core.SgfUtil;
import cn.renlenor.core.Stone;
import cn.renlenor.play.R;
import cn.renlenor.play.model.RecordDb;
import cn.renlenor.play.ui.GoEngine;
import org.kp.proid.media.SoundPlayer;
import org.kp.proid.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

class RobotMoveTask extends AsyncTask<Integer, Integer, String> {
  final GnuGoPlayActivity gnuGoActivity;

  RobotMoveTask(GnuGoPlayActivity activity) {
    gnuGoActivity = activity;
  }

  /**
   * Asks the engine for a move of the colour to play and applies it. A resignation sets state 2
   * and returns the marker "resign". A pass is still added as a move but is tagged with a comment
   * and reported. An ordinary move only plays a sound and returns an empty string.
   */
  private String playComputerMove(GameBase game) {
    String ret = "";
    int color = game.getNextColor();
    Stone computerStone = gnuGoActivity.gameSession.genMove(color);
    // -11: the engine resigns, -12: the engine passes
    if (computerStone.col == -11) {
      gnuGoActivity.game.state = 2;
      ret = "resign";
    } else {
      game.addMove(computerStone.col, computerStone.row, color, 0);
      if (computerStone.col == -12) {
        game.currentNode.comment = "pass";
        ret = gnuGoActivity.getString(R.string.robot_move_pass);
      } else {
        SoundPlayer.getInstance().play(gnuGoActivity, R.raw.move);
      }
    }
    return ret;
  }

  @Override
  protected String doInBackground(Integer... params) {
    String ret = "";
    // The engine is created on first use and kept on the activity for later tasks.
    if (gnuGoActivity.gameSession == null) {
      gnuGoActivity.gameSession = new GoEngine();
    }
    GameBase game = gnuGoActivity.goPanController.getBoard();
    if (params.length == 0) {
      // State 0 marks a game that has not started; it must be read here, before state is set to 1
      // below.
      boolean newgame = (gnuGoActivity.game.state == 0);
      game.loadSgf(gnuGoActivity.game.sgf);
      if (newgame) {
        // A humanColor of 0 picks the player's colour at random: nextInt(1024) % 2 + 1 gives 1 or
        // 2.
        if (gnuGoActivity.game.humanColor == 0) {
          gnuGoActivity.game.humanColor = new Random(System.currentTimeMillis()).nextInt(1024)
              % 2 + 1;
        }
        gnuGoActivity.game.botColor = SgfUtil.invertColor(gnuGoActivity.game.humanColor);

        game.context.properties.put("EV", gnuGoActivity
            .getString(R.string.app_name_long));
        String robotName = gnuGoActivity.getString(R.string.robot_name);
        // botLevel indexes the level names, so it must lie within the array. Text from the first
        // '(' onward is cut, so "Level 3 (strong)" becomes "Level 3 ", while a '(' at index 0 is
        // kept.
        String levels[] = gnuGoActivity.getResources().getStringArray(R.array.robot_levels_array);
        String levelName = levels[gnuGoActivity.game.botLevel];
        int bracket = levelName.indexOf('(');
        if (bracket > 0) {
          levelName = levelName.substring(0, bracket);
        }
        // Only the robot's side gets a name and level, and the other side is blanked; a botColor
        // other than 1 or 2 leaves these properties unchanged.
        if (gnuGoActivity.game.botColor == 1) {
          game.context.properties.put("PB", robotName);
          game.context.properties.put("BR", levelName);
          game.context.properties.put("PW", "");
          game.context.properties.put("WR", "");
        } else if (gnuGoActivity.game.botColor == 2) {
          game.context.properties.put("PB", "");
          game.context.properties.put("BR", "");
          game.context.properties.put("PW", robotName);
          game.context.properties.put("WR", levelName);
        }
      }

      // The progress update sets state 1 on the UI thread and refreshes the game info before the
      // engine is set up.
      publishProgress(4);
      // With more than one handicap stone, white moves first.
      game.whiteFirst = (gnuGoActivity.game.handicap > 1);
      if (!newgame) {
        game.fireEvent(8711);
      }
      // A new game passes no stones, while a resumed game passes the current stones so that the
      // engine matches the board.
      List stones = gnuGoActivity.gameSession.setupBoard(gnuGoActivity.game, newgame ? null
          : game.stones);
      gnuGoActivity.game.state = 1;
      // The stones the engine returns are added to the root as colour 1, and then event 8711 is
      // fired, as on resume.
      if (newgame && gnuGoActivity.game.handicap > 1) {
        GameNode root = game.getRoot();
        Iterator iter = stones.iterator();
        while (iter.hasNext()) {
          Stone stone = (Stone) iter.next();
          stone.color = 1;
          root.stones.add(stone);
        }
        game.fireEvent(8711);
      }

      // If it is the engine's turn after setup, the engine moves at once.
      if (gnuGoActivity.game.botColor == game.getNextColor())
        ret = playComputerMove(game);
    } else if (params.length == 1) {
      int action = params[0];
      // A take-back runs only while state is 1. On success, event 8708 is dispatched and the
      // current node's children are cleared; on failure, a failure message is returned.
      if (action == R.id.gamepan_tool_retract && gnuGoActivity.game.state == 1) {
        if (gnuGoActivity.gameSession.undo()) {
          game.dispatchEvent(8708, 2, -1, null, null);
          game.currentNode.clearChildren();
        } else {
          ret = StringUtils.getStrings(gnuGoActivity, R.string.gamepan_tool_retract, R.string.failed);
        }
      } else if (action == R.id.gamepan_tool_save) {
        // A save builds a "key=value;..." profile from six game properties and stores it together
        // with the SGF text.
        SgfGame context = gnuGoActivity.goPanController.getBoard().context;
        StringBuilder profile = new StringBuilder();
        profile.append("EV=").append(context.getProperty("EV"));
        profile.append(";PB=").append(context.getProperty("PB"));
        profile.append(";BR=").append(context.getProperty("BR"));
        profile.append(";PW=").append(context.getProperty("PW"));
        profile.append(";WR=").append(context.getProperty("WR"));
        profile.append(";RE=").append(context.getProperty("RE"));
        RecordDb.saveRecord(0, profile.toString(), context.toSgf());
        ret = gnuGoActivity.getString(R.string.record_save_msg);
      }
    } else if (params.length == 2 && gnuGoActivity.game.state < 2) {
      int col = params[0];
      int row = params[1];
      int color = game.getNextColor();
      // The engine checks the move first, and only an accepted move is added to the board and
      // answered.
      if (gnuGoActivity.gameSession.playStone(col, row, color)) {
        SoundPlayer.getInstance().play(gnuGoActivity, R.raw.move);
        game.addMove(col, row, color, 0);
        ret = playComputerMove(game);
      } else {
        ret = gnuGoActivity.getString(R.string.robot_move_error);
      }
    }
    return ret;
  }

  @Override
  protected void onPostExecute(String result) {
    if (!StringUtils.isEmpty(result)) {
      // The engine resigning means the human won, so the win popup is shown and the marker is
      // replaced by readable text for the toast.
      if ("resign".equals(result)) {
        new GnuGoResultDialog(gnuGoActivity, gnuGoActivity.robotInfo, true).showPopup();
        result = gnuGoActivity.getString(R.string.robot_move_resign);
      }
      Toast.makeText(gnuGoActivity, result, Toast.LENGTH_LONG).show();
    }
    // Both the atomic flag and the activity's busy display are cleared so that board taps are
    // accepted again.
    gnuGoActivity.engineBusy.set(false);
    gnuGoActivity.setEngineBusy(false);
    gnuGoActivity.moveHint.setText(gnuGoActivity.getString(R.string.game_move_myturn));
    super.onPostExecute(result);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    // Marks the game as in progress before the displayed game info is refreshed.
    gnuGoActivity.game.state = 1;
    gnuGoActivity.updateGameInfo();
    super.onProgressUpdate(values);
  }

  @Override
  protected void onCancelled() {
    // A cancelled run clears the busy state just as a finished run does, so the board is not left
    // locked.
    gnuGoActivity.engineBusy.set(false);
    gnuGoActivity.setEngineBusy(false);
    gnuGoActivity.moveHint.setText(gnuGoActivity.getString(R.string.game_move_myturn));
    super.onCancelled();
  }

  @Override
  protected void onPreExecute() {
    // The flag is set here too, so every run blocks board taps until onPostExecute or onCancelled
    // clears it.
    gnuGoActivity.engineBusy.set(true);
    gnuGoActivity.setEngineBusy(true);
    gnuGoActivity.moveHint.setText(R.string.game_move_botturn);
    super.onPreExecute();
  }
}
