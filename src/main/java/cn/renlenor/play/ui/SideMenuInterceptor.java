/*
 * Returning true claims a side menu click and skips its default action.
 */
package cn.renlenor.play.ui;

public interface SideMenuInterceptor {
	boolean intercept(int menuTitleRes);
}
