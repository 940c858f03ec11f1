/*
 * Declares an empty package-private class with no members of its own.
 */
package cn.renlenor.core;

class Marker {
}
