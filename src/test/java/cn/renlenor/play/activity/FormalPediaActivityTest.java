/*
 * Tests the opening dictionary screen opened from the home page's tile. The candidate moves of the
 * current node are listed as lettered items in a tool grid, and tapping a letter or a board point
 * follows that variation. The helpers open and await poll with waitFor until the stone count and
 * the candidate count match and both the activity and its gameHelper are idle. Further tests cover
 * navigation, try mode, and a cut hint text that opens whole in a dialog.
 */
package cn.renlenor.play.activity;

import static cn.renlenor.play.activity.MainActivityTest.dialog;
import static cn.renlenor.play.activity.MainActivityTest.waitFor;
import static cn.renlenor.play.activity.RecordPediaActivityTest.click;
import static cn.renlenor.play.activity.RecordPediaActivityTest.idle;
import static cn.renlenor.play.activity.RecordPediaActivityTest.tap;
import static cn.renlenor.play.activity.RecordPediaActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.renlenor.core.GameBase;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.AppSettings;
import cn.renlenor.play.model.AppState;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

/** The opening dictionary, opened from the home page's tile. */
@RunWith(RobolectricTestRunner.class)
public class FormalPediaActivityTest {

    @Before
    public void freshSession() {
        // A fresh AppSettings for each test keeps one test's settings from carrying into the next.
        AppState.session = new AppSettings();
    }

    static FormalPediaActivity open() throws Exception {
        FormalPediaActivity f = RecordPediaActivityTest.openFromHome(R.id.main_nav_formal_pedia, FormalPediaActivity.class).get();
        // The screen is ready when the start position shows its three candidates and nothing is
        // pending.
        waitFor(() -> f.toolAdapter.getCount() == 3 && idle(f) && idle(f.gameHelper));
        return f;
    }

    /** Waits for the position: the stones on the board and the number of lettered candidates. */
    static void await(FormalPediaActivity f, int stones, int letters) throws Exception {
        GameBase g = f.goPanController.getBoard();
        waitFor(() -> {
            // Counts the occupied points over the whole stones array, whatever the board size.
            int n = 0;
            for (int[] col : g.stones)
                for (int s : col)
                    n += s != 0 ? 1 : 0;
            return n == stones && f.toolAdapter.getCount() == letters && idle(f) && idle(f.gameHelper);
        });
    }

    static String letter(FormalPediaActivity f, int i) {
        GridView grid = (GridView) f.findViewById(R.id.gamepan_toolgrid);
        // Reads item i's label, for example "C" for the third candidate.
        return ((TextView) grid.getChildAt(i).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void opensAtRememberedNodeWithLetteredCandidates() throws Exception {
        FormalPediaActivity f = open();
        assertEquals(1, f.goPanController.getBoard().currentNode.moveNumber);
        assertTrue(text(f, R.id.gamepan_hint_info).startsWith("右上角定式"));
        // Candidates are lettered in order, so the third one reads C.
        assertEquals("C", letter(f, 2));
        assertTrue(f.goPanController.isFlagSet(4));
        assertEquals(15, f.nodes[0].move.col);
    }

    @Test
    public void lettersAndPointsFollowVariationsBackAndBeginReturn() throws Exception {
        FormalPediaActivity f = open();
        GameBase g = f.goPanController.getBoard();
        GridView grid = (GridView) f.findViewById(R.id.gamepan_toolgrid);
        // Choosing candidate A plays black at (15,3) and leaves 2 candidates; tapping (16,5) then
        // follows one of them with white.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        await(f, 1, 2);
        assertEquals(1, g.stones[15][3]);
        assertTrue(text(f, R.id.gamepan_hint_info).startsWith("星位"));
        tap(f, 16, 5);
        await(f, 2, 2);
        assertEquals(2, g.stones[16][5]);
        // Back removes white's stone, and begin returns to the empty board with its three
        // candidates.
        click(f, R.id.gamepan_tool_nav_back);
        await(f, 1, 2);
        click(f, R.id.gamepan_tool_nav_begin);
        await(f, 0, 3);
        // the 3-3 point is a leaf: forward shows the last-step tip
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        await(f, 1, 0);
        // With no candidates left, forward has nowhere to go and only shows the tip.
        click(f, R.id.gamepan_tool_nav_fore);
        assertEquals(f.getString(R.string.formal_last_step_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tryModePlaysFreeMovesThenReturns() throws Exception {
        FormalPediaActivity f = open();
        GameBase g = f.goPanController.getBoard();
        // Try mode hides the candidate grid, and the taps then alternate between black and white.
        click(f, R.id.gamepan_tool_try);
        assertEquals(View.GONE, f.findViewById(R.id.gamepan_toolgrid).getVisibility());
        tap(f, 3, 3);
        tap(f, 15, 15);
        waitFor(() -> g.stones[3][3] == 1 && g.stones[15][15] == 2 && idle(f.gameHelper));
        // Back undoes only the last free move, white's at (15,15).
        click(f, R.id.gamepan_tool_nav_back);
        waitFor(() -> g.stones[15][15] == 0 && idle(f.gameHelper));
        // Leaving try mode removes the free moves and restores the empty start with its three
        // candidates.
        click(f, R.id.gamepan_tool_try);
        await(f, 0, 3);
        assertEquals(View.VISIBLE, f.findViewById(R.id.gamepan_toolgrid).getVisibility());
    }

    /**
     * Robolectric's legacy graphics measure a run at one pixel a character but leave the character
     * widths that ellipsizing reads at 0, so no text is ever cut; this gives them the same measure.
     */
    @Implements(Paint.class)
    public static class MeasuringPaint extends ShadowPaint {
        @Implementation
        protected static float nGetTextAdvances(long paint, char[] text, int index, int count, int contextIndex,
                int contextCount, int bidiFlags, float[] advances, int advancesIndex) {
            // Each of the count characters from advancesIndex gets an advance of 1, and the run's
            // width is count, so both measures agree.
            if (advances != null)
                Arrays.fill(advances, advancesIndex, advancesIndex + count, 1);
            return count;
        }
    }

    /** On a 50dp screen the first comment (53 characters at one pixel each) is cut. */
    @Test
    @Config(qualifiers = "w50dp", shadows = MeasuringPaint.class)
    public void shortenedCommentShowsWholeAndNumbersToggle() throws Exception {
        FormalPediaActivity f = open();
        // Waits until the first line of the hint's layout is ellipsized.
        waitFor(() -> f.hintInfo.getLayout() != null && f.hintInfo.getLayout().getEllipsisCount(0) > 0);
        click(f, R.id.gamepan_hint_info);
        AlertDialog d = (AlertDialog) dialog(f).getDialog();
        // The dialog shows the hint's full text; the TextView keeps all of it, even though its
        // layout draws it cut.
        assertEquals(text(f, R.id.gamepan_hint_info), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        boolean numbers = f.goPanController.isFlagSet(1);
        // The number tool flips flag 1 and the button's selected state together.
        click(f, R.id.gamepan_tool_number);
        assertEquals(!numbers, f.goPanController.isFlagSet(1));
        assertEquals(!numbers, f.findViewById(R.id.gamepan_tool_number).isSelected());
    }
}
