/*
 * Package-private class with no fields or methods beyond the default constructor.
 */
package org.kp.proid.http;

class EmptyHolder {
}
