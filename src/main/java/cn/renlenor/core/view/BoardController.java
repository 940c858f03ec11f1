/*
 * Owns a 19-line ThreadedGame and the GoPanView that paints it. handleTouch turns touches into
 * hover marks, pans, pinch zooms and taps. Taps go to the listener, or mark groups while counting.
 * Game events come back through onEvent with a stones-layer redraw request, and the host later
 * calls draw with its canvas. Option bits are kept both in flags and in the GoPanView.
 */
package cn.renlenor.core.view;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameListener;
import cn.renlenor.core.GoGameEvent;
import cn.renlenor.core.ThreadedGame;

/**
 * 棋盘控制器：持有棋局与绘图对象，处理触摸、显示选项和数子，并把棋局事件转给视图。
 * Option bits as in GoPanView.applyOptions: 1 move numbers, 4 variation letters, 8 crop (mode 3).
 * Layer bits of a redraw: 1 grid, 2 stones, 255 all.
 */
public class BoardController extends ScaleGestureDetector.SimpleOnScaleGestureListener implements GameListener {

    private final BoardViewListener listener;
    private final ThreadedGame game;
    private final GoPanView panView;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Drag distance, measured as |dx| + |dy| from touch-down, beyond which a drag on a zoomed
     * board is no longer a tap.
     */
    private final int touchSlop;
    private int flags = 0;
    /**
     * 2 while counting, 0 otherwise.
     */
    private int mode = 0;
    private int savedMode;
    private float zoom = 1.0f;
    private float downX, downY, lastX, lastY;
    /**
     * Set by a pinch, or by a zoomed drag past touchSlop. While set, the hover mark is hidden and
     * lifting the finger is not a tap. It is cleared on each touch-down.
     */
    private boolean dragged;

    public BoardController(View view, BoardViewListener listener) {
        this.listener = listener;
        // Made on the UI thread, so the game hands its events to this thread.
        game = new ThreadedGame(19);
        game.addListener(this);
        panView = new GoPanView(view.getContext());
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public GameBase getBoard() {
        return game;
    }

    /**
     * A stones-layer redraw is requested before the listener gets the event.
     */
    @Override
    public void onEvent(GoGameEvent event) {
        listener.requestDraw(2);
        listener.onEvent(event);
    }

    /**
     * Marks layers stale in the GoPanView only; no redraw is requested here.
     */
    public void invalidateLayers(int layers) {
        panView.invalidateLayers(layers);
    }

    public void draw(Canvas canvas) {
        if (panView.setGridSize(game.getSize()))
            zoom = 1.0f;
        panView.drawGame(game, canvas);
    }

    public void onLayout(int width, int height, int oldWidth, int oldHeight) {
        zoom = 1.0f;
        panView.resize(width, height, game.getSize());
        listener.requestDraw(255);
    }

    /**
     * The hover mark follows the finger. Lifting it on a board point is a tap: in counting it
     * marks a group dead or alive, otherwise the listener gets it. A pinch zooms, and a zoomed
     * board follows the finger; neither is a tap.
     */
    public boolean handleTouch(MotionEvent event) {
        // The detector is fed first, so isInProgress below already covers this event.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        int col = panView.columnAt(x);
        int row = panView.rowAt(y);
        boolean on = game.isOnBoard(col, row);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragged = false;
                break;
            // On an unzoomed board a move changes nothing here, so sliding and then lifting taps
            // the point under the finger at the end.
            case MotionEvent.ACTION_MOVE:
                if (scaleDetector.isInProgress()) {
                    dragged = true;
                } else if (panView.isZoomed()) {
                    panView.scrollBy(x - lastX, y - lastY);
                    // Once set it stays set. Example: with a slop of 16, moving 10 px right and 8
                    // px down gives 18 > 16.
                    dragged |= Math.abs(x - downX) + Math.abs(y - downY) > touchSlop;
                    listener.requestDraw(255);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (on && !dragged) {
                    if (mode == 2)
                        tapAt(col, row);
                    else
                        listener.onBoardTap(col, row, panView.columnCenterX(col), panView.rowCenterY(row));
                }
                on = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                on = false;
                break;
        }
        // Saved after the switch so that the next move scrolls by the distance since this event.
        lastX = x;
        lastY = y;
        on = on && !dragged;
        // Passing -1,-1 clears the mark. Layer 0 is requested only when setHoverCell returns true.
        if (panView.setHoverCell(on ? col : -1, on ? row : -1))
            listener.requestDraw(0);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Clamped to the range 1 to 3. Example: 2.5 × 1.5 = 3.75 becomes 3, and 1 × 0.8 becomes 1.
        zoom = Math.max(1.0f, Math.min(3.0f, zoom * detector.getScaleFactor()));
        panView.applyZoom(zoom, detector.getFocusX(), detector.getFocusY());
        listener.requestDraw(255);
        return true;
    }

    public void requestDraw(int layers) {
        listener.requestDraw(layers);
    }

    public boolean isFlagSet(int bit) {
        return (flags & bit) != 0;
    }

    public void setOption(int bits, boolean on) {
        flags = on ? (flags | bits) : (flags & ~bits);
        panView.applyOptions(game, bits, on);
    }

    public void setOptionAndRefresh(int bits, boolean on) {
        setOption(bits, on);
        listener.requestDraw(255);
    }

    /**
     * With several bits, any one set bit counts as on, so a single toggle clears them all. Returns
     * the state after the toggle.
     */
    public boolean toggleFlag(int bit) {
        setOptionAndRefresh(bit, !isFlagSet(bit));
        return isFlagSet(bit);
    }

    public boolean toggleNumbers() {
        return toggleFlag(1);
    }

    /**
     * Counting puts the game in mode 20 and scores it; leaving restores the mode and clears the
     * score. Returns true while counting.
     */
    public boolean toggleCount() {
        // game.mode is saved before 20 is written; saved in the other order, leaving counting
        // would restore 20.
        if (mode != 2) {
            mode = 2;
            savedMode = game.mode;
            game.mode = 20;
            game.fireEvent(0x2221);
        } else {
            mode = 0;
            game.mode = savedMode;
            game.fireEvent(0x2223);
        }
        return mode == 2;
    }

    public boolean isMode(int m) {
        return mode == m;
    }

    /**
     * Any m unequal to the current mode flips counting once, so mode ends as either 0 or 2.
     */
    public void setMode(int m) {
        if (m != mode)
            toggleCount();
    }

    /**
     * A move of the colour to play at col,row; while counting, the group there is marked dead or
     * alive instead.
     */
    public boolean tapAt(int col, int row) {
        // Returns addMove's result. While counting it returns true, whatever the dispatched event
        // does.
        if (mode != 2)
            return game.addMove(col, row, game.getNextColor(), 0);
        game.dispatchEvent(0x2222, col, row, null, this);
        return true;
    }

    /**
     * Crops again to the stones of the game just loaded, when option 8 is on in mode 3.
     */
    public void reset() {
        zoom = 1.0f;
        panView.setGridSize(game.getSize());
        panView.updateZoom(game, isFlagSet(8) && (game.mode == 3));
        listener.requestDraw(255);
    }

    /**
     * Drops the hover mark before a move is taken back.
     */
    public void prepareUndo() {
        if (panView.setHoverCell(-1, -1))
            listener.requestDraw(0);
    }
}
