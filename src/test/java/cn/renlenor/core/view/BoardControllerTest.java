/*
 * Drives a GoPanSurfaceView's BoardController under Robolectric. Touches become board taps through
 * handleTouch, and a listener records each tap and plays it with tapAt. Events from the game are
 * collected once the main looper runs. Further tests cover counting mode, where taps mark dead
 * groups, drawing a cropped problem corner, and redrawing after a size change.
 */
package cn.renlenor.core.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GoGameEvent;

@RunWith(RobolectricTestRunner.class)
public class BoardControllerTest {

    GoPanSurfaceView view;
    BoardController board;
    /**
     * Filled by the listener: taps holds each (col, row) and events holds each event delivered.
     */
    List<int[]> taps = new ArrayList<>();
    List<GoGameEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        view = new GoPanSurfaceView(RuntimeEnvironment.getApplication());
        board = view.getController();
        // Plays each tap, as the GnuGo and try screens do.
        view.setMoveListener(new BoardLayoutListener() {
            @Override
            public void onBoardTap(int col, int row, int px, int py) {
                taps.add(new int[]{col, row});
                board.tapAt(col, row);
            }

            @Override
            public void onEvent(GoGameEvent event) {
                events.add(event);
            }
        });
        // 900 px for 19 lines: 47 px cells from 3.5 px in.
        board.onLayout(900, 900, 0, 0);
    }

    void touch(int action, float x, float y) {
        // A down and an up at the same point make a tap; the times and the meta state are all 0.
        board.handleTouch(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void tapPlaysAndNotifies() {
        // 3.5 + 47 × 3 + 20 lies 20 px inside column 3, and the y value lies likewise inside row
        // 4.
        touch(MotionEvent.ACTION_DOWN, 3.5f + 47 * 3 + 20, 3.5f + 47 * 4 + 20);
        touch(MotionEvent.ACTION_UP, 3.5f + 47 * 3 + 20, 3.5f + 47 * 4 + 20);
        // 899 is past the grid's far edge at 3.5 + 19 × 47 = 896.5, so this pair gives no tap.
        touch(MotionEvent.ACTION_DOWN, 899, 899);
        touch(MotionEvent.ACTION_UP, 899, 899);
        assertEquals(1, taps.size());
        assertArrayEquals(new int[]{3, 4}, taps.get(0));
        GameBase game = board.getBoard();
        assertEquals(1, game.stones[3][4]);
        // The event is posted to the main looper, so it arrives only after idle().
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x2201, events.get(0).event);
        assertSame(game, events.get(0).game);
        assertEquals(2, game.getNextColor());
    }

    @Test
    public void countingMarksDeadGroupsInsteadOfPlaying() {
        GameBase game = board.getBoard();
        // The white stone at aa sits alone inside black's wall of ca, cb, cc, bc and ac.
        game.loadSgf("(;SZ[9]AB[ca][cb][cc][bc][ac]AW[aa][da][db][dc][dd][cd][bd][ad])");
        game.mode = 5;
        assertTrue(board.toggleCount());
        assertEquals(20, game.mode);
        float alive = game.getScore().blackTerritory;
        // In counting mode, the tap at (0,0) marks white's aa dead instead of playing there, so
        // black's area grows.
        board.tapAt(0, 0);
        assertTrue(game.getScore().blackTerritory > alive);
        assertFalse(board.toggleCount());
        assertEquals(5, game.mode);
        // Once counting ends, a tap plays a black stone again.
        board.tapAt(1, 1);
        assertEquals(1, game.stones[1][1]);
    }

    @Test
    public void drawsCroppedProblemAfterEmptyStart() {
        GoPanView.loadBackground(RuntimeEnvironment.getApplication());
        Canvas canvas = new Canvas(Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888));
        GameBase game = board.getBoard();
        game.mode = 3;
        board.setOptionAndRefresh(8, true);
        board.invalidateLayers(255);
        board.draw(canvas);
        game.loadSgf("(;SZ[19]AB[pp][qq]AW[pq][oq];B[qp])", true);
        board.setOptionAndRefresh(5, true);
        board.reset();
        board.draw(canvas);
        // The stones were flipped to the lower left corner, and the view shows only that corner:
        // six lines across, 150 px cells from line 13 down.
        assertEquals(2, game.getRoot().firstChild.move.col);
        // Cells are 900 / 6 = 150 px wide, and this tap hits the centre of the third cell each
        // way. That is column 2 and row 13 + 2 = 15, the flipped B[qp] point (18 − 16 = 2).
        touch(MotionEvent.ACTION_DOWN, 150 * 2 + 75, 150 * 2 + 75);
        touch(MotionEvent.ACTION_UP, 150 * 2 + 75, 150 * 2 + 75);
        assertArrayEquals(new int[]{2, 15}, taps.get(0));
    }

    @Test
    public void drawsWholeBoardAfterResize() {
        GoPanView.loadBackground(RuntimeEnvironment.getApplication());
        Canvas shown = new Canvas(Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888));
        board.draw(shown);
        board.onLayout(1200, 1200, 900, 900);
        board.draw(shown);
        // These private fields are read by reflection; the view's grid layer must be rebuilt at
        // the new 1200 px width.
        GoPanView pan = ReflectionHelpers.getField(board, "panView");
        CachedLayer grid = ReflectionHelpers.getField(pan, "gridRenderer");
        assertEquals(1200, grid.bitmap.getWidth());
        // The offscreen copy follows the new size too.
        pan.resize(600, 600, 9);
        pan.drawOffscreen(board.getBoard(), shown);
        // Shrinking from 600 to 300 also makes a new offscreen bitmap, not only growing.
        pan.resize(300, 300, 9);
        pan.drawOffscreen(board.getBoard(), shown);
        assertEquals(300, ((Bitmap) ReflectionHelpers.getField(pan, "boardBitmap")).getHeight());
    }
}
