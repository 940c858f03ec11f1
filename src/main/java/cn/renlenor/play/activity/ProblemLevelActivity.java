/*
 * Shows the stages of one problem level as a paged grid. onCreate reads the ProblemLevel from the
 * intent and posts a ProblemLevelReloadTask to run 20 ms later. setupGrid sizes the cells from the
 * screen, draws a shared rounded background bitmap, picks a page size and loads the first page
 * with ProblemStageLoadTask. The page buttons change pageIndex and run that task again. The image
 * loader runs only while the activity is resumed, and onResume reloads the page once needsReload
 * has been set.
 */
package cn.renlenor.play.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.renlenor.core.view.GoPanView;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.ProblemLevel;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.AsyncImageLoader;
import cn.renlenor.play.ui.HeaderBar;
import cn.renlenor.play.ui.QueryPagerBar;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.DisplayUtils;
import org.kp.proid.widget2.KPopupDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ProblemLevelActivity extends BaseDialogActivity implements View.OnClickListener {
    private HeaderBar header;
    private GridView stageGrid;
    ProblemStageAdapter stageAdapter;
    LayoutInflater inflater;
    QueryPagerBar pageBar;
    Bitmap background;

    /**
     * Holds the stages of the loaded page. pageIndex is 0-based and pageCount is the total number
     * of pages.
     */
    List stages;
    int pageSize, pageIndex, pageCount;
    AsyncImageLoader imageLoader;
    private Handler handler;
    private boolean needsReload;

    ProblemLevel level;

    final void setLoading(boolean running) {
        header.setProgressVisible(running);
        showProgress(running, getString(R.string.wait_while));
        updatePageBar(running);
    }

    /**
     * While a load runs, the bar gets zero for both the index and the count. Otherwise it gets the
     * real values.
     */
    private void updatePageBar(boolean running) {
        pageBar.updateButtons(running ? 0 : pageIndex, running ? 0 : pageCount);
    }

    final void setupGrid() {
        stageGrid = (GridView) findViewById(R.id.problem_stages_grid);
        stageAdapter = new ProblemStageAdapter(this);
        // Four cells per screen width, with 16dp margin taken off each icon. On a 1080px-wide
        // screen at density 3 this gives boxSize 270 and iconSize 270 - 48 = 222.
        int boxSize = (DisplayUtils.screenSize.x / 4);
        stageAdapter.iconSize = boxSize - DisplayUtils.dpToPx(16);
        background = Bitmap.createBitmap(stageAdapter.iconSize, stageAdapter.iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, stageAdapter.iconSize, stageAdapter.iconSize),
                stageAdapter.iconSize / 8, stageAdapter.iconSize / 8, Path.Direction.CW);
        canvas.clipPath(path);
        // Draws a fixed opaque color when the board has no shared background. Otherwise the
        // clipped bitmap gets the board's background drawable.
        if (GoPanView.background == null) {
            canvas.drawColor(0xFFC08000);
        } else {
            GoPanView.background.draw(canvas);
        }

        // Tall screens get bigger pages. A height of 1920 gives 1920 / 270 = 7 rows, which is more
        // than 6, so the page size is 20. A height of 1600 gives 5 rows and a page size of 16.
        pageSize = DisplayUtils.screenSize.y / boxSize > 6 ? 20 : 16;
        pageIndex = 0;
        pageCount = 0;

        stageGrid.setAdapter(stageAdapter);
        stageGrid.setOnItemClickListener(new ProblemLevelItemClickListener(this));
        stageGrid.setEmptyView(findViewById(R.id.empty_list_hint));

        pageBar = new QueryPagerBar();
        pageBar.bindViews(findViewById(R.id.query_page_bar)).setPageClickListener(this);

        // From this point onResume reloads the current page.
        needsReload = true;
        new ProblemStageLoadTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.query_prev_page) {
            // Prev does nothing on the first page, and Next does nothing on the last page, so
            // pageIndex stays between 0 and pageCount - 1.
            if (pageIndex > 0) {
                --pageIndex;
                new ProblemStageLoadTask(this).execute();
            }
        } else if (v.getId() == R.id.query_next_page) {
            if (pageIndex < pageCount - 1) {
                ++pageIndex;
                // In a demo session, index 3 (the fourth page) and the pages after it are blocked.
                if (AppState.session.demo && pageIndex > 2) {
                    // the blocked page is not loaded, so stay on the current one
                    --pageIndex;
                    KPopupDialogFragment.showMessage(this, getString(R.string.info), "请购买正式版");
                } else {
                    new ProblemStageLoadTask(this).execute();
                }
            }
        } else if (v.getId() == R.id.query_page_indicator) {
            // The dialog gets a 1-based page number. The choice comes back through
            // ProblemLevelSelectListener.
            pageBar.showJumpDialog(this, pageIndex + 1, pageCount, new ProblemLevelSelectListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_level);
        handler = new Handler();
        // Stays false until setupGrid runs, so the first onResume does not start a load before the
        // grid exists.
        needsReload = false;

        // The level is used right away for the title, so the extra must be present.
        // ProblemMainActivity.openLevel sets it.
        level = getIntent().getParcelableExtra("problem_level");
        stages = new ArrayList();
        inflater = LayoutInflater.from(this);
        imageLoader = new AsyncImageLoader();

        header = new HeaderBar();
        header.bind(findViewById(R.id.header), new ProblemLevelClickListener(this));
        header.setOptionIcon(R.drawable.ic_cancel);
        header.setOptionText(getString(R.string.sys_btn_cleanup));
        header.setTitle(level.title);

        handler.postDelayed(new ProblemLevelReloadTask(this), 20);
    }

    @Override
    protected void onPause() {
        imageLoader.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.start();
        if (needsReload) {
            // Clears the page count before reloading, so the page bar shows no pages until the
            // load sets it again.
            pageCount = 0;
            new ProblemStageLoadTask(this).execute();
        }
    }
}
