/*
 * Holds the bounding box and coordinate sums of board points, filled by Point2.accumulateStats;
 * min starts at size and max at 0, so the first point sets both.
 */
package cn.renlenor.core;

public class BoardStats {

    public int size;

    public int countX;

    public int sumX;

    public int minX;

    public int maxX;

    public int countY;

    public int sumY;

    public int minY;

    public int maxY;

    public BoardStats(int size) {
        this.size = 19;
        this.countX = 0;

        this.sumX = 0;
        this.minX = 19;
        this.maxX = 0;
        this.countY = 0;
        this.sumY = 0;
        this.minY = 19;
        this.maxY = 0;

        this.size = size;
        this.countX = 0;
        this.sumX = 0;
        this.minX = size;
        this.maxX = 0;
        this.countY = 0;
        this.sumY = 0;
        this.minY = size;
        this.maxY = 0;
    }

    /**
     * True unless the points reach both column edges, e.g. size 19 with minX 0 and maxX 18 gives
     * false.
     */
    public boolean hasSpanX() {
        return (this.minX > 0) || (this.maxX < this.size - 1);
    }

    public boolean hasSpanY() {
        return (this.minY > 0) || (this.maxY < this.size - 1);
    }
}
