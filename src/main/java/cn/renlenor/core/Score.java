/*
 * Final score for a size×size board. Dame is split evenly between the two sides, komi is added to
 * white and taken from black, and getMargin compares white against half the board.
 */
package cn.renlenor.core;

/** 围棋终局目数。记录了清算后的分数相关信息，包括贴目，公气和双方目数。
  */
public class Score
{
	/** 棋盘尺寸
	  */
	public int size;

	/** 贴目
	  */
	public float komi;
	
	/** 公气
	  */
	public float dame;
	
	/** 黑方目数
	  */
	public float blackTerritory;
	
	/** 白方目数
	  */
	public float whiteTerritory;
	
	/** 白目分与半个棋盘之差，大于零为白胜
	  */
	public float getMargin()
	{
		// Example: 19×19, komi 3.75, white territory 170 and dame 10 give 178.75 minus 180.5, a
		// margin of -1.75, so toString reports a black win by 1.75.
		return whiteTerritory+dame/2+komi-size*size/2f;
	}
	
	/** 得到白方目数分
	  * @return：白目分 = 白目数 + 白一半公气 + 贴目。公气清算后，假设一半归白方
	  */
	public float getWhiteScore()
	{
		return whiteTerritory+dame/2+komi;
	}
	
	/** 得到黑方目数分
	  * @return：黑目分 = 黑目数 + 黑一半公气 - 贴目。公气清算后，假设一半归黑方
	  */
	public float getBlackScore()
	{
		return blackTerritory+dame/2-komi;
	}
	
	/** 以字符串形式返回目数
	  */
	@Override
	public String toString()
	{
		StringBuilder s=new StringBuilder();
		s.append("黑").append(getBlackScore()).append("子，");
		s.append("白").append(getWhiteScore()).append("子，");
		float margin=getMargin();
		if(margin>0f)
			s.append("白胜").append(margin);
		else
			s.append("黑胜").append(0f-margin);
		s.append("子");
		return s.toString();
	}
	
	public Score(float komi,int size)
	{
		this.size=size;
		this.komi=komi;
		dame=0f;
		blackTerritory=0f;
		whiteTerritory=0f;
	}
}
