/*
 * Holds a player's id, name, level, rank and game counts. applyPair ignores every pair. copyFrom
 * overwrites all seven fields from another instance and shares its String references.
 */
package cn.renlenor.play.entry;

import android.util.Pair;

public class PlayerInfo extends PairReceiver {

	public int userId = 0;
	public String name = "";
	public int level = 0;
	public String rank = "1k";

	public int games = 0;
	public int wins = 0;
	public int losses = 0;

	public PlayerInfo() {

	}


	@Override
	protected void applyPair(Pair<String, String> pair) {

	}

	public void copyFrom(PlayerInfo o)	{
		userId = o.userId;
		name = o.name;
		level = o.level;
		rank = o.rank;
		games = o.games;
		wins = o.wins;
		losses = o.losses;

	}

}
