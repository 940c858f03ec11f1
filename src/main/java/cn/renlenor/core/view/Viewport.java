/*
 * Mutable pixel geometry shared by the view and its layers; xOfColumn and yOfRow give a cell's
 * top-left edge.
 */
package cn.renlenor.core.view;

public class Viewport {
    public float offsetX = 0;
    public float offsetY = 0;

    public int viewWidth = 26;
    public int viewHeight = 26;
    public int gridSize = 19;
    public int cellSize = 1;

    public float xOfColumn(int column) {
        return offsetX + cellSize * column;
    }

    public float yOfRow(int row) {
        return offsetY + cellSize * row;
    }
}
