/*
 * Loads a problem stage into ProblemStageActivity, with the loading step run by AsyncTask off the
 * UI thread. onPreExecute clears the message and marks the board as refreshing. doInBackground
 * swaps in the requested stage if it loads, records its id as the level progress and loads its SGF
 * into the board. onPostExecute resets the per-stage answer state, builds the title from the level
 * title, stage id and root comment, and schedules a count message. onCancelled only undoes the
 * refreshing state.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.ProblemStage;
import cn.renlenor.play.model.ProblemDb;
import cn.renlenor.play.ui.DemoPopupHelper;

import org.kp.proid.media.SoundPlayer;

class ProblemStageTask extends AsyncTask<Integer, String, Integer> {


    final ProblemStageActivity activity;

    ProblemStageTask(ProblemStageActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        activity.showMessage("");
        activity.refreshBoard(true);
        super.onPreExecute();
    }

    protected Integer doInBackground(Integer... params) {
        if (params.length > 0) {
            final int stageId = params[0];
            final ProblemStage stage = ProblemDb.loadStage(activity.problemLevel.id, stageId, activity.problemLevel.dbPath);
            // If the stage is missing or its id is 0 or less, the previous problemStage stays, so
            // the rest of the method reloads that stage. With no parameter at all, the current
            // stage is reloaded.
            if (stage != null && stage.id > 0) activity.problemStage = stage;
        }
        // Progress becomes the id of the stage just entered, even when it is lower than the stored
        // progress.
        activity.problemLevel.progress = activity.problemStage.id;
        ProblemDb.saveLevelProgress(activity, activity.problemLevel.id, activity.problemLevel.progress);
        activity.gameBoard.getBoard().loadSgf(activity.problemStage.content, true);
        activity.gameBoard.setOptionAndRefresh(5, false);
        activity.gameBoard.requestDraw(255);
        SoundPlayer.getInstance().play(activity, R.raw.problem_enter_stage);
        return activity.problemStage.id;
    }

    @Override
    protected void onCancelled() {
        activity.refreshBoard(false);
        super.onCancelled();
    }

    protected void onPostExecute(Integer result) {
        // Any stage with an id above 31 shows the demo popup with argument 1 before the stage is
        // set up.
        if (activity.problemStage.id > 31)
            DemoPopupHelper.showDemoPopup(activity, 1);
        activity.wrongCount = 0;
        activity.answerGiven = false;
        final String comment = activity.gameBoard.getBoard().getRoot().comment;
        final StringBuilder builder = new StringBuilder();
        builder.append(activity.getString(R.string.stage_title, activity.problemLevel.title, activity.problemStage.id));
        builder.append(" ").append(comment);
        activity.titleBar.setTitle(builder.toString());
        activity.gameBoard.reset();
        activity.showMessage(comment);
        activity.answerRevealed.set(false);
        activity.refreshBoard(false);
        // The count message is posted to the activity's handler 20 ms later, after the board
        // refresh state has been cleared.
        activity.handler.sendEmptyMessageDelayed(ProblemStageActivity.UI_MSG_COUNT_LOAD, 20L);
        super.onPostExecute(result);
    }
}
