/*
 * Names integer constants for a list footer, a list header and a preference list fragment layout.
 */
package org.kp.a;

/** class for collecting layouts
  */
public final class Layout {
  public static final int klistview_footer = 2130903075;
  public static final int klistview_header = 2130903076;
  public static final int preference_list_fragment = 2130903079;
}
