/*
 * Declares a package-private class with no members.
 */
package cn.renlenor.play.gamepan;

class EmptyHolder {
}
