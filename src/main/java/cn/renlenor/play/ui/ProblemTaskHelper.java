/*
 * bindHeader records the activity and the level passed in the intent. showPanel starts a task when
 * ProblemDb.currentLevel is 0 and then pops up a thumbnail of the current task stage. finishTask
 * clears the task state, which lives in static ProblemDb fields and AppState.session.taskMode and
 * is shared with other screens.
 */
package cn.renlenor.play.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.renlenor.core.view.GoPanView;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.ProblemLevel;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.ProblemDb;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.DisplayUtils;
import org.kp.proid.widget2.KPopupDialogFragment;

import java.util.List;

/**
 * 闯关任务：在关卡的小关卡里随机排序，直到解出目标小关卡（ProblemDb.taskGoalStage）
 */
public class ProblemTaskHelper {
    private BaseDialogActivity activity;
    private ProblemLevel level;

    /**
     * mainScreen is true on the problem home, whose option the activity sets up itself. On a
     * stage the option shows only while a task runs.
     */
    public void bindHeader(BaseDialogActivity activity, HeaderBar header, boolean mainScreen) {
        this.activity = activity;
        // Null when the intent carries no level; getStageImage then falls back to the first level.
        level = activity.getIntent().getParcelableExtra("problem_level");
        if (!mainScreen) {
            header.setOptionVisible(AppState.session.taskMode);
        }
    }

    /**
     * Starts a task when none runs, then shows the stage the task is on.
     */
    public void showPanel() {
        if (ProblemDb.currentLevel == 0) {
            ProblemDb.setCurrentLevel(ProblemDb.randomLevel());
            AppState.session.taskMode = true;
        }
        ImageView image = new ImageView(activity);
        image.setImageBitmap(getStageImage(ProblemDb.currentTaskStage()));
        KPopupDialogFragment.newInstance(activity, 0, null)
                .setTitle(activity.getString(R.string.problem_task_start))
                .setCustomView(image).setCancelableButton(true).showDialog();
    }

    /**
     * Thumbnail of a stage of the bound level, or of the first level on the problem home.
     */
    public Bitmap getStageImage(int stageId) {
        // The fallback is kept in level for later calls. With no levels at all, the result is
        // null.
        if (level == null) {
            List levels = ProblemDb.getLevels(activity);
            if (levels.isEmpty()) return null;
            level = (ProblemLevel) levels.get(0);
        }
        // The thumbnail is a square a third of the screen width, e.g. 360 px on a 1080 px wide
        // screen.
        int size = DisplayUtils.screenSize.x / 3;
        return GoPanView.renderGame(3, ProblemDb.loadStage(level.id, stageId, level.dbPath).content, size, size, size / 8);
    }

    /**
     * Setting currentLevel to 0 makes the next showPanel start a new task.
     */
    public void finishTask() {
        AppState.session.taskMode = false;
        ProblemDb.currentLevel = 0;
        ProblemDb.taskGoalStage = 0;
    }
}
