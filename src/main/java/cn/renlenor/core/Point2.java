/*
 * Holds a column and row pair shared by stones, markups and properties. Helpers mirror the point
 * on a board, add it to BoardStats and list its orthogonal neighbours.
 */
package cn.renlenor.core;

public class Point2 {

    public int col;
    public int row;

    /**
     * Defaults to -1,-1, an off-board point.
     */
    public Point2() {
        this(-1, -1);
    }

    public Point2(int col, int row) {
        this.col = -1;
        this.row = -1;
        this.col = col;
        this.row = row;
    }

    /**
     * Flips each axis only when requested and the coordinate is on the board, e.g. size 19 col 3
     * becomes 15; off-board values such as -1 stay as they are.
     */
    public void mirror(int boardSize, boolean mirrorX, boolean mirrorY) {
        if (mirrorX && (this.col >= 0) && (this.col < boardSize)) {
            this.col = boardSize - this.col - 1;
        }
        if (mirrorY && (this.row >= 0) && (this.row < boardSize)) {
            this.row = boardSize - this.row - 1;
        }
    }

    /**
     * Each axis is counted separately, so a point with only a valid column adds to the X figures
     * alone.
     */
    public void accumulateStats(BoardStats stats) {
        if ((this.col >= 0) && (this.col < stats.size)) {
            ++stats.countX;
            stats.sumX += this.col;
            stats.minX = (stats.minX > this.col) ? this.col : stats.minX;
            stats.maxX = (stats.maxX < this.col) ? this.col : stats.maxX;
        }
        if ((this.row >= 0) && (this.row < stats.size)) {
            ++stats.countY;
            stats.sumY += this.row;
            stats.minY = (stats.minY > this.row) ? this.row : stats.minY;
            stats.maxY = (stats.maxY < this.row) ? this.row : stats.maxY;
        }
    }

    /**
     * Returns neighbours in left, up, right, down order with those past an edge removed, e.g.
     * corner 0,0 gives only right and down.
     */
    public Point2[] getNeighbors(int boardSize) {
        Point2[] p = new Point2[4];
        p[0] = new Point2(this.col - 1, this.row);
        p[1] = new Point2(this.col, this.row - 1);
        p[2] = new Point2(this.col + 1, this.row);
        p[3] = new Point2(this.col, this.row + 1);

        int count = 4;
        if (this.row == boardSize - 1) {
            --count;
            p[3] = null;
        }
        if (this.col == boardSize - 1) {
            --count;
            p[2] = null;
        }
        if (this.row == 0) {
            --count;
            p[1] = null;
        }
        if (this.col == 0) {
            --count;
            p[0] = null;
        }
        Point2[] list = new Point2[count];
        int idx = 0;
        for (int i = 0; i < p.length; ++i) {
            if (p[i] != null) {
                list[idx] = p[i];
                ++idx;
            }
        }
        return list;
    }
}
