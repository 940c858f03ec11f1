/*
 * Plays against the GnuGo engine through the screen opened from the home page's tile, and compares
 * the app's board with the engine's own board through GTP list_stones. Each test starts the
 * activity from the intent captured in setup. Every step waits until engineBusy clears, because
 * the engine answers after the call returns. newGame fills the creation dialog, while tap and tool
 * drive the board listener and the toolbar. Tests cover the engine opening as black, answers and
 * refusals, the toolbar, leaving and resuming, and an engine pass on resume.
 */
package cn.renlenor.play.activity;

import static cn.renlenor.play.activity.MainActivityTest.dialog;
import static cn.renlenor.play.activity.MainActivityTest.press;
import static cn.renlenor.play.activity.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renlenor.core.GameBase;
import cn.renlenor.jni.LibRenlenorCN;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.AppSettings;
import cn.renlenor.play.entry.BoardSettings;
import cn.renlenor.play.entry.RecordItem;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.RecordDb;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.widget2.KPopupDialogFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Playing GnuGo with Debian's gnugo behind the LibRenlenorCN stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GnuGoPlayActivityTest {
    private Intent gnugoIntent;

    @Before
    public void openFromHomePage() throws Exception {
        AppState.session = new AppSettings();
        MainActivity home = MainActivityTest.startApp();
        // Dismisses the dialog that the home page shows at start, using its negative button.
        press(dialog(home), AlertDialog.BUTTON_NEGATIVE);
        // only a test's own call passes the licence gate
        AppState.session.registered = true;
        home.findViewById(R.id.main_nav_gnugo).performClick();
        // The home page only starts the activity, so its intent is kept; each test, and each
        // restart, then opens the screen the same way.
        gnugoIntent = shadowOf(home).getNextStartedActivity();
    }

    private ActivityController<GnuGoPlayActivity> start() throws Exception {
        ActivityController<GnuGoPlayActivity> c = Robolectric.buildActivity(GnuGoPlayActivity.class, gnugoIntent).setup();
        GnuGoPlayActivity g = c.get();
        // Ready once a game exists and the engine is not working.
        waitFor(() -> g.game != null && !g.engineBusy.get());
        return c;
    }

    /** Fills the new-game dialog (level 0, 9x9, no handicap) and starts the game. */
    private void newGame(GnuGoPlayActivity g, int color) throws Exception {
        KPopupDialogFragment f = dialog(g);
        ((Spinner) f.getViewById(R.id.robot_level)).setSelection(0);
        ((Spinner) f.getViewById(R.id.game_create_size)).setSelection(0);
        ((Spinner) f.getViewById(R.id.game_create_handicap)).setSelection(0);
        ((Spinner) f.getViewById(R.id.game_create_color)).setSelection(color);
        // Index 0 of the size spinner gives the 9x9 board the tests assert. With colour index 1
        // the user plays first, and with index 2 the engine opens with black.
        press(f, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !g.engineBusy.get());
    }

    private static int stones(GameBase b) {
        int n = 0;
        // Counts only the points within getSize, not the whole stones array.
        for (int c = 0; c < b.getSize(); c++)
            for (int r = 0; r < b.getSize(); r++)
                n += b.stones[c][r] != 0 ? 1 : 0;
        return n;
    }

    /** Stones on the engine's own board. */
    private static int engineStones() {
        // A successful GTP reply starts with "=", which substring(1) drops, and list_stones lists
        // the points separated by spaces. For example, "= D5" and "=" give "D5 " and a count of 1,
        // and two empty lists give 0.
        String all = LibRenlenorCN.playGtp("list_stones black").substring(1).trim() + " "
                + LibRenlenorCN.playGtp("list_stones white").substring(1).trim();
        return all.trim().isEmpty() ? 0 : all.trim().split("\\s+").length;
    }

    private void tap(GnuGoPlayActivity g, int col, int row) throws Exception {
        // Calls a fresh GnuGoBoardListener directly, as a touch on the board would; the pixel
        // arguments are not needed.
        new GnuGoBoardListener(g).onBoardTap(col, row, 0, 0);
        waitFor(() -> !g.engineBusy.get());
    }

    /**
     * Clicks a toolbar item with the tool's resource id as the item id and no view, so the grid's
     * listener chooses the tool by id.
     */
    private void tool(GnuGoPlayActivity g, int id) throws Exception {
        ((GridView) g.findViewById(R.id.gamepan_toolbar)).performItemClick(null, 0, id);
        waitFor(() -> !g.engineBusy.get());
    }

    @Test
    public void newGameDialogStartsAndEnginePlaysFirstWithBlack() throws Exception {
        GnuGoPlayActivity g = start().get();
        newGame(g, 2);
        GameBase b = g.goPanController.getBoard();
        assertEquals(9, b.getSize());
        // Only the engine's first move, a black stone, is on both boards.
        assertEquals(1, stones(b));
        assertEquals(1, b.currentNode.move.color);
        assertEquals(1, engineStones());
        assertEquals(g.getString(R.string.game_move_myturn), g.moveHint.getText().toString());
        // the header's option opens the dialog again
        g.findViewById(R.id.header_option).performClick();
        assertNotNull(dialog(g).getViewById(R.id.game_create_size));
    }

    @Test
    public void tapPlaysAndEngineAnswersAndOccupiedPointIsRefused() throws Exception {
        GnuGoPlayActivity g = start().get();
        newGame(g, 1);
        GameBase b = g.goPanController.getBoard();
        tap(g, 4, 4);
        assertEquals(1, b.stones[4][4]);
        // The user's move and the engine's answer make move 2 and two stones on each board.
        assertEquals(2, b.moveNumber);
        assertEquals(2, stones(b));
        assertEquals(2, engineStones());
        assertTrue(((TextView) g.findViewById(R.id.gamepan_hint_info)).getText().toString().contains("第2"));
        // Playing on (4,4) again is refused, so the move number stays 2.
        tap(g, 4, 4);
        assertEquals(2, b.moveNumber);
    }

    @Test
    public void toolbarRetractNumbersCountSaveResign() throws Exception {
        GnuGoPlayActivity g = start().get();
        newGame(g, 1);
        GameBase b = g.goPanController.getBoard();
        tap(g, 2, 2);
        // Retract takes back both the user's move and the engine's reply, on both boards.
        tool(g, R.id.gamepan_tool_retract);
        assertEquals(0, stones(b));
        assertEquals(0, engineStones());
        tap(g, 6, 6);
        tool(g, R.id.gamepan_tool_number);
        assertTrue(g.goPanController.isFlagSet(1));
        tool(g, R.id.gamepan_tool_count);
        // The score text reaches the hint through the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(b.getScore().toString(), ((TextView) g.findViewById(R.id.gamepan_hint_info)).getText().toString());
        tool(g, R.id.gamepan_tool_count);
        tool(g, R.id.gamepan_tool_save);
        assertEquals(g.getString(R.string.record_save_msg), ShadowToast.getTextOfLatestToast());
        List<RecordItem> mine = RecordDb.listRecords(true, "", 0, 10);
        assertEquals("GnuGo", mine.get(0).whitePlayer);
        // The saved record names the engine as white, with the rank of level 0.
        assertEquals("0级", mine.get(0).whiteRank);
        // Resigning changes the game's state and shows a popup.
        tool(g, R.id.gamepan_tool_resign);
        assertEquals(2, g.game.state);
        assertTrue(shadowOf(g.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void backAsksAndLeavingSavesAndReopeningResumes() throws Exception {
        ActivityController<GnuGoPlayActivity> c = start();
        GnuGoPlayActivity g = c.get();
        newGame(g, 1);
        tap(g, 3, 3);
        g.onBackPressed();
        // Back asks before leaving, and the negative button keeps the game open.
        assertEquals(g.getString(R.string.rebot_quit_notice), shadowOf((AlertDialog) dialog(g).getDialog()).getMessage().toString());
        press(dialog(g), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(g.isFinishing());
        // Destroying the activity saves the game; starting again from the same intent restores it
        // on both boards.
        c.pause().stop().destroy();
        GnuGoPlayActivity again = start().get();
        GameBase b = again.goPanController.getBoard();
        assertEquals(9, b.getSize());
        assertEquals(1, b.stones[3][3]);
        assertEquals(2, stones(b));
        assertEquals(2, engineStones());
        // gnugo's reply is random and may stand on 5,5; then 6,6 is free
        int p = b.stones[5][5] == 0 ? 5 : 6;
        tap(again, p, p);
        // The user's stone and the engine's reply bring the count to 4.
        assertEquals(4, stones(b));
    }

    @Test
    public void enginePassOnResumeIsShownAsPassNode() throws Exception {
        // a saved 9x9 game with no point left to play: both groups alive, white (the engine) to move
        StringBuilder ab = new StringBuilder("AB"), aw = new StringBuilder("AW");
        // Black fills columns a to d except ab, ae, ah and de, and white fills columns e to i
        // except ib and ih. After B[de], every empty point is one of black's three eyes or one of
        // white's two.
        for (char c = 'a'; c <= 'i'; c++) {
            for (char r = 'a'; r <= 'i'; r++) {
                String p = "" + c + r;
                if (c < 'e' && !"ab ae ah de".contains(p)) ab.append('[').append(p).append(']');
                if (c >= 'e' && !"ib ih".contains(p)) aw.append('[').append(p).append(']');
            }
        }
        BoardSettings saved = new BoardSettings();
        saved.boardSize = 9;
        saved.botLevel = 0;
        saved.state = 1;
        saved.sgf = "(;SZ[9]" + ab + aw + ";B[de])";
        // start() then resumes this saved game instead of showing a new-game dialog.
        saved.save(RuntimeEnvironment.getApplication());
        GnuGoPlayActivity g = start().get();
        // The engine's pass appears as a node commented "pass" and as a toast.
        assertEquals("pass", g.goPanController.getBoard().currentNode.comment);
        assertEquals(g.getString(R.string.robot_move_pass), ShadowToast.getTextOfLatestToast());
    }
}
