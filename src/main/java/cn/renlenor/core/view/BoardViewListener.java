package cn.renlenor.core.view;

/**
 * The view behind a BoardController: it forwards taps and events and redraws on request.
 */
public interface BoardViewListener extends BoardLayoutListener {

    /**
     * Asks for a redraw of the given layers: 1 the grid, 2 the stones, 255 all.
     */
    void requestDraw(int layers);
}
