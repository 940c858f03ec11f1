/*
 * Robolectric tests of the rules below the problem screens: how ProblemDb splits a level's stages
 * into pages, how it keeps one solved mark per level and stage, how it attaches sub-levels, and
 * how a stage judges a line. The database tests call ProblemDb directly against the level1.db
 * installed by app start-up. The judging tests build a stage activity from a hand-written SGF and
 * drive it with ProblemMainActivityTest's tap, result and idle helpers.
 */
package cn.renlenor.play.activity;

import static cn.renlenor.play.activity.MainActivityTest.waitFor;
import static cn.renlenor.play.activity.ProblemMainActivityTest.idle;
import static cn.renlenor.play.activity.ProblemMainActivityTest.popup;
import static cn.renlenor.play.activity.ProblemMainActivityTest.result;
import static cn.renlenor.play.activity.ProblemMainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.AppSettings;
import cn.renlenor.play.entry.PagedList;
import cn.renlenor.play.entry.ProblemLevel;
import cn.renlenor.play.entry.ProblemStage;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.ProblemDb;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.AppConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the problems' paging, progress and judging rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProblemRulesTest {
    /**
     * Path of level 1's database, set in the setup method once start-up has run.
     */
    String db;

    @Before
    public void installedData() throws Exception {
        AppState.session = new AppSettings();
        // The app is started before db is used, so the installed level databases are in place. The
        // solved log is then cleared, so every test starts with no marks.
        MainActivityTest.startApp();
        ProblemDb.clearSolvedLogs(0);
        db = AppConfig.appDataDir + "problem/level1.db";
    }

    static int[] ids(PagedList page) {
        int[] r = new int[page.items.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = ((ProblemStage) page.items.get(i)).id;
        return r;
    }

    @Test
    public void pagesCountTheirRemainderAndDemoGetsTwo() {
        AppState.session.registered = true;
        // Level 1 has 22 stages: a page size of 16 gives 2 pages, and 22 or 30 give 1. The page
        // count is rounded up.
        assertEquals(2, ProblemDb.loadStagePage(1, db, 16, 0, 0).pageCount);
        assertEquals(1, ProblemDb.loadStagePage(1, db, 22, 0, 0).pageCount);
        assertEquals(1, ProblemDb.loadStagePage(1, db, 30, 0, 0).pageCount);
        // Page index 4 with a page size of 5 covers stages 21 to 25. Only 21 and 22 exist, so the
        // last page holds the remainder.
        assertEquals("[21, 22]", java.util.Arrays.toString(ids(ProblemDb.loadStagePage(1, db, 5, 4, 5))));
        AppState.session.demo = true;
        // In demo mode, page index 1 still returns a full page of 5, but page index 2 returns
        // nothing, so demo gets two pages.
        assertEquals(5, ProblemDb.loadStagePage(1, db, 5, 1, 5).items.size());
        assertEquals(0, ProblemDb.loadStagePage(1, db, 5, 2, 5).items.size());
    }

    @Test
    public void solvedMarksAreOnePerLevelAndStage() {
        ProblemDb.recordSolved(1, 5);
        ProblemDb.recordSolved(1, 6);
        // Recording the same stage twice must not add a second row, which the count query below
        // checks.
        ProblemDb.recordSolved(1, 6);
        // A mark for level 3, stage 1 must not mark stage 1 of level 1, whose tile below still
        // reads 0.
        ProblemDb.recordSolved(3, 1);
        PagedList first = ProblemDb.loadStagePage(1, db, 5, 0, 0);
        PagedList second = ProblemDb.loadStagePage(1, db, 5, 1, 5);
        assertEquals(0, ((ProblemStage) first.items.get(0)).seconds);
        // Page items are in id order, so item 4 of the first page is stage 5, and item 0 of the
        // second page is stage 6.
        assertEquals(120, ((ProblemStage) first.items.get(4)).seconds);
        assertEquals(120, ((ProblemStage) second.items.get(0)).seconds);
        assertEquals(0, ((ProblemStage) second.items.get(1)).seconds);
        SQLiteDatabase log = SQLiteDatabase.openDatabase(AppConfig.appDataDir + "problem_log.db", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = log.rawQuery("SELECT count(*) FROM cngo_problem_log WHERE level_id=1 AND sid=6", null);
        c.moveToNext();
        assertEquals(1, c.getInt(0));
        c.close();
        log.close();
    }

    @Test
    public void subLevelsJoinTheLevelBeforeThem() throws Exception {
        File xml = new File(AppConfig.appDataDir + "t.xml");
        FileWriter w = new FileWriter(xml);
        // A sub_level before any level is dropped. Level 5 takes sub-level 6, and level 7 takes
        // sub-levels 8 and 10. The database attribute resolves under problem/.
        w.write("<levels><sub_level id=\"9\"/><level id=\"5\" title=\"a\" database=\"x.db\"/><sub_level id=\"6\"/>"
                + "<level id=\"7\"/><sub_level id=\"8\"/><sub_level id=\"10\"/></levels>");
        w.close();
        List<ProblemLevel> levels = ProblemDb.parseLevels(RuntimeEnvironment.getApplication(), xml.getPath());
        assertEquals(2, levels.size());
        assertEquals(5, levels.get(0).id);
        assertTrue(levels.get(0).dbPath.endsWith("problem/x.db"));
        assertEquals(6, levels.get(0).subLevels.get(0).id);
        assertEquals(2, levels.get(1).subLevels.size());
    }

    /** A stage of the given SGF, opened as the level grid opens one. */
    static ProblemStageActivity stage(String sgf) throws Exception {
        // A one-stage level whose SGF text is carried in the intent, as the level grid passes it,
        // so the stage needs no database.
        ProblemLevel level = new ProblemLevel();
        level.id = 9;
        level.stageCount = 1;
        ProblemStage stage = new ProblemStage();
        stage.id = 1;
        stage.content = sgf;
        Intent it = new Intent().putExtra("problem_level", level).putExtra("problem_stage", stage);
        it.setClassName("cn.renlenor.play", ProblemStageActivity.class.getName());
        ProblemStageActivity s = Robolectric.buildActivity(ProblemStageActivity.class, it).setup().get();
        waitFor(() -> s.gameBoard.getBoard().getRoot().firstChild != null && !s.titleBar.isProgressVisible());
        return s;
    }

    /**
     * The result popup is dismissed first, then the board is redone. The helper waits for the root
     * and an idle board task before the next tap.
     */
    static void redo(ProblemStageActivity s) throws Exception {
        popup().dismiss();
        s.onToolClick(s.toolbar.getItem(R.id.gamepan_tool_redo));
        GameBase game = s.gameBoard.getBoard();
        waitFor(() -> game.currentNode == game.getRoot() && idle(s));
    }

    @Test
    public void onlyALeafCommentedWrongFails() throws Exception {
        // Only the first line's leaf mentions wrong, and it fails even with spaces and a capital
        // letter. "RIGHT!" passes, and the third line's uncommented leaf passes after the SGF
        // reply.
        ProblemStageActivity s = stage("(;SZ[19]AB[ba][ab][cb]AW[bb]C[q](;B[bc]C[ Wrong ])(;B[cc]C[RIGHT!])(;B[dd];W[ee];B[ff]))");
        GameNode first = s.gameBoard.getBoard().getRoot().firstChild;
        tap(s, first);
        assertEquals(0, result());
        redo(s);
        tap(s, first.nextSibling);
        assertEquals(1, result());
        redo(s);
        GameNode third = first.nextSibling.nextSibling;
        tap(s, third);
        waitFor(() -> s.gameBoard.getBoard().currentNode == third.firstChild && idle(s));
        tap(s, third.firstChild.firstChild);
        assertEquals(1, result());
    }

    @Test
    public void aRightMoveResetsTheWrongCount() throws Exception {
        ProblemStageActivity s = stage("(;SZ[19]AB[ba][ab][cb]AW[bb]C[q](;B[dd];W[ee];B[ff]C[right]))");
        GameNode move = s.gameBoard.getBoard().getRoot().firstChild;
        // Two wrong taps, then the right first move. Two more wrong taps leave the count at 2 with
        // no popup, because the right move reset it; without the reset the count would be 4. The
        // third wrong tap fails.
        tap(s, 9, 9);
        tap(s, 9, 9);
        tap(s, move);
        waitFor(() -> s.gameBoard.getBoard().currentNode == move.firstChild && idle(s));
        tap(s, 9, 9);
        tap(s, 9, 9);
        assertEquals(2, s.wrongCount);
        assertTrue(popup() == null || !popup().isShowing());
        tap(s, 9, 9);
        assertEquals(0, result());
    }
}
