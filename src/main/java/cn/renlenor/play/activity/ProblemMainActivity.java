/*
 * Lists the problem levels in a grid and opens the one the user picks. onCreate binds the adapter
 * to the levels list, sets up the header and its task option, resets ProblemDb.currentLevel to 0,
 * and then runs ProblemLevelLoadTask. A level with sublevels opens a popup; any other level opens
 * ProblemLevelActivity.
 */
package cn.renlenor.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.GridView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.ProblemLevel;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.ProblemDb;
import cn.renlenor.play.ui.HeaderBar;
import cn.renlenor.play.ui.ProblemTaskHelper;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class ProblemMainActivity extends BaseDialogActivity {

    /**
     * 标题条
     */
    private HeaderBar header;

    private GridView levelGrid;
    ProblemLevelAdapter levelAdapter;

    LayoutInflater inflater;

    ProblemTaskHelper taskHelper;
    List levels;

    /**
     * Checks for both null and empty, so a level with an empty sublevel list opens its stage grid
     * instead of an empty popup.
     */
    void openLevel(ProblemLevel lvl) {
        if (lvl.subLevels != null && !lvl.subLevels.isEmpty()) {
            new ProblemSublevelPopup(ProblemMainActivity.this, lvl.subLevels).show();
        } else {
            Intent it = new Intent(ProblemMainActivity.this, ProblemLevelActivity.class);
            // ProblemLevelActivity reads this extra in onCreate under the same key and needs it to
            // be present.
            it.putExtra("problem_level", lvl);
            startActivity(it);
        }
    }

    /*
    * 加载进度框
    * */
    final void setLoading(boolean loading) {
        header.setProgressVisible(loading);
        // The progress text joins the "checking" and "please wait" strings.
        showProgress(loading, StringUtils.getStrings(this, R.string.problem_checking, R.string.wait_while));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_main);
        levels = new ArrayList();
        inflater = LayoutInflater.from(this);

        header = new HeaderBar();
        header.bind(findViewById(R.id.header), new ProblemMainBackListener(this));
        header.setTitle(getString(R.string.title_problems));

        taskHelper = new ProblemTaskHelper();

        levelGrid = (GridView) findViewById(R.id.problem_levels_grid);
        // The adapter shares the levels list, so whatever is later put into levels is what the
        // grid shows.
        levelAdapter = new ProblemLevelAdapter(this, levels);
        levelGrid.setAdapter(levelAdapter);
        levelGrid.setOnItemClickListener(new ProblemMainItemClickListener(this));

        // The task option, with its plus icon and text, is shown and set up only when tasks are
        // enabled for the session.
        header.setOptionVisible(AppState.session.taskEnabled);
        ProblemDb.currentLevel = 0;
        if (AppState.session.taskEnabled) {
            header.setOptionIcon(R.drawable.ic_plus);
            header.setOptionText(getString(R.string.problem_task_start));
        }
        taskHelper.bindHeader(this, header, true);

        // Cleared before the load task starts.
        cancelable = false;
        new ProblemLevelLoadTask(this).execute();
    }
}
