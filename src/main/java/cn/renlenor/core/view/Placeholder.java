/*
 * Declares an empty package-private class with no members.
 */
package cn.renlenor.core.view;

class Placeholder {
}
