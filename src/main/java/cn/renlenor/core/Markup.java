/*
 * Represents a board markup of a numbered type at a point and writes it as an SGF property value;
 * sorting by type lets GameNode group runs of one type under one name.
 */
package cn.renlenor.core;

public class Markup extends Point2 implements Comparable {

    public int type;
    public String label;

    public Markup(int col, int row, int type, String label) {
        super(col, row);
        this.type = type;
        this.label = label;
    }

    /**
     * Orders by type only, so markups of equal type compare equal and keep their list order under
     * Collections.sort.
     */
    public int compareByType(Markup obj) {
        return (this.type < obj.type ? -1 : (this.type > obj.type ? 1 : 0));
    }

    /**
     * With withName false only the bracketed value is written, so a run of one type shares one
     * property name. Types outside 1..9 write no name.
     */
    public String toSgf(boolean withName) {
        StringBuilder sb = new StringBuilder();
        if (withName) {
            switch (this.type) {
                case 1:
                    sb.append("AR");
                    break;
                case 2:
                    sb.append("CR");
                    break;
                case 3:
                    sb.append("DD");
                    break;
                case 4:
                    sb.append("LB");
                    break;
                case 5:
                    sb.append("LN");
                    break;
                case 6:
                    sb.append("MA");
                    break;
                case 7:
                    sb.append("SL");
                    break;
                case 8:
                    sb.append("SQ");
                    break;
                case 9:
                    sb.append("TR");
                    break;
            }
        }
        // Coordinates become letters counting from a, so col 2 row 3 gives [cd]; a negative
        // coordinate becomes a dash.
        sb.append("[").append(SgfUtil.toSgfCoord(this.col)).append(SgfUtil.toSgfCoord(this.row));

        // Type 4 adds its label after a colon, e.g. LB[cd:A].
        if (this.type == 4) {
            sb.append(":").append(this.label);
        }
        return sb.append("]").toString();
    }


    @Override
    public int compareTo(Object o) {
        return this.compareByType((Markup) o);
    }
}
