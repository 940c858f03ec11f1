/*
 * A tool entry whose id and title resource are set at construction; new items start enabled and
 * unselected.
 */
package cn.renlenor.play.gamepan;

public class ToolItem {
	public int id;
	public int titleRes;
	public boolean enabled;
	public boolean selected;

	public ToolItem(int id, int titleRes) {
		this.id = id;
		this.titleRes = titleRes;
		this.enabled = true;
		this.selected = false;
	}
}
