package org.kp.a;

/** class for collecting attrs
  */
public final class Attr {
}
