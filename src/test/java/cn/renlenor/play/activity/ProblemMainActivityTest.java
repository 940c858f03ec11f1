/*
 * Robolectric tests that walk the Go problem flow: the home page tile opens the level list, a
 * level opens its paged stage grid, and a stage opens a board that judges taps. Each static helper
 * clicks on one screen, takes the intent that screen started, builds the next activity from it and
 * waits for its background load. The shared state is AppState.session, which is replaced before
 * every test, and the solved log in ProblemDb, which is cleared on opening. openProblems must run
 * first because it starts the app. ProblemRulesTest reuses tap, idle, popup and result.
 */
package cn.renlenor.play.activity;

import static cn.renlenor.play.activity.MainActivityTest.dialog;
import static cn.renlenor.play.activity.MainActivityTest.press;
import static cn.renlenor.play.activity.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.core.view.TaskLauncher;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.AppSettings;
import cn.renlenor.play.entry.ProblemLevel;
import cn.renlenor.play.entry.ProblemStage;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.ProblemDb;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.widget2.KPopupDialogFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Go problems, opened from the home page's problem tile. */
@RunWith(RobolectricTestRunner.class)
public class ProblemMainActivityTest {

    /**
     * Starts the app and presses the negative button on any start-up dialog so the home page takes
     * clicks. It clears the solved log so marks from an earlier test don't show, and sets
     * registered before the tile click so the screen opens for a registered session.
     */
    static ProblemMainActivity openProblems() throws Exception {
        MainActivity a = MainActivityTest.startApp();
        KPopupDialogFragment f = dialog(a);
        if (f != null)
            press(f, AlertDialog.BUTTON_NEGATIVE);
        ProblemDb.clearSolvedLogs(0);
        AppState.session.registered = true;
        a.findViewById(R.id.main_nav_problem).performClick();
        // Robolectric only records the intent that MainActivity started, so the problem screen is
        // built from that intent and set up here by hand.
        ProblemMainActivity p = Robolectric.buildActivity(ProblemMainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The level list loads in the background, so this polls until both levels are in.
        waitFor(() -> p.levels.size() == 2);
        return p;
    }

    /** The stage grid of the level at that position of the level list. */
    static ProblemLevelActivity openLevel(ProblemMainActivity p, int position) throws Exception {
        ((GridView) p.findViewById(R.id.problem_levels_grid)).performItemClick(null, position, 0);
        // Only a level with no sub-levels starts ProblemLevelActivity directly; position 1 opens a
        // picker dialog instead.
        ProblemLevelActivity l = Robolectric.buildActivity(ProblemLevelActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        // Ready once the page count is known and the first page of stages has loaded.
        waitFor(() -> l.pageCount > 0 && !l.stages.isEmpty());
        return l;
    }

    /**
     * Opens the stage at that grid position and waits until its SGF has been parsed into the board
     * (the root has a child) and the title bar's progress has gone.
     */
    static ProblemStageActivity openStage(ProblemLevelActivity l, int position) throws Exception {
        ((GridView) l.findViewById(R.id.problem_stages_grid)).performItemClick(null, position, 0);
        ProblemStageActivity s = Robolectric.buildActivity(ProblemStageActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
        waitFor(() -> s.gameBoard.getBoard().getRoot().firstChild != null && !s.titleBar.isProgressVisible());
        return s;
    }

    /** A tap on a board point, as the board view reports it. */
    static void tap(ProblemStageActivity s, int col, int row) {
        // Goes straight to the listener the board view calls, so taps need no screen geometry. A
        // fresh listener is built for each tap.
        new ProblemStageBoardListener(s).onBoardTap(col, row, 40, 40);
    }

    /**
     * Plays the point of a node's move, which is how the tests pick a move from the SGF tree.
     */
    static void tap(ProblemStageActivity s, GameNode node) {
        tap(s, node.move.col, node.move.row);
    }

    /** The stage's board task has ended: its TaskLauncher drops a command given while one runs. */
    static boolean idle(ProblemStageActivity s) throws Exception {
        // Reads the private field by name through reflection, so renaming moveHandler breaks every
        // test that waits on idle.
        Field f = ProblemStageActivity.class.getDeclaredField("moveHandler");
        f.setAccessible(true);
        return RecordPediaActivityTest.idle((TaskLauncher) f.get(s));
    }

    /** The first move of the root whose line ends in a leaf with that comment. */
    static GameNode line(GameBase game, String comment) {
        // Walks the root's children through nextSibling and follows only firstChild down to a
        // leaf, so only the main line of each branch is tested. The caller must pass a comment
        // some line ends with, because the loop has no end condition of its own.
        for (GameNode n = game.getRoot().firstChild; ; n = n.nextSibling) {
            GameNode leaf = n;
            while (leaf.firstChild != null)
                leaf = leaf.firstChild;
            // Calling equals on the argument keeps a leaf that has a null comment from throwing.
            if (comment.equals(leaf.comment))
                return n;
        }
    }

    /**
     * The most recent popup window Robolectric saw in the application; null until one has shown.
     * result() and the countdown test read it.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the result popup and returns its image level: 1 passed, 0 failed. */
    static int result() throws Exception {
        // Polls because the result popup can appear after a background task. The popup's image
        // drawable level carries the outcome.
        waitFor(() -> popup() != null && popup().isShowing());
        return ((ImageView) popup().getContentView().findViewById(R.id.problem_result_image)).getDrawable().getLevel();
    }

    static ProblemStage stage(ProblemLevelActivity l, int i) {
        return (ProblemStage) l.stages.get(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A depth-first search for the first EditText under v. It returns null when there is none. The
     * dialogs used here build their input field in code, so it is found this way rather than by
     * id.
     */
    static EditText edit(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null)
                return e;
        }
        return null;
    }

    /**
     * AppState.session is static and outlives a single test, so a new one stops flags such as
     * registered and countdown from carrying over.
     */
    @Before
    public void freshSession() {
        AppState.session = new AppSettings();
    }

    @Test
    public void levelListAndSubLevelPicker() throws Exception {
        ProblemMainActivity p = openProblems();
        GridView grid = (GridView) p.findViewById(R.id.problem_levels_grid);
        // Inflates the adapter's view for the first level directly rather than relying on the grid
        // having laid out its children.
        View item = p.levelAdapter.getView(0, null, grid);
        assertEquals("入门·点眼", text(item, R.id.level_item_title));
        assertEquals("22 题", text(item, R.id.level_item_stagecnt));
        // The first level has no sub-levels, so a click starts the stage grid at once, with its 22
        // stages in the parcelled level.
        grid.performItemClick(item, 0, 1);
        assertEquals(22, ((ProblemLevel) shadowOf(p).getNextStartedActivity().getParcelableExtra("problem_level")).stageCount);
        // The second level has sub-levels, so a click opens a picker dialog. Choosing that
        // dialog's position 1 starts the stage grid for the level whose database is level4.db.
        grid.performItemClick(null, 1, 2);
        GridView subs = (GridView) dialog(p).getViewById(R.id.problem_sublevels_grid);
        assertEquals("杀棋", text(subs.getAdapter().getView(1, null, subs), R.id.level_item_title));
        subs.performItemClick(null, 1, 4);
        Intent it = shadowOf(p).getNextStartedActivity();
        assertEquals(ProblemLevelActivity.class.getName(), it.getComponent().getClassName());
        assertTrue(((ProblemLevel) it.getParcelableExtra("problem_level")).dbPath.endsWith("problem/level4.db"));
    }

    @Test
    public void stageGridPagesMarksAndJumps() throws Exception {
        ProblemMainActivity p = openProblems();
        // Marks stage 2 of level 1 solved and saves level 1's progress as stage 3. Below, the
        // second tile shows clear-flag level 120, and the third tile (position 2) is the selected
        // one.
        ProblemDb.recordSolved(1, 2);
        ProblemDb.saveLevelProgress(p, 1, 3);
        ProblemLevelActivity l = openLevel(p, 0);
        int size = l.pageSize;
        // 22 stages in two pages means the page size is at least 11 and under 22. The second page
        // then holds 22 - size stages, starting at id size + 1.
        assertEquals(2, l.pageCount);
        assertEquals(size, l.stages.size());
        assertEquals("1/2", text(l, R.id.query_page_indicator));
        GridView grid = (GridView) l.findViewById(R.id.problem_stages_grid);
        View first = l.stageAdapter.getView(0, null, grid);
        View second = l.stageAdapter.getView(1, null, grid);
        assertEquals(0, ((ImageView) first.findViewById(R.id.stage_item_clearflag)).getDrawable().getLevel());
        assertEquals(120, ((ImageView) second.findViewById(R.id.stage_item_clearflag)).getDrawable().getLevel());
        assertFalse(first.findViewById(R.id.level_item_index).isSelected());
        assertTrue(l.stageAdapter.getView(2, null, grid).findViewById(R.id.level_item_index).isSelected());
        ImageView thumb = (ImageView) first.findViewById(R.id.stage_item_gopan);
        // Tiles first show l.background, and this waits for the thumbnail task to put a drawn
        // board in its place.
        waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap() != l.background);

        l.findViewById(R.id.query_next_page).performClick();
        waitFor(() -> l.stages.size() == 22 - size);
        assertEquals("2/2", text(l, R.id.query_page_indicator));
        assertEquals(size + 1, stage(l, 0).id);
        l.findViewById(R.id.query_prev_page).performClick();
        waitFor(() -> stage(l, 0).id == 1);
        // the jump dialog refuses an empty or out-of-range page
        for (String page : new String[] {"3", "", "0", "2"}) {
            // Checked before each entry: "3", "" and "0" each leave the grid on page 0. Only the
            // final "2" moves it, which the wait after the loop confirms.
            assertEquals(0, l.pageIndex);
            l.findViewById(R.id.query_page_indicator).performClick();
            KPopupDialogFragment f = dialog(l);
            edit(f.getDialog().getWindow().getDecorView()).setText(page);
            press(f, AlertDialog.BUTTON_POSITIVE);
        }
        waitFor(() -> stage(l, 0).id == size + 1);
    }

    @Test
    public void stageJudgesMovesAndRecordsTheSolvedOne() throws Exception {
        ProblemLevelActivity l = openLevel(openProblems(), 0);
        ProblemStageActivity s = openStage(l, 0);
        GameBase game = s.gameBoard.getBoard();
        assertEquals("黑先杀白", text(s, R.id.gamepan_info));
        // a right move is answered from the SGF; its line's leaf passes and is recorded
        GameNode right = line(game, "right");
        tap(s, right);
        // Waits for the SGF reply to become the current node and for the board task to end,
        // because TaskLauncher drops a tap made while a task runs.
        waitFor(() -> game.currentNode == right.firstChild && idle(s));
        tap(s, right.firstChild.firstChild);
        assertEquals(1, result());
        // the save runs as a background task
        waitFor(() -> ((ProblemStage) ProblemDb.loadStagePage(1, l.level.dbPath, 4, 0, 0).items.get(0)).seconds == 120);
        popup().getContentView().performClick();
        // Clicking the passed popup loads the next stage, so the rest of the test plays stage 2.
        waitFor(() -> s.problemStage.id == 2 && !popup().isShowing() && !s.titleBar.isProgressVisible());
        // a line that ends in "wrong" fails; redo from the popup
        tap(s, line(game, "wrong"));
        assertEquals(0, result());
        waitFor(() -> idle(s));
        popup().getContentView().performClick();
        // After a failure, clicking the popup redoes the stage, bringing the board back to the
        // root.
        waitFor(() -> game.currentNode == game.getRoot() && !popup().isShowing() && idle(s));
        // two wrong moves show the location hint, the third fails
        View hint = s.findViewById(R.id.gamepan_location);
        // First wrong tap: the location hint shows, then hides once the main looper has run two
        // seconds. The second and third wrong taps follow, and the third fails the stage.
        tap(s, 9, 9);
        assertEquals(View.VISIBLE, hint.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, hint.getVisibility());
        tap(s, 9, 9);
        tap(s, 9, 10);
        assertEquals(0, result());
        // Stage 2 was failed, not solved, so its item on the same page still reads 0.
        assertEquals(0, ((ProblemStage) ProblemDb.loadStagePage(1, l.level.dbPath, 4, 0, 0).items.get(1)).seconds);
    }

    @Test
    public void stageToolbar() throws Exception {
        ProblemLevelActivity l = openLevel(openProblems(), 0);
        ProblemStageActivity s = openStage(l, 0);
        GameBase game = s.gameBoard.getBoard();
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_next_stage));
        // Also waits for prev to be enabled, since the toolbar is updated after the new stage
        // loads.
        waitFor(() -> s.problemStage.id == 2 && s.toolbar.getItem(R.id.gamepan_tool_prev_stage).enabled);
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_prev_stage));
        waitFor(() -> s.problemStage.id == 1 && !s.titleBar.isProgressVisible());
        // stage 1 is the first: no stage before it to go to
        assertFalse(s.toolbar.getItem(R.id.gamepan_tool_prev_stage).enabled);
        // hint on and off
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_hint));
        // The hint tool switches board flag 4 on and, on a second click, off.
        assertTrue(s.gameBoard.isFlagSet(4));
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_hint));
        assertFalse(s.gameBoard.isFlagSet(4));
        // redo after a move goes back to the problem
        GameNode right = line(game, "right");
        tap(s, right);
        waitFor(() -> game.currentNode == right.firstChild && idle(s));
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_redo));
        waitFor(() -> game.currentNode == game.getRoot() && idle(s));
        // the answer plays the right line to its end, and is not recorded as solved
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_answer));
        // The answer plays the right line to its leaf and reports a pass, but is not saved. Item
        // 0's seconds stay 0 once answerRevealed has been cleared.
        waitFor(() -> "right".equals(game.currentNode.comment));
        assertEquals(1, result());
        waitFor(() -> !s.answerRevealed.get());
        assertEquals(0, ((ProblemStage) ProblemDb.loadStagePage(1, l.level.dbPath, 4, 0, 0).items.get(0)).seconds);
        popup().dismiss();
        // try: free moves, then the problem back unchanged
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_try));
        // In try mode the board's mode is 1, and a tap places a stone freely. Leaving try restores
        // mode 3, clears the stone and rebuilds the problem tree from the root.
        assertEquals(1, game.mode);
        tap(s, 9, 9);
        waitFor(() -> game.stones[9][9] != 0);
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_try));
        waitFor(() -> game.mode == 3 && game.stones[9][9] == 0 && game.currentNode == game.getRoot()
                && game.getRoot().firstChild != null);
    }

    @Test
    public void countdownHoldsTheBoardFirst() throws Exception {
        ProblemLevelActivity l = openLevel(openProblems(), 0);
        // Set before the stage opens, because the countdown popup is shown as the stage loads.
        AppState.session.countdown = 2;
        ProblemStageActivity s = openStage(l, 0);
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow p = popup();
        assertTrue(text(p.getContentView(), R.id.problem_countdown_text).contains("秒后再解答"));
        // a touch outside it (on the board) is refused while seconds remain
        View decor = (View) p.getContentView().getRootView();
        // A touch at negative coordinates falls outside the popup. It is refused while the
        // countdown has time left.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10, -10, 0));
        assertTrue(p.isShowing());
        // Three seconds is longer than the two-second countdown, so the popup closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(p.isShowing());
        // the next stage counts again; BACK then leaves the screen
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_next_stage));
        waitFor(() -> p.isShowing());
        View frame = p.getContentView().getRootView();
        // BACK is sent as a down and an up to the popup's frame. While the countdown runs, it
        // finishes the whole stage screen.
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
    }

    @Test
    public void resetClearsTheLevelsSolvedMarks() throws Exception {
        ProblemMainActivity p = openProblems();
        // Stage 1 is solved before the grid opens, so its first tile loads with 120. The header
        // option resets the level, and the grid reloads with 0.
        ProblemDb.recordSolved(1, 1);
        ProblemLevelActivity l = openLevel(p, 0);
        assertEquals(120, stage(l, 0).seconds);
        l.findViewById(R.id.header_option).performClick();
        waitFor(() -> stage(l, 0).seconds == 0);
    }
}
