/*
 * Declares an empty package-private class with no members.
 */
package org.kp.proid.widget2;

class Placeholder {
}
