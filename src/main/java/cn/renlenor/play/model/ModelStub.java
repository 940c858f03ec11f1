/*
 * Declares an empty package-private class with no members.
 */
package cn.renlenor.play.model;

class ModelStub {
}
