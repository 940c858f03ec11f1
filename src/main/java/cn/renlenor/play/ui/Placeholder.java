/*
 * Empty class with no fields or methods.
 */
package cn.renlenor.play.ui;

class Placeholder {}
