/*
 * Names integer constants for dark and light themes, a proid style family, and its popup menu and
 * animation entries. Code looks them up by name, and the listing order does not follow the values.
 */
package org.kp.a;

/** class for collecting styles
  */
public final class Style {
  public static final int AppBaseTheme_Dark = 2131361792;
  public static final int AppBaseTheme_Light = 2131361793;
  public static final int AppTheme_Dark = 2131361794;
  public static final int AppTheme_Light = 2131361795;
  public static final int proid = 2131361796;
  public static final int proid_PopupMenu_Dark = 2131361797;
  public static final int proid_anim = 2131361798;
  public static final int proid_anim_grow_from_top = 2131361800;
  public static final int proid_anim_grow_from_bottom = 2131361799;
  public static final int proid_anim_popdown_menu = 2131361801;
  public static final int proid_anim_popdown_menux = 2131361802;
}
