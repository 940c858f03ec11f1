/*
 * Receives taps on board points, with the grid position and the pixel centre, and every game
 * event. BoardViewListener adds redraw requests.
 */
package cn.renlenor.core.view;

import cn.renlenor.core.GoGameEvent;

/**
 * Told by the board view of taps on board points and of the game's events.
 */
public interface BoardLayoutListener {

    /**
     * A tap on the board point col,row, whose centre is at px,py in the view.
     */
    void onBoardTap(int col, int row, int px, int py);

    void onEvent(GoGameEvent event);
}
