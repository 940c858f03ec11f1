/*
 * Maps names to integer constants for text such as generic status words, the list's refresh and
 * loading texts, and the back, next and skip button labels. The listing order does not follow the
 * values.
 */
package org.kp.a;

/** class for collecting strings
  */
public final class Strings {
  public static final int lib_name = 2131296256;
  public static final int empty = 2131296257;
  public static final int about = 2131296258;
  public static final int failed = 2131296259;
  public static final int successful = 2131296260;
  public static final int error = 2131296261;
  public static final int info = 2131296262;
  public static final int wait_while = 2131296263;
  public static final int klistview_pullrefresh = 2131296264;
  public static final int klistview_loading = 2131296266;
  public static final int klistview_lastrtime = 2131296265;
  public static final int back_button_label = 2131296267;
  public static final int next_button_label = 2131296268;
  public static final int skip_button_label = 2131296269;
}
