/*
 * Stores board and bot settings (board size, handicap, the two colours, bot level, a state code
 * and an SGF string) in a private preferences file. load and save use the same file name and keys.
 * load's defaults equal the field initializers, so loading before any save yields a fresh object's
 * values.
 */
package cn.renlenor.play.entry;

import android.content.Context;
import android.content.SharedPreferences;

public class BoardSettings {

	public int boardSize = 19;
	public int handicap = 0;

	public int humanColor = 1;
	public int botColor = 2;

	public int botLevel = 10;
	public int state = 0;
	public String sgf = "(;SZ[19])";

	public BoardSettings() {

	}


	public void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences("cn.renlenor.play.gnugo", Context.MODE_PRIVATE);
		boardSize = sp.getInt("pansize", 19);
		handicap = sp.getInt("handicap", 0);
		humanColor = sp.getInt("human_color", 1);
		botColor = sp.getInt("bot_color", 2);
		botLevel = sp.getInt("bot_level", 10);
		state = sp.getInt("state", 0);
		sgf = sp.getString("sgf", "(;SZ[19])");

	}

	public void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("cn.renlenor.play.gnugo", Context.MODE_PRIVATE).edit();
		editor.putInt("pansize", boardSize);
		editor.putInt("handicap", handicap);
		editor.putInt("human_color", humanColor);
		editor.putInt("bot_color", botColor);
		editor.putInt("bot_level", botLevel);
		editor.putInt("state", state);
		editor.putString("sgf", sgf);
		editor.commit();
	}
}
