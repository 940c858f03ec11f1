/*
 * Robolectric tests of the record screens: the public and personal lists in RecordPediaActivity,
 * and single records in RecordViewActivity. Helpers open a list from a home page tile, open a
 * record from the intent the list started, and wait until both the list's load and the board's
 * TaskLauncher have finished. The list's controller is kept in a static field so a test can pause
 * and resume it to force a reload. Each test deletes both record databases first so start-up
 * installs them again. The update test routes HTTP through a local portal stub.
 */
package cn.renlenor.play.activity;

import static cn.renlenor.play.activity.MainActivityTest.dialog;
import static cn.renlenor.play.activity.MainActivityTest.press;
import static cn.renlenor.play.activity.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.view.GoPanSurfaceView;
import cn.renlenor.core.view.TaskLauncher;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.AppSettings;
import cn.renlenor.play.entry.RecordItem;
import cn.renlenor.play.model.AppState;
import cn.renlenor.stub.PortalServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.AppConfig;
import org.kp.proid.util.StoragePaths;
import org.kp.proid.widget2.KPopupDialogFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Public records and my records, opened from the home page's tiles. */
@RunWith(RobolectricTestRunner.class)
public class RecordPediaActivityTest {

    /** The screen a home page tile opens, once the licence gate is passed. */
    static <T extends Activity> ActivityController<T> openFromHome(int tile, Class<T> screen) throws Exception {
        // Presses the negative button on any start-up dialog and sets registered before the tile
        // click. The screen is returned as a controller, not an activity, so it can be paused and
        // resumed later.
        MainActivity a = MainActivityTest.startApp();
        KPopupDialogFragment f = dialog(a);
        if (f != null)
            press(f, AlertDialog.BUTTON_NEGATIVE);
        AppState.session.registered = true;
        a.findViewById(tile).performClick();
        return Robolectric.buildActivity(screen, shadowOf(a).getNextStartedActivity()).setup();
    }

    static RecordPediaActivity openList(int tile) throws Exception {
        // Keeps the controller in list for myRecordIsCreatedEditedSavedReopenedAndDeleted, which
        // pauses and resumes it to reload the list.
        list = openFromHome(tile, RecordPediaActivity.class);
        RecordPediaActivity r = list.get();
        // Ready once the list has loaded at least once and the header's progress view has gone.
        waitFor(() -> r.loadedOnce.get() && idle(r));
        return r;
    }

    static ActivityController<RecordPediaActivity> list;

    /** The list's load has ended. */
    static boolean idle(Activity a) {
        // Both list and record screens show header_progress while they load, so its visibility
        // marks the end of a load.
        return !a.findViewById(R.id.header_progress).isShown();
    }

    /** The record view that a tap on the list's tile i opens, once its record is loaded. */
    static RecordViewActivity open(Activity from) throws Exception {
        // Waits for the board panel, the screen's own load and the board task, in that order of
        // need, before any tool is clicked.
        RecordViewActivity v = Robolectric.buildActivity(RecordViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> v.gamePanel != null && idle(v) && idle(v.panController));
        return v;
    }

    static void menu(int item) {
        // Robolectric keeps the last shown popup menu. Its click listener is called directly with
        // the menu item at that index.
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().getItem(item));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** No board task runs: TaskLauncher drops a command given while one runs. */
    static boolean idle(TaskLauncher t) throws Exception {
        // Reads TaskLauncher's private runningTask through reflection: the board is idle when no
        // task is held.
        Field f = TaskLauncher.class.getDeclaredField("runningTask");
        f.setAccessible(true);
        return ((AtomicReference<?>) f.get(t)).get() == null;
    }

    static void await(RecordViewActivity v, int moves) throws Exception {
        // A move number alone is not enough, because the board task may still be drawing, and a
        // click given then would be dropped.
        waitFor(() -> v.gamePanel.getBoard().moveNumber == moves && idle(v.panController));
    }

    static EditText edit(android.view.View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null)
                return e;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Before
    public void freshSession() {
        AppState.session = new AppSettings();
        // start-up installs the record databases afresh
        new File(AppConfig.appDataDir + "record_mine.db").delete();
        new File(AppConfig.appDataDir + "record_pedia.db").delete();
    }

    /**
     * Calls the board view's tap handler with the column and row, skipping touch geometry.
     */
    static void tap(Activity a, int col, int row) {
        ((GoPanSurfaceView) a.findViewById(R.id.gamepan_gopan)).onBoardTap(col, row, 0, 0);
    }

    @Test
    public void publicListPagesNewestFirstWithThumbnails() throws Exception {
        RecordPediaActivity r = openList(R.id.main_nav_record_pedia);
        // The public list shows 9 records a page, newest first. 11 records make two pages, so prev
        // is disabled on page 1.
        assertEquals(9, r.records.size());
        assertEquals("2020-01-11", ((RecordItem) r.records.get(0)).date);
        assertEquals("1/2", text(r, R.id.query_page_indicator));
        assertFalse(r.findViewById(R.id.query_prev_page).isEnabled());
        GridView grid = (GridView) r.findViewById(R.id.record_grid);
        // Tiles first show r.placeholder, and this waits until the first thumbnail has been drawn.
        waitFor(() -> {
            ImageView img = (ImageView) grid.getChildAt(0).findViewById(R.id.record_item_gopan);
            return ((BitmapDrawable) img.getDrawable()).getBitmap() != r.placeholder;
        });
        assertEquals("城市联赛", ((TextView) grid.getChildAt(0).findViewById(R.id.record_item_event)).getText().toString());
        r.findViewById(R.id.query_next_page).performClick();
        // Page 2 holds the remaining 2 records, and next is disabled there.
        waitFor(() -> r.records.size() == 2 && text(r, R.id.query_page_indicator).equals("2/2") && idle(r));
        assertFalse(r.findViewById(R.id.query_next_page).isEnabled());
        assertEquals("2019-03-12", ((RecordItem) r.records.get(1)).date);
        // jump to page 1: a page out of range is refused, 1 is taken
        for (String page : new String[] {"3", "1"}) {
            r.findViewById(R.id.query_page_indicator).performClick();
            KPopupDialogFragment f = dialog(r);
            edit(f.getDialog().getWindow().getDecorView()).setText(page);
            press(f, AlertDialog.BUTTON_POSITIVE);
        }
        waitFor(() -> r.records.size() == 9 && text(r, R.id.query_page_indicator).equals("1/2"));
    }

    @Test
    public void aRecordDrawnAsAProblemFirstIsStillDrawnWholeAsARecord() throws Exception {
        RecordPediaActivity r = openList(R.id.main_nav_record_pedia);
        // texts the list has not drawn yet: a record as a problem, then as a record, and once more as a record alone
        String sgf = ((RecordItem) r.records.get(0)).sgf + " ";
        // The extra space on alone's text keeps it apart from the other two, so it is drawn on its
        // own.
        ImageView problem = new ImageView(r), record = new ImageView(r), alone = new ImageView(r);
        // The problem and record draws are started together with the same text, size and last
        // argument. The record drawn after the problem must match the record drawn alone.
        r.imageLoader.load(problem, 3, sgf, 90, 90, 4);
        r.imageLoader.load(record, 2, sgf, 90, 90, 4);
        r.imageLoader.load(alone, 2, sgf + " ", 90, 90, 4);
        waitFor(() -> problem.getDrawable() != null && record.getDrawable() != null && alone.getDrawable() != null);
        // the default canvas records what is drawn, stone by stone
        assertEquals(shadowOf(((BitmapDrawable) alone.getDrawable()).getBitmap()).getDescription(),
                shadowOf(((BitmapDrawable) record.getDrawable()).getBitmap()).getDescription());
    }

    @Test
    public void searchListsOnlyTheMatchesHighlighted() throws Exception {
        RecordPediaActivity r = openList(R.id.main_nav_record_pedia);
        ((EditText) r.findViewById(R.id.search_bar_input)).setText("李伟");
        click(r, R.id.search_bar_commit);
        waitFor(() -> r.records.size() == 4 && text(r, R.id.query_page_indicator).equals("1/1") && idle(r));
        for (Object o : r.records) {
            RecordItem ri = (RecordItem) o;
            assertTrue(ri.blackPlayer.contains("<font") || ri.whitePlayer.contains("<font"));
        }
        // a hot word
        android.view.ViewGroup words = (android.view.ViewGroup) r.findViewById(R.id.search_hotword_grid);
        // The hot word at child index 1 searches for that event, giving 3 records, and fills the
        // search bar with it.
        words.getChildAt(1).performClick();
        waitFor(() -> r.records.size() == 3 && idle(r));
        assertEquals("城市联赛", r.searchBar.getText());
        // a tile's long-press menu: its black player
        GridView grid = (GridView) r.findViewById(R.id.record_grid);
        // Menu item 1 of a tile's long-press menu searches for the tile's black player.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        menu(1);
        waitFor(() -> r.records.size() == 3 && r.searchBar.getText().equals("张敏") && idle(r));
        // an empty search lists all again
        ((EditText) r.findViewById(R.id.search_bar_input)).setText("");
        click(r, R.id.search_bar_commit);
        waitFor(() -> r.records.size() == 9 && text(r, R.id.query_page_indicator).equals("1/2"));
    }

    @Test
    public void viewingRecordNavigatesAutoPlaysAndTries() throws Exception {
        RecordPediaActivity r = openList(R.id.main_nav_record_pedia);
        GridView grid = (GridView) r.findViewById(R.id.record_grid);
        // The first tile holds record 11. Its record is put into the intent without file
        // descriptors.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // record 11 goes in the intent, which claims no file descriptors
        assertFalse(shadowOf(r).peekNextStartedActivity().hasFileDescriptors());
        RecordViewActivity v = open(r);
        GameBase g = v.gamePanel.getBoard();
        // The record opens at its last move, 52, with its final comment shown.
        await(v, 52);
        assertEquals("城市联赛", text(v, R.id.record_item_event));
        assertEquals("至此白认输。", text(v, R.id.gamepan_comment));
        // Each pair is a navigation tool and the move number it must reach: begin 0, forex +5,
        // fore +1, back -1, backx -5, end 52, back 51.
        int[][] steps = {{R.id.gamepan_tool_nav_begin, 0}, {R.id.gamepan_tool_nav_forex, 5}, {R.id.gamepan_tool_nav_fore, 6},
                {R.id.gamepan_tool_nav_back, 5}, {R.id.gamepan_tool_nav_backx, 0}, {R.id.gamepan_tool_nav_end, 52},
                {R.id.gamepan_tool_nav_back, 51}};
        for (int[] step : steps) {
            click(v, step[0]);
            await(v, step[1]);
        }
        // auto-play steps once a second and stops at the end
        click(v, R.id.gamepan_tool_demo);
        // While auto-play runs, single-step navigation is disabled. Auto-play ends on its own at
        // move 52, and the tool is deselected.
        assertFalse(v.findViewById(R.id.gamepan_tool_nav_fore).isEnabled());
        waitFor(() -> g.moveNumber == 52 && !v.demoMode && idle(v.panController));
        assertFalse(v.findViewById(R.id.gamepan_tool_demo).isSelected());
        // comment and move numbers off
        click(v, R.id.gamepan_tool_comment);
        assertEquals(View.GONE, v.findViewById(R.id.gamepan_comment).getVisibility());
        // The numbers tool flips board flag 1, whatever state it started in.
        boolean numbers = v.gamePanel.isFlagSet(1);
        click(v, R.id.gamepan_tool_number);
        assertEquals(!numbers, v.gamePanel.isFlagSet(1));
        // try mode: free moves, then the record comes back unchanged
        click(v, R.id.gamepan_tool_nav_begin);
        await(v, 0);
        click(v, R.id.gamepan_tool_try);
        tap(v, 9, 9);
        // A try move at point 9,9 becomes move 1. Leaving try returns to move 0, and the end is
        // still move 52 with the record's first move at column 15.
        waitFor(() -> g.moveNumber == 1 && g.currentNode.move.col == 9 && idle(v.panController));
        click(v, R.id.gamepan_tool_try);
        await(v, 0);
        click(v, R.id.gamepan_tool_nav_end);
        await(v, 52);
        assertEquals(15, g.getRoot().firstChild.move.col);
    }

    @Test
    public void myRecordIsCreatedEditedSavedReopenedAndDeleted() throws Exception {
        RecordPediaActivity r = openList(R.id.main_nav_record_mine);
        assertEquals(0, r.records.size());
        // Header menu item 0 of the personal list creates a new record and opens it.
        click(r, R.id.header_option);
        menu(0);
        RecordViewActivity v = open(r);
        GameBase g = v.gamePanel.getBoard();
        // properties, with a 9-line board
        click(v, R.id.header_option);
        KPopupDialogFragment f = dialog(v);
        ((Spinner) f.getViewById(R.id.record_props_lines)).setSelection(0);
        ((EditText) f.getViewById(R.id.record_props_ev)).setText("测试赛");
        ((EditText) f.getViewById(R.id.record_props_pb)).setText("甲");
        press(f, AlertDialog.BUTTON_POSITIVE);
        assertEquals(9, g.getSize());
        assertEquals("测试赛", text(v, R.id.record_item_event));
        // three moves, a black and a white setup stone, then delete from the second move on
        int[][] taps = {{2, 2}, {6, 6}, {4, 4}};
        for (int[] t : taps)
            tap(v, t[0], t[1]);
        await(v, 3);
        click(v, R.id.gamepan_tool_make_ab);
        tap(v, 0, 0);
        click(v, R.id.gamepan_tool_make_aw);
        tap(v, 8, 8);
        waitFor(() -> g.stones[8][8] == 2 && g.stones[0][0] == 1 && idle(v.panController));
        click(v, R.id.gamepan_tool_nav_back);
        await(v, 2);
        // Going back to move 2 and deleting there removes that move and all after it, leaving move
        // 1 only.
        click(v, R.id.gamepan_tool_make_del);
        await(v, 1);
        click(v, R.id.gamepan_tool_make_save);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // listed, and it holds what was saved
        list.pause().resume();
        waitFor(() -> r.records.size() == 1 && idle(r));
        GridView grid = (GridView) r.findViewById(R.id.record_grid);
        waitFor(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        RecordViewActivity w = open(r);
        GameBase h = w.gamePanel.getBoard();
        await(w, 1);
        assertEquals(9, h.getSize());
        // The reopened record keeps the 9-line board, the two setup stones on the root, the single
        // move at column 2, and the black player.
        assertEquals(2, h.getRoot().stones.size());
        assertEquals(2, h.getRoot().firstChild.move.col);
        assertEquals(null, h.getRoot().firstChild.firstChild);
        assertEquals("甲", text(w, R.id.record_item_black).trim());
        // deleted after the confirmation
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        menu(0);
        press(dialog(r), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> r.records.isEmpty() && idle(r));
    }

    @Test
    public void importAndExportMoveSgfFiles() throws Exception {
        RecordPediaActivity r = openList(R.id.main_nav_record_mine);
        // Two SGF files are written to the import folder, and the export folder is emptied so the
        // final count sees only this test's files.
        File in = new File(StoragePaths.getExternalRoot() + "/weiqicn/import/");
        in.mkdirs();
        Files.write(new File(in, "a.sgf").toPath(), "(;SZ[19]EV[春季杯]PB[甲]PW[乙];B[pd];W[dp])".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(in, "b.sgf").toPath(), "(;SZ[19]EV[秋季杯];B[dd])".getBytes(StandardCharsets.UTF_8));
        File out = new File(StoragePaths.getExternalRoot() + "/weiqicn/export/");
        for (File f : out.exists() ? out.listFiles() : new File[0])
            f.delete();
        // Header menu item 1 imports and item 2 exports. Each may first show a dialog, which is
        // accepted, and each reports 2 records in its toast.
        for (int item = 1; item <= 2; item++) {
            click(r, R.id.header_option);
            menu(item);
            KPopupDialogFragment f = dialog(r);
            if (f != null)
                press(f, AlertDialog.BUTTON_POSITIVE);
            String toast = item == 1 ? "成功导入2条" : "成功导出2条";
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        waitFor(() -> r.records.size() == 2 && idle(r));
        // Import empties its folder, and export writes one file per record.
        assertEquals(0, in.list().length);
        assertEquals(2, out.list().length);
    }

    @Test
    public void onlineUpdateStoresAndListsNewRecords() throws Exception {
        PortalServer server = new PortalServer();
        // The portal stub serves two records with ids 12 and 5. The toast reports that only one
        // was stored.
        server.addRecord(12, 20200301, "EV=春季杯;PB=甲;BR=1段;PW=乙;WR=2段;RE=B+R", "(;SZ[19]EV[春季杯];B[pd];W[dd])");
        server.addRecord(5, 20200302, "EV=旧谱;PB=丙;BR=1段;PW=丁;WR=1段;RE=W+R", "(;SZ[19];B[pd])");
        // The HTTP proxy properties send the app's requests to the stub on the port start returns.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        try {
            RecordPediaActivity r = openList(R.id.main_nav_record_pedia);
            click(r, R.id.header_option);
            waitFor(() -> "成功更新1条".equals(ShadowToast.getTextOfLatestToast()));
            // The stored record has the newest date, so it heads page 1, and the page still shows
            // 9.
            waitFor(() -> r.records.size() == 9 && ((RecordItem) r.records.get(0)).date.equals("2020-03-01"));
            assertEquals("2/2", r.pageCount + "/2");
        } finally {
            // The proxy settings are cleared and the stub stopped even when an assertion fails, so
            // later tests aren't sent to a stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
