/*
 * Attaches a named SGF property and its value to a point and writes it as key[value].
 */
package cn.renlenor.core;

public class Property extends Point2 {

    public String key;

    public String value;

    public Property(int col, int row, String key, String value) {
        super(col, row);
        this.key = key;
        this.value = value;
    }

    public String toSgf() {
        return key + "[" + value + "]";
    }
}
