/*
 * Declares an empty package-private class with no members at all.
 */
package cn.renlenor.play.ui;

class EmptyHolder {
}
