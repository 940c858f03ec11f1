/*
 * Called with the view id of a tab that became selected.
 */
package cn.renlenor.play.ui;

public interface TabSelectListener {
	void onTabSelected(int tabId);
}
