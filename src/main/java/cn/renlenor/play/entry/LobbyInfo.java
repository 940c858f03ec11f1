/*
 * Plain data holder for one lobby. Every field starts at 0, false or the empty string, so a field
 * left unset never reads as null.
 */
package cn.renlenor.play.entry;

/**
 * A lobby ("room") node from the server's room tag, kept in AppState.getLobbies() by id.
 */
public class LobbyInfo {

	public int id = 0;//"roomid"
	public boolean isMatch = false;//"is_match"
	public String name = "";//"name"
	public int limitLevel = 0;//"limit_level"
	public int timeStart = 0;//"time_start"
	public int timeEnd = 0;//"time_end"
	public String comment = "";//"comment"
	public int games = 0;//"games"

	public LobbyInfo() {

	}
}
