/*
 * Holds a Go game being viewed or played: an SGF tree in context, the current node, and 25×25
 * grids for stones, the node behind each stone, move numbers, markup and territory. Moving to any
 * node rebuilds the board by replaying every node from the top of the tree down to it, through
 * navigateTo, loadNodes and applyNode. Each placement runs checkMove, which uses a fresh
 * BoardAnalyzer to find captures and to reject suicide and an immediate ko recapture. Input enters
 * through handleClick and handleEvent. Subclasses supply dispatchEvent and deliverEvent, which
 * choose the thread events run on and how listeners hear of them.
 */
package cn.renlenor.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class GameBase
{
	// 棋盘格局信息
	public SgfGame context;
	public boolean whiteFirst;			//!< 黑子先行为false，白子先行为true
	public float komi;					//!< 对弈贴目数
	/**
	 * Stones taken by white moves, as blackCaptures counts those taken by black moves; both grow
	 * in applyPlacement.
	 */
	public int whiteCaptures;
	public int blackCaptures;
	/**
	 * Tested against 3, 6 and 20 below: 6 makes addMove replace all children, 3 ties the trial
	 * phase to navigation and alternatives, and 20 allows dead-group marking.
	 */
	public int mode;
	public int moveNumber;
	public int startMoveNumber=0;
	/**
	 * The lone stone taken by the last move that captured exactly one, or (-1,-1) after any other
	 * legal check; checkMove reads and writes it for the ko rule.
	 */
	public Point2 koPoint;
	public int initialCount=0;

	// 当前变化相关的信息
	public int[][] stones;
	/** 棋子对应的结点
	  */
	public GameNode[][] nodes;
	/**
	 * applyNode writes one number per move and clears the grid when a node carries an explicit
	 * order.
	 */
	public int[][] moveNumbers;
	public int[][] markTypes;
	public String[][] labels;
	/**
	 * 0 unscored, 1 black, 2 white, 3 neutral, as written by computeTerritory and markDeadGroup
	 * and counted by getScore.
	 */
	public int[][] territory;
	
	public GameNode currentNode;
	public int phase;					//!< 0 表示空闲状态；1 表示等待试行结点
	/**
	 * addListener keeps each instance at most once, compared by identity.
	 */
	protected List listeners;

	/** 创建一个 19 × 19 的游戏
	  */
	protected GameBase()
	{
		this(19);
	}
	
	/** 创建指定大小的游戏
	  */
	protected GameBase(int size)
	{
		stones=new int[25][25];
		nodes=new GameNode[25][25];
		moveNumbers=new int[25][25];
		markTypes=new int[25][25]; 
		labels=new String[25][25];
		territory=new int[25][25]; 
		context=new SgfGame(size);
		koPoint=new Point2();
		whiteFirst=false;
		komi=3.75f;
		listeners=new ArrayList();
		clearState();
	}
	
	/**
	  * @param x, y: 游戏对象认定的单击目标坐标。
	  * @return: 返回值给出如何处理此系统消息：
	  *          0，表示此系统消息无效或不被处理；
	  *          1，告之需要刷新画面，通知屏幕绘制；
	  *          2，表示已经导航到已有的结点。
	  */
	public int handleClick(int x, int y, boolean comment)
	{
		GameNode found = null;
		int result = 0;
		// Phase 0: a click on an existing child's point navigates to it; otherwise, when comment
		// is set, a trial move in the first child's color is added and phase becomes 1.
		if ((phase == 0) && (currentNode.firstChild != null)) {
			// 尚未落子，检查子结点中是否有符合条件的
			found = currentNode.findChild(x,y);
			if (found != null) {
				navigateTo(found);
				result = 2;
			} else if (!comment)
				result = 0;
			else if (addMove(x,y,currentNode.firstChild.move.color,0)) {
				phase = 1;
				result = 1;
			}
		} else if ((phase == 1) && placeStone(x,y,currentNode.move.color)) {
			// If a sibling of the trial node already plays here, the trial node is dropped and
			// that sibling becomes current.
			found = currentNode.parent.findChild(x,y);
			if (found != null) {
				currentNode.parent.removeChild(currentNode);
				navigateTo(found);
				result = 2;
				phase = 0;
			} else if (!comment)
				result = 0;
			else if ((currentNode.move.col != x) || (currentNode.move.row != y)) {
				currentNode.move.col=x;
				currentNode.move.row=y;
				navigateTo(currentNode);
				phase = 1;
				result = 1;
			}
		}
		// Posted even when result is 0, with found null when no existing node matched.
		postEvent(0x2201, x, y, found);
		return result;
	}
	
	/**
	 * Unlike resetBoard, it leaves captures, moveNumber and phase as they are.
	 */
	protected void clearState()
	{
		for(int x=0;x<25;++x)
			for(int y=0;y<25;++y)
			{
				stones[x][y]=0;
				nodes[x][y]=null;
				moveNumbers[x][y]=0;
				markTypes[x][y]=0;
				labels[x][y]="";
				territory[x][y]=0;
			}
		currentNode=context.root;
	}
	
	/** 发送不附带任何参数的事件
	  */
	public void fireEvent(int evt)
	{
		dispatchEvent(evt,-1,-1,null,null);
	}
	
	protected void postEvent(int evt,int x,int y,GameNode node)
	{
		deliverEvent(new GoGameEvent(evt,x,y,node,this));
	}

	public abstract void dispatchEvent(int evt,int x,int y,GameNode node,Object sender);
	
	protected abstract void deliverEvent(GoGameEvent event);

	public void addListener(GameListener listener)
	{
		for(Iterator it=listeners.iterator();it.hasNext();)
		{
			if(it.next()==listener)
				return;
		}
		listeners.add(listener);
	}

	/**
	 * A null game becomes an empty one; with cut set, the tree is flipped into a corner after
	 * computeStats, then the root's setup is applied before 0x2101 is posted.
	 */
	public void reset(SgfGame game,boolean cut)
	{
		if(game==null)
			game=new SgfGame();
		koPoint=new Point2();
		whiteFirst=false;
		komi=3.75f;
		startMoveNumber=0;
		initialCount=0;
		phase=0;
		for(int x=0;x<25;++x)
			for(int y=0;y<25;++y)
			{
				stones[x][y]=0;
				nodes[x][y]=null;
				moveNumbers[x][y]=0;
				markTypes[x][y]=0;
				labels[x][y]="";
				territory[x][y]=0;
			}
		whiteCaptures=0;
		blackCaptures=0;
		moveNumber=0;
		context=game;
		context.computeStats();
		if(cut)
			context.flipToCorner();
		currentNode=context.root;
		applyNode(currentNode);
		postEvent(0x2101,-1,-1,null);
	}
	
	public void loadSgf(String sgf,boolean cut)
	{
		SgfParser parser=new SgfParser();
		parser.load(sgf);
		// Only the first game tree in the SGF text is used.
		reset(parser.getGameTree(0), cut);
	}
	
	public void loadSgf(String sgf)
	{
		loadSgf(sgf,false);
	}
	
	/** 重设棋盘，依次应用经过的结点，并将当前结点设为最后一个结点
	  * @param trace：棋谱经过的结点，从起始到当前结点。
	  */
	protected void loadNodes(List trace)
	{
		resetBoard(false);
		// Zeroed after resetBoard has applied the root, so numbering counts only what replaying
		// trace applies.
		moveNumber=0;
		for(Iterator it=trace.iterator();it.hasNext();)
			applyNode((GameNode)it.next());
		if(trace.size()>0)
			currentNode=((GameNode)trace.get(trace.size()-1));
	}
	
	/** 重设棋盘并回到根结点。
	  * 它可以用于刷新整个局面。
	  */
	protected void resetBoard(boolean revert)
	{
		clearState();
		phase=0;
		whiteCaptures=0;
		blackCaptures=0;
		moveNumber=0;
		currentNode=context.root;
		applyNode(currentNode);
		if(revert)
			postEvent(0x2101,-1,-1,null);
	}
	
	/**
	 * Each row takes two ints: bit col of data[row*2] marks a stone, and the same bit of
	 * data[row*2+1] makes it white. Example: data[0]=5 and data[1]=4 put black at column 0 and
	 * white at column 2 of row 0. The array length sets boardSize.
	 */
	public void setBoardData(int[] data)
	{
		context.boardSize=data.length/2;
		int col;
		for(int row=0;row<context.boardSize;row++)
			for(col=0;col<context.boardSize;col++)
			{
				if(((data[row*2]>>col)&1)>0)
					stones[col][row]=
						((data[row*2+1]>>col)&1)>0?2:1;
				else
					stones[col][row]=0;
			}
	}
	
	public boolean isOnBoard(int x,int y)
	{
		return (x>=0)&&(x<context.boardSize)&&(y>=0)&&(y<context.boardSize);
	}
	
	/** 检查能否在指定位置落子。当颜色为零时，自动决定落子颜色。
	  */
	public boolean placeStone(int col,int row,int color)
	{
		// Only tests legality and places nothing; a point off the board counts as playable.
		if(!isOnBoard(col,row))
			return true;
		if(stones[col][row]!=0)
			return false;
		if(currentNode==null)
		{
			currentNode=context.root;
			moveNumber=0;
		}
		if(color==0)
			color=getNextColor();
		PointSet captures;
		captures=new PointSet();
		// checkMove still updates koPoint even though nothing is placed.
		return checkMove(captures,col,row,color);
	}
	
	/** 落子并新建结点；no 大于零时记入结点的 XHD 属性。
	  */
	public boolean addMove(int x,int y,int color,int no)
	{
		// A point off the board skips the legality check and becomes a node whose move puts no
		// stone on the board.
		if((isOnBoard(x, y))&&(stones[x][y]!=0))
			return false;
		if(context.root==null)
		{
			context.root=new GameNode(null);
			moveNumber=0;
		}
		if(currentNode==null)
			currentNode=context.root;
		PointSet captures=new PointSet();
		if(isOnBoard(x, y))
			if(!checkMove(captures,x,y,color))
				return false;
		// In mode 6 the new move replaces every existing continuation instead of adding a
		// variation.
		if(mode==6)
			currentNode.clearChildren();
		currentNode=new GameNode(currentNode);
		if(no>0)
			currentNode.setProperty("XHD",String.valueOf(no));
		currentNode.parent.addChild(currentNode);
		currentNode.setMove(x,y,color);
		// applyNode clears the captured points' nodes, so they are kept first.
		GameNode[] taken=new GameNode[captures.size()];
		for(int i=0;i<taken.length;++i)
			taken[i]=nodes[captures.getPoint(i).col][captures.getPoint(i).row];
		applyNode(currentNode);
		// 被提的子及与其相邻的己方棋子，所在结点的 XHD 为 2 时改为 1
		PointSet marked=new PointSet();
		for(int i=0;i<captures.size();++i)
		{
			Point2 point=captures.getPoint(i);
			GameNode node=taken[i];
			if((node!=null)&&(2==node.getIntProperty("XHD")))
				node.setProperty("XHD","1");
			// Neighbors of each captured point that hold the mover's color and came from a node of
			// that color are gathered once each; this includes the stone just played.
			for(Point2 n:point.getNeighbors(context.boardSize))
			{
				if(marked.contains(n)||(stones[n.col][n.row]!=color))
					continue;
				node=nodes[n.col][n.row];
				if((node==null)||(node.move.color!=color))
					continue;
				marked.put(n);
			}
		}
		for(int i=0;i<marked.size();++i)
		{
			Point2 point=marked.getPoint(i);
			GameNode node=nodes[point.col][point.row];
			if((node!=null)&&(2==node.getIntProperty("XHD")))
				node.setProperty("XHD","1");
		}
		// Carries the new node, so the receiver can navigate to it.
		postEvent(0x2201, -1, -1, currentNode);
		return true;
	}
	
	/**
	 * Example: a move at P took a lone stone at Q, so koPoint is Q and the current move is P;
	 * playing back at Q to take only the stone at P matches both tests and is ko.
	 */
	protected boolean isKo(int c,int r,Point2 singleCapture)
	{
		return (currentNode.move.col==singleCapture.col)&&
			(currentNode.move.row==singleCapture.row)&&
			(koPoint.col==c)&&(koPoint.row==r);
	}
	
	/** 应用落子，检查落点并提子。
	  * @param stone: 含有落子信息的参数块，其中的 color 属性不能为空子，为空据 false 返回。
	  */
	protected boolean applyPlacement(Stone stone,GameNode node)
	{
		// A node with no move color changes nothing; applyNode ignores this result.
		if(stone.color==0)
			return false;
		if(!isOnBoard(stone.col,stone.row))
			return true;
		PointSet captures=new PointSet();
		if(!checkMove(captures,stone.col,stone.row,stone.color))
			return false;
		// Captured points are emptied before the new stone goes down, so the board never holds
		// both.
		for(int i=0;i<captures.size();++i)
		{
			stones[captures.getPoint(i).col][captures.getPoint(i).row]=0;
			nodes[captures.getPoint(i).col][captures.getPoint(i).row]=null;
		}
		stones[stone.col][stone.row]=stone.color;
		nodes[stone.col][stone.row]=node;
		if(captures.size()>0)
		{
			if(stone.color==1)
				blackCaptures+=captures.size();
			else if(stone.color==2)
				whiteCaptures+=captures.size();
		}
		return true;
	}
	
	public boolean canGoBack(GameNode node)
	{
		if(node==null)
			node=currentNode;
		// startMoveNumber sets the lowest move number one may step back to.
		return (moveNumber>startMoveNumber)&&(node!=null)&&(node!=context.root)&&
			(node.parent!=null);
	}

	protected boolean checkMove(PointSet captures,int col,int row,int color)
	{
		captures.clear();
		BoardAnalyzer analyzer;
		// The analyzer works on a copy, so the trial stone and the capture checks leave stones
		// untouched.
		analyzer=new BoardAnalyzer(context.boardSize,stones);
		int opponent=SgfUtil.invertColor(color);
		analyzer.setStone(col,row,color);
		// Each opponent group beside the new stone that has no liberty joins captures; contains
		// skips a neighbor already counted through another side of the same group.
		for(Point2 n:new Point2(col,row).getNeighbors(context.boardSize))
			if(captures.contains(n)||(analyzer.getStone(n.col,n.row)!=opponent))
				continue;
			else
			{
				PointSet capture=new PointSet();
				if(!analyzer.playIfLegal(capture,n.col,n.row,opponent))
					captures.addAll(capture);
			}
		if(captures.size()>0)
		{
			// One capture is ko when it retakes the stone that just captured; ko empties captures
			// and falls through to false.
			if(1==captures.size())
			{
				if(isKo(col, row, captures.getPoint(0)))
					captures.clear();
				else
				{
					koPoint.col=captures.getPoint(0).col;
					koPoint.row=captures.getPoint(0).row;
					return true;
				}
			}
			else
			{
				// Taking more than one stone leaves no ko point.
				koPoint.col=-1;
				koPoint.row=-1;
				return true;
			}
		}
		else if(analyzer.playIfLegal(captures,col,row,color))
		{
			captures.clear();
			koPoint.col=-1;
			koPoint.row=-1;
			return true;
		}
		// Reached on ko, or when nothing is captured and the mover's own group has no liberty; in
		// that case captures holds that group.
		return false;
	}
	
	public int getSize()
	{
		return context.boardSize;
	}
	
	public int setSize(int size)
	{
		if(size!=context.boardSize)
		{
			// The game information is kept; only the tree is cleared.
			Map info=context.properties;
			context.initialize(size);
			// initialize rebuilt properties, so only its new SZ is copied into the saved map.
			info.put("SZ",context.properties.get("SZ"));
			context.properties=info;
			// resetBoard(true) also posts 0x2101.
			resetBoard(true);
		}
		return context.boardSize;
	}
	
	protected boolean navigateTo(GameNode dst)
	{
		if(dst==null)
			return false;
		GameNode node;
		node=dst;
		List trace=new ArrayList();
		// Climbs to the node with no parent and then reverses, so the trace runs from the top of
		// the tree down to dst.
		do
		{
			trace.add(node);
		}
		while((node=node.parent)!=null);
		Collections.reverse(trace);
		loadNodes(trace);
		return true;
	}
	
	protected void handleEvent(GoGameEvent event)
	{
		// Events that keep accept true go on through deliverEvent; 0x2211, 0x2213 and unknown
		// codes do not.
		boolean accept=true;
		switch(event.event)
		{
		case 0x2101:
			resetBoard(true);
			break;
		case 0x2102:
			break;
		case 0x2201:
			accept=navigateTo(event.node);
			break;
		case 0x2202:
			accept=goBack(1000);
			break;
		case 0x2203:
			accept=goBack(5);
			break;
		case 0x2204:
			// event.x is used as a step count here, with 1 as the default.
			accept=goBack((event.x>0)?event.x:1);
			break;
		case 0x2205:
			accept=goForward(1);
			break;
		case 0x2206:
			accept=goForward(5);
			break;
		case 0x2207:
			accept=goForward(1000);
			break;
		case 0x2211:
			accept=false;
			break;
		case 0x2212:
			// Rebuilds the board for the current node, and the event is still passed on.
			navigateTo(currentNode);
			break;
		case 0x2213:
			// deleteNode posts its own 0x2213 and 0x2201 events, so this one is not passed on.
			deleteNode(event.node);
			accept=false;
			break;
		case 0x2221:
			recomputeTerritory();
			break;
		case 0x2222:
			accept=markDeadGroup(event.x, event.y);
			break;
		case 0x2223:
			for(int x=0;x<25;++x)
				for(int y=0;y<25;++y)
					territory[x][y]=0;
			break;
		default:
			accept=false;
			break;
		}
		if(accept)
			deliverEvent(event);
	}
	
	protected boolean markDeadGroup(int col,int row)
	{
		if((20==mode)&&(stones[col][row]!=0))
		{
			BoardAnalyzer analyzer;
			analyzer=new BoardAnalyzer(context.boardSize,stones);
			PointSet group=new PointSet();
			// The region holds the stone's color and the empty points connected through it, so
			// eyes inside flip together with the stones.
			analyzer.markRegion(group, new Point2(col,row), stones[col][row]);
			// Toggle: a region counted for its own color goes to the opponent, so black stones
			// scored 1 become 2; otherwise the region is cleared and scored again.
			if(stones[col][row]==territory[col][row])
			{
				int val;
				val=(stones[col][row]==1)?2:1;
				for(int i=0;i<group.size();i++)
					territory[group.getPoint(i).col][group.getPoint(i).row]=val;
			}
			else
			{
				for(int i=0;i<group.size();i++)
					territory[group.getPoint(i).col][group.getPoint(i).row]=0;
				for(int i=0;i<group.size();i++)
					computeTerritory(analyzer, group.getPoint(i).col, group.getPoint(i).row);
			}
			return true;
		}
		return false;
	}
	
	protected void computeTerritory(BoardAnalyzer analyzer,int col,int row)
	{
		// Points already scored are skipped, so each empty region is filled only once per pass.
		if(territory[col][row]!=0)
			return;
		if(stones[col][row]!=0)
		{
			territory[col][row]=stones[col][row];
			return;
		}
		PointSet region=new PointSet();
		// Color 0 makes markGroup gather connected empty points; getOwner then gives 1 or 2 when
		// only that color borders them, else 3.
		analyzer.markGroup(region,new Point2(col,row),0);
		int owner=analyzer.getOwner(region);
		for(int i=0;i<region.size();i++)
			territory[region.getPoint(i).col][region.getPoint(i).row]=owner;
	}
	
	/** 应用导航或游戏结点的当前状态：导航到结点时的布局、记号绘制等表现。
	  */
	public void applyNode(GameNode node)
	{
		if(node!=null)
		{
			int i;
			// Setup stones go first and are recorded with no node.
			for(i=0;i<node.stones.size();i++)
				applyPlacement((Stone)node.stones.get(i),null);
			applyPlacement(node.move,node);
			// 播放，并更新最后一手棋子的位置
			if(node.move.color!=0)
			{
				// A positive order restarts numbering at that value and clears the numbers already
				// shown; otherwise the count rises by one, moves off the board included.
				if(node.move.order>0)
				{
					moveNumber=node.move.order;
					for(int x=0;x<25;++x)
						for(int y=0;y<25;++y)
							moveNumbers[x][y]=0;
				}
				else
					++moveNumber;
				if(isOnBoard(node.move.col,node.move.row))
					moveNumbers[node.move.col][node.move.row]=moveNumber;
			}
			// 应用结点的特征记号
			for(int x=0;x<25;++x)
				for(int y=0;y<25;++y)
				{
					markTypes[x][y]=0;
					labels[x][y]="";
				}
			for(i=0;i<node.markups.size();i++)
				setMark(((Markup)node.markups.get(i)).col,((Markup)node.markups.get(i)).row,
						((Markup)node.markups.get(i)).type,((Markup)node.markups.get(i)).label);
		}
	}
	
	protected boolean goForward(int n)
	{
		int i;
		GameNode node = currentNode;
		// Follows first children only, at most n steps; navigateTo runs even when no step was
		// taken, so a leaf still reports true.
		for(i=0;(i<n)&&hasChildren(node);node=node.firstChild,++i)
			;
		return navigateTo(node);
	}
	
	protected void deleteNode(GameNode node)
	{
		if(node==null)
			node=currentNode;
		if(node!=context.root)
		{
			GameNode parent=node.parent;
			parent.removeChild(node);
			postEvent(0x2213,-1,-1,node);
			navigateTo(parent);
			postEvent(0x2201,-1,-1,parent);
		}
	}
	
	protected boolean goBack(int n)
	{
		boolean result;
		if(n>0)
		{
			int i;
			GameNode node;
			node = currentNode;
			for(i=0;(i<n)&&canGoBack(node);node=node.parent,++i)
				;
			// Navigation happens only if at least one step was taken.
			result=node!=currentNode?navigateTo(node):false;
		}
		else
		{
			// n of zero or less just reapplies the current node on top of the present board.
			applyNode(currentNode);
			result=true;
		}
		if(result&&(mode==3))
			phase=0;
		return result;
	}
	
	protected void setMark(int col,int row,int type,String code)
	{
		if(!isOnBoard(col,row))
			return;
		markTypes[col][row]=type;
		// An empty code leaves the label that applyNode already cleared.
		if(code.length()>0)
			labels[col][row]=code;
	}
	
	public int[] getBoardData()
	{
		// Inverse of setBoardData: two ints per row, occupancy bits and then white bits.
		int[] data=new int[context.boardSize*2];
		for(int row=0;row<context.boardSize;row++)
		{
			data[row*2]=0;
			data[row*2+1]=0;
			for(int col=0;col<context.boardSize;col++)
				if(stones[col][row]>0)
				{
					data[row*2]|=(1<<col);
					if(stones[col][row]==2)
						data[row*2+1]|=(1<<col);
				}
		}
		return data;
	}
	
	public int getNextColor()
	{
		int color;
		// Prefers the first child's move color, else the opposite of findInheritedColor; at the
		// root whiteFirst decides, and 0 falls back to black.
		if(currentNode!=null && currentNode!=context.root)
		{
			if(currentNode.firstChild!=null)
			{
				color=currentNode.firstChild.move.color;
				if(color==0)
					color=SgfUtil.invertColor(currentNode.findInheritedColor());
			}
			else
				color=SgfUtil.invertColor(currentNode.findInheritedColor());
		}
		else
		{
			color=whiteFirst?2:1;
		}
		return color!=0?color:1;
	}
	
	public boolean hasChildren(GameNode n)
	{
		if(n==null)
			n=currentNode;
		return (n!=null)&&(n.firstChild!=null);
	}
	
	public GameNode getRoot()
	{
		return context.root;
	}
	
	public Score getScore()
	{
		Score score=new Score(komi,context.boardSize);
		for(int row=0;row<context.boardSize;row++)
			for(int col=0;col<context.boardSize;col++)
				switch(territory[row][col])
				{
				case 1:
					++score.blackTerritory;
					break;
				case 2:
					++score.whiteTerritory;
					break;
				case 3:
					++score.dame;
					break;
				}
		return score;
	}
	
	public List getAlternatives()
	{
		List list;
		// During a mode 3 trial move the choices are the trial node's siblings; otherwise they are
		// the current node's children.
		if((mode==3)&&(phase!=0))
		{
			list=new ArrayList();
			for(GameNode node=currentNode.parent.firstChild;node!=null;node=node.nextSibling)
				if(node!=currentNode)
					list.add(node);
		}
		else
			list=getChildren();
		return list;
	}
	
	public List getChildren()
	{
		List list=new ArrayList();
		for(GameNode node=currentNode.firstChild;node!=null;node=node.nextSibling)
			list.add(node);
		return list;
	}
	
	protected void recomputeTerritory()
	{
		for(int x=0;x<25;++x)
			for(int y=0;y<25;++y)
				territory[x][y]=0;
		BoardAnalyzer analyzer;
		analyzer=new BoardAnalyzer(context.boardSize,stones);
		// One analyzer serves every point, since markGroup clears visited on each call and the
		// board copy is never changed.
		for(int x=0;x<context.boardSize;++x)
			for(int y=0;y<context.boardSize;++y)
				computeTerritory(analyzer, x, y);
	}

}
