/*
 * Receives the ToolItem chosen in the toolbar grid, its more menu, or a popup.
 */
package cn.renlenor.play.gamepan;

public abstract interface ToolClickListener {
	public abstract void onToolClick(ToolItem item);
}
