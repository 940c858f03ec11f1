/*
 * Groups integer identifiers under fixed names for parts of a refresh list header and footer, two
 * orientations and a bar of back, next and skip buttons, so code refers to them by name. The
 * constants carry no behavior.
 */
package org.kp.a;

/** class for collecting ids
  */
public final class Id {
  /**
   * Declarations do not follow numeric order, and each name keeps its own value.
   */
  public static final int refresh_list_header_textwrapper = 2131427478;
  public static final int refresh_list_header_header = 2131427474;
  public static final int refresh_list_header_title = 2131427479;
  public static final int refresh_list_header_last_update = 2131427480;
  public static final int refresh_list_header_imgdown = 2131427475;
  public static final int refresh_list_header_imgup = 2131427476;
  public static final int refresh_list_header_progress = 2131427477;
  public static final int refresh_list_footer_progress = 2131427472;
  public static final int refresh_list_footer_descr = 2131427473;
  public static final int horizontal = 2131427328;
  public static final int vertical = 2131427329;
  public static final int next_button = 2131427488;
  public static final int back_button = 2131427486;
  public static final int skip_button = 2131427487;
  public static final int button_bar = 2131427485;
}
