/*
 * Represents a stone of color 1 or 2 at a point, used both as a node's move and as a setup stone,
 * and written in SGF as a B or W value.
 */
package cn.renlenor.core;

public class Stone extends Point2 implements Comparable {

    public int color;

    public int order;

    public Stone(int x, int y, int color) {
        super(x, y);
        this.color = color;
        this.order = 0;
    }

    /**
     * Orders by color only, so sorting puts all 1s before all 2s while Collections.sort keeps
     * their relative order.
     */
    public int compareByColor(Stone obj) {
        return (this.color < obj.color ? -1 : (this.color > obj.color ? 1 : 0));
    }


    /**
     * Only colors 1 and 2 produce output; any other color yields an empty string. With withName
     * off only the coordinate is written, e.g. "[dd]" for 3,3.
     */
    public String toSgf(boolean withName) {
        StringBuilder sb = new StringBuilder();
        // A move with color 0, such as a new node's default move, writes nothing.
        if ((1 == this.color) || (2 == this.color)) {
            if (withName) {
                switch (this.color) {
                    case 1:
                        sb.append("B");
                        break;
                    case 2:
                        sb.append("W");
                        break;
                }
            }
            sb.append("[")
                    .append(SgfUtil.toSgfCoord(this.col))
                    .append(SgfUtil.toSgfCoord(this.row))
                    .append("]");
        }
        return sb.toString();
    }


    @Override
    public int compareTo(Object o) {
        return this.compareByColor((Stone) o);
    }
}
