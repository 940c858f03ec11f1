/*
 * Carries one game event: a numeric code, a point (-1,-1 when unused), an optional tree node, the
 * sender and the game. The constructors leave game null, and ThreadedGame.deliverEvent fills it
 * in.
 */
package cn.renlenor.core;

public class GoGameEvent
{
	/** 事件的类型
	  */
	public int event;
	
	/** 事件相关的位置信息
	  */
	public int x=-1,y=-1;

	/** 游戏树的导航结点
	  */
	public GameNode node=null;

	/** 事件的源，一般为游戏对象 GameBase。
	  */
	public Object source=null;
	
	/** 事件的游戏对象
	  */
	public GameBase game;
	
	public GoGameEvent()
	{
		game=null;
		event=0;
	}
	
	public GoGameEvent(int event,int x,int y,GameNode node,Object source)
	{
		game=null;
		this.event=event;
		this.x=x;
		this.y=y;
		this.node=node;
		this.source=source;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();
		sb.append("GoGameEvent[event=0x").append(Integer.toHexString(event));
		sb.append(",x=").append(x).append(",y=").append(y);
		sb.append(",node=").append(node);
		sb.append(",source=").append(source).append("]");
		return sb.toString();
	}
}
