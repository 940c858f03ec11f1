/*
 * Shows a paged grid of game records, either the library or the user's own records (record_mode
 * 1). onCreate sets up the header for the chosen mode and posts a delayed runnable. initViews
 * builds the hotword buttons, the grid, a placeholder bitmap and the pager, then starts the first
 * RecordLoadTask. Searching, paging and hotwords all change query or pageIndex and then run a new
 * RecordLoadTask. The grid adapter, listeners and popup callbacks are each given the activity
 * itself.
 */
package cn.renlenor.play.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import cn.renlenor.core.view.GoPanView;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.RecordItem;
import cn.renlenor.play.ui.AsyncImageLoader;
import cn.renlenor.play.ui.DemoPopupHelper;
import cn.renlenor.play.ui.HeaderBar;
import cn.renlenor.play.ui.QueryPagerBar;
import cn.renlenor.play.ui.RecordItemClickListener;
import cn.renlenor.play.ui.RecordLoader;
import cn.renlenor.play.ui.SearchBar;
import cn.renlenor.play.ui.SearchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.DisplayUtils;
import org.kp.proid.widget.KFlowLayout;
import org.kp.proid.widget2.ItemPopup;

public class RecordPediaActivity extends BaseDialogActivity implements View.OnClickListener, RecordItemClickListener, SearchListener {

    /**
     * mine puts 1 into record_mode, which onCreate reads; any other value means library mode.
     */
    public static void start(final Context context, final boolean mine) {
        final Intent starter = new Intent(context, RecordPediaActivity.class);
        starter.putExtra("record_mode", mine ? 1 : 0);
        context.startActivity(starter);
    }

    private HeaderBar titleBar;
    private Handler handler;
    SearchBar searchBar;
    /**
     * 12 records per page on tablets (four columns) and 9 on phones (three columns), so each page
     * fills three rows.
     */
    int pageSize;
    /**
     * Zero-based; the jump dialog is given pageIndex + 1 as the page number shown.
     */
    int pageIndex;
    int pageCount;
    List records;
    LayoutInflater inflater;
    private GridView recordGrid;
    RecordPediaAdapter recordAdapter;
    AsyncImageLoader imageLoader;
    private RecordLoader recordUpdater;
    private TextView emptyHint;
    /**
     * A square sized to one grid cell, built in initViews.
     */
    Bitmap placeholder;
    QueryPagerBar queryPager;
    String query;
    /**
     * onResume reloads the mine list only once this is true.
     */
    AtomicBoolean loadedOnce;
    boolean mineMode;

    /**
     * Mine mode offers only delete. Library mode lists the event and both player names, rendered
     * from HTML. The record is attached as the popup's tag for the action callback.
     */
    final void showRecordMenu(final View v, int index) {
        final RecordItem ri = (RecordItem) records.get(index);
        ItemPopup.create(this, v, mineMode ? new CharSequence[]{getString(R.string.gamepan_tool_delete)} :
                new CharSequence[]{Html.fromHtml(ri.event), Html.fromHtml(ri.blackPlayer), Html.fromHtml(ri.whitePlayer)})
                .setTag(ri)
                .setListener(new RecordPediaItemActionCallback(this))
                .show();
    }

    void setLoading(final boolean running) {
        titleBar.setProgressVisible(running);
        // The empty-list hint reads "wait" while a load runs and "empty" after it.
        emptyHint.setText(getString(running ? R.string.wait_while : R.string.empty_list));
        showProgress(running, getString(R.string.wait_while));
    }

    final void initViews() {
        searchBar = new SearchBar();
        searchBar.init(findViewById(R.id.search_bar), this);
        final KFlowLayout grid = (KFlowLayout) findViewById(R.id.search_hotword_grid);
        final String[] words = getResources().getStringArray(R.array.record_search_hotword_array);
        final LayoutInflater li = LayoutInflater.from(this);
        for (final String word : words) {
            final View v = li.inflate(R.layout.search_hotwords_item, null);
            ((TextView) v.findViewById(android.R.id.text1)).setText(word);
            v.setOnClickListener(this);
            grid.addView(v);
        }
        records = new ArrayList<>();
        inflater = LayoutInflater.from(this);
        recordGrid = (GridView) findViewById(R.id.record_grid);
        // Cell width is a share of the screen width. A 1080-pixel phone gets 1080 * 2 / 9 = 240
        // px, and a 1200-pixel tablet gets 1200 / 6 = 200 px.
        final int pixel;
        if (DisplayUtils.isTablet) {
            pageSize = 12;
            recordGrid.setNumColumns(4);
            pixel = DisplayUtils.screenSize.x / 6;
        } else {
            pageSize = 9;
            recordGrid.setNumColumns(3);
            pixel = DisplayUtils.screenSize.x * 2 / 9;
        }
        placeholder = Bitmap.createBitmap(pixel, pixel, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(placeholder);
        // Without a board background the placeholder is a flat opaque fill. Otherwise the
        // background is drawn clipped to a square with 4-pixel rounded corners.
        if (null == GoPanView.background)
            c.drawColor(0xFFC08000);
        else {
            final Path p = new Path();
            p.addRoundRect(new RectF(0, 0, pixel, pixel), 4, 4, Path.Direction.CW);
            c.clipPath(p);
            GoPanView.background.draw(c);
        }
        emptyHint = (TextView) findViewById(R.id.empty_list_hint);
        recordGrid.setEmptyView(emptyHint);
        recordAdapter = new RecordPediaAdapter(this);
        recordGrid.setAdapter(recordAdapter);
        recordGrid.setOnItemClickListener(new RecordPediaItemClickListener(this));
        recordGrid.setOnItemLongClickListener(new RecordPediaItemLongClickListener(this));
        queryPager = new QueryPagerBar();
        queryPager.bindViews(findViewById(R.id.query_page_bar)).setPageClickListener(this);
        // Paging and the query are reset before the first load, which starts on page 0 with an
        // empty query.
        pageIndex = 0;
        pageCount = 0;
        query = "";
        queryPager.updateButtons(pageIndex, pageCount);
        queryPager.updateIndicator(pageIndex, pageCount);
        new RecordLoadTask(this, 0).execute(query);
        // The demo popup is shown only in library mode.
        if (!mineMode)
            DemoPopupHelper.showDemoPopup(this, 4);
    }

    /**
     * The loader is created on first use and reused for later updates.
     */
    final void startOnlineUpdate() {
        if (null == recordUpdater)
            recordUpdater = new RecordLoader(new RecordPediaDialogCallback(this));
        recordUpdater.startUpdate();
    }

    final void showCreateMenu() {
        ItemPopup.create(this, titleBar.getOptionImage(), new CharSequence[]{getString(R.string.record_create), getString(R.string.record_import), getString(R.string.record_export)})
                .setListener(new RecordPediaPopupCallback(this))
                .show();
    }

    @Override
    public void onRecordItemClick(View v, int position) {
        if (v.getId() == R.id.record_item_option) {
            showRecordMenu(v, position);
        }
    }

    @Override
    public void onSubmit(String keyword) {
        // Resubmitting the current keyword does nothing. A new keyword restarts from page 0.
        if (!query.equals(keyword)) {
            query = keyword;
            pageIndex = 0;
            pageCount = 0;
            new RecordLoadTask(this, 0).execute(query);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_prev_page: {
                // The page index changes before the load, and the task reads it together with the
                // current query.
                --pageIndex;
                new RecordLoadTask(this, 0).execute(query);
                return;
            }
            case R.id.query_next_page: {
                ++pageIndex;
                new RecordLoadTask(this, 0).execute(query);
                return;
            }
            case R.id.query_page_indicator: {
                queryPager.showJumpDialog(this, pageIndex + 1, pageCount, new RecordPediaPageSelectCallback(this));
                return;
            }
            case R.id.search_hotwords_item: {
                // A hotword is copied into the search bar and then handled exactly like a typed
                // search.
                final CharSequence kw = ((TextView) v.findViewById(android.R.id.text1)).getText();
                searchBar.setText(kw);
                onSubmit(kw.toString());
                return;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_pedia);
        // ADJUST_PAN pans the window rather than resizing the grid when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mineMode = 1 == getIntent().getIntExtra("record_mode", 0);
        handler = new Handler();
        titleBar = new HeaderBar();
        titleBar.bind(findViewById(R.id.header), new RecordPediaBackListener(this));
        if (mineMode) {
            titleBar.setOptionText(getString(R.string.record_mine_option));
            titleBar.setTitle(getString(R.string.title_record_mine));
            // Mine mode hides the search box, so its list is always loaded with an empty query.
            findViewById(R.id.record_search_box).setVisibility(View.GONE);
        } else {
            titleBar.setOptionText(getString(R.string.update_online));
            titleBar.setTitle(getString(R.string.title_record_pedia));
        }
        imageLoader = new AsyncImageLoader();
        loadedOnce = new AtomicBoolean(false);
        handler.postDelayed(new RecordPediaRefreshRunnable(this), 20);
    }

    @Override
    protected void onPause() {
        // The image loader is stopped while paused and restarted in onResume.
        imageLoader.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.start();
        // Returning to the mine list after the first load reloads page 0 with an empty query.
        // Library mode keeps its page and query.
        if (loadedOnce.get() && mineMode) {
            pageIndex = 0;
            pageCount = 0;
            query = "";
            new RecordLoadTask(this, 0).execute(query);
        }
    }
}
