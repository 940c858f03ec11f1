/*
 * Declares an empty package-private class that holds no state or behavior.
 */
package cn.renlenor.play.model;

class RecordStub {
}
