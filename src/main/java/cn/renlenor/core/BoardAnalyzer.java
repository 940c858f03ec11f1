/*
 * Answers Go questions on its own copy of a board of up to 25×25 points. It finds the stones of
 * one connected group, tests whether a group touches an empty point, collects the
 * empty-or-same-color region around a point, and reports which colors border an area. reset copies
 * the caller's values, so setStone on the copy never reaches the caller's array. markGroup and
 * markRegion clear the shared visited grid before each fill. The fills cap recursion at depth 64
 * by queuing deeper points and restarting from them.
 */
package cn.renlenor.core;

public class BoardAnalyzer
{
	/**
	 * Values follow the game's stones grid: 0 empty, 1 black, 2 white.
	 */
	private int[][] board;
	private boolean[][] visited;
	private int boardSize;
	
	/**
	 * Both grids are fixed at 25×25 and reset copies all 25×25 entries, so stones must be at least
	 * that large.
	 */
	public BoardAnalyzer(int size,int[][] stones)
	{
		board=new int[25][25];
		visited=new boolean[25][25];
		reset(size,stones);
	}
	
    /** 按注解查找结点，总是先遍历每个结点的第一个孩子，
      * 如果找不到，则遍历下一个兄弟。
      */
	public static GameNode findNode(GameNode node,String comment)
	{
		// Only leaf nodes can match, and the search also runs through the siblings of the starting
		// node.
		if((node.firstChild==null)&&node.comment.equalsIgnoreCase(comment))
			return node;
		GameNode result=null;
		if(node.firstChild!=null)
			result=findNode(node.firstChild,comment);
		if((result==null)&&(node.nextSibling!=null))
			result=findNode(node.nextSibling,comment);
		return result;
	}
	
	private void clearVisited()
	{	
		for(int x=0;x<25;x++)
			for(int y=0;y<25;y++)
				visited[x][y]=false;
	}
	
	private void fillSameColor(PointSet additional,PointSet total,Point2 point,int color,int level)
	{
		// Past depth 64 the point is queued in additional instead of recursed into, and markGroup
		// restarts from it at level 1, which bounds stack depth on long groups.
		if(level>64)
		{
			additional.put(point);
			return;
		}
		// visited is set before the color test, so a point of another color is not tried again
		// from its other neighbors.
		visited[point.col][point.row]=true;
		if((board[point.col][point.row]!=color)||total.contains(point))
			return;
		total.put(point);
		for(Point2 n:point.getNeighbors(boardSize))
			if(!visited[n.col][n.row])
				fillSameColor(additional,total,n,color,level+1);
	}
	
	private void fillEmptyOrSame(PointSet additional,PointSet total,Point2 point,int color,int level)
	{
		if(level>64)
		{
			additional.put(point);
			return;
		}
		visited[point.col][point.row]=true;
		if(total.contains(point)||
			((board[point.col][point.row]!=0)&&(board[point.col][point.row]!=color)))
			return;
		total.put(point);
		for(Point2 n:point.getNeighbors(boardSize))
			if(!visited[n.col][n.row])
				fillEmptyOrSame(additional,total,n,color,level+1);
	}
	
	/**
	 * Returns true as soon as any stone of the group has an empty neighbor; when it returns false
	 * the whole group was walked, so total holds all of it.
	 */
	private boolean reachesEmpty(PointSet total,Point2 point,int color)
	{
		if(total.contains(point)||(board[point.col][point.row]!=color))
			return false;
		total.put(point);
		for(Point2 n:point.getNeighbors(boardSize))
			if((board[n.col][n.row]==0)||reachesEmpty(total,n,color))
				return true;
		return false;
	}
	
	public int getStone(int x,int y)
	{
		return board[x][y];
	}
	
	/**
	 * Example: an empty area bordered only by black stones gives 1; black and white neighbors, or
	 * none at all, give 3.
	 */
	public int getOwner(PointSet area)
	{
		boolean haveBlack=false,haveWhite=false;
		for(int i=0;(i<area.size())&&((!haveBlack)||(!haveWhite));++i)
			for(Point2 n:area.getPoint(i).getNeighbors(boardSize))
			{
				if(board[n.col][n.row]==1)
					haveBlack=true;
				if(board[n.col][n.row]==2)
					haveWhite=true;
			}
		if(haveBlack&&haveWhite)
			return 3;
		if(haveBlack)
			return 1;
		if(haveWhite)
			return 2;
		return 3;
	}
	
	public void setStone(int x,int y,int color)
	{
		board[x][y]=color;
	}
	
	/**
	 * Also clears visited, so one analyzer can be loaded with another position.
	 */
	public void reset(int size,int[][] stones)
	{
		boardSize=size;
		for(int x=0;x<25;x++)
			for(int y=0;y<25;y++)
			{
				board[x][y]=stones[x][y];
				visited[x][y]=false;
			}
	}
	
	public void markGroup(PointSet group,Point2 point,int color)
	{
		clearVisited();
		PointSet added=new PointSet();
		fillSameColor(added,group,point,color,1);
		while(added.size()>0)
			fillSameColor(added,group,added.removeFirst(),color,1);
	}
	
	/**
	 * On false, group holds the whole group at (x,y), which has no liberty.
	 */
	public boolean playIfLegal(PointSet group,int x,int y,int color)
	{
		group.clear();
		// On false the group has no liberty, so group keeps the stones reachesEmpty walked.
		if(!reachesEmpty(group,new Point2(x,y),color))
			return false;
		// On true the walk may have stopped early, so markGroup refills group with the full group.
		group.clear();
		markGroup(group,new Point2(x, y),color);
		return true;
	}

	/**
	 * Collects connected points that are empty or of color, with the same deferred restart as
	 * markGroup.
	 */
	public void markRegion(PointSet region,Point2 point,int color)
	{
		clearVisited();
		PointSet added=new PointSet();
		fillEmptyOrSame(added,region,point,color,1);
		while(added.size()>0)
			fillEmptyOrSame(added,region,added.removeFirst(),color,1);
	}
}
