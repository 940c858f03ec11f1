/*
 * Holds one game room received as key-value pairs, which applyPair maps onto typed fields.
 * updateStatus then derives a per-user status code from state, the participant ids and lastUserId.
 * RoomComparator sorts on that code, and RoomList uses copyFrom to refresh a room it already
 * holds. involvesUser answers a narrower membership question, and toString gives a short
 * status/gameId/timeLast key.
 */
package cn.renlenor.play.entry;

import android.util.Pair;

import org.kp.proid.util.StringUtils;

public class RoomInfo extends PairReceiver {

	public int gameId = 0;//"gameid"
	public int userId = 0;//"uid";
	public int lastUserId = 0;//"last_uid";
	public int blackUserId = 0;//"black_uid";
	public String blackUser = "";//"black_user";
	public String blackLevel = "";//"black_level";
	public int whiteUserId = 0;//"white_uid";
	public String whiteUser = "";//"white_user";
	public String whiteLevel = "";//"white_level";

	public int state = 0;//"state";
	public int type = 2;//"type";
	public int mode = 0;//"mode";
	public int boardSize = 19;//"size";
	public int handicap = 0;//"handicap";
	public float komi = 3.75f;//"komi";
	public String setStones = "";//"set_stones";
	public String moveStones = "";//"mov_stones";
	public int moveSteps = 0;//"mov_steps";
	public int timeStart = 0;//"time_start";
	public int timeEnd = 0;//"time_end";
	public int timeLast = 0;//"time_last";
	public int timeLeft = 0;//"time_left";
	public int timeoutCount = 0;//"timeout_cnt";
	public int timeoutSeconds = 0;//"timeout_sec";

	public String inviteUser = "";//"invite_user";
	public int levelMin = 0;//"level_min";
	public int levelMax = 0;//"level_max";

	public int winUserId = 0;//"win_uid";
	public String result = "";//"result";
	public int inviteUserId = 0;//"invite_uid";

	public int countUserId = 0;//"count_uid";
	public int nextUserId = 0;//"next_uid";

	/**
	 * applyPair never sets this field; only updateStatus computes it, though copyFrom copies it.
	 */
	public int status = 0;
	
	public RoomInfo() {

	}


	/**
	 * Copies every field, status included, so the target matches the source exactly. Strings are
	 * shared by reference, and returning this allows chaining.
	 */
	public RoomInfo copyFrom(RoomInfo o) {
		gameId = o.gameId;
		userId = o.userId;
		lastUserId = o.lastUserId;
		blackUserId = o.blackUserId;
		blackUser = o.blackUser;
		blackLevel = o.blackLevel;
		whiteUserId = o.whiteUserId;
		whiteUser = o.whiteUser;
		whiteLevel = o.whiteLevel;

		state = o.state;
		type = o.type;
		mode = o.mode;
		boardSize = o.boardSize;
		handicap = o.handicap;
		komi = o.komi;
		setStones = o.setStones;
		moveStones = o.moveStones;
		moveSteps = o.moveSteps;
		timeStart = o.timeStart;
		timeEnd = o.timeEnd;
		timeLast = o.timeLast;
		timeoutCount = o.timeoutCount;
		timeoutSeconds = o.timeoutSeconds;
		timeLeft = o.timeLeft;

		inviteUser = o.inviteUser;
		levelMin = o.levelMin;
		levelMax = o.levelMax;

		winUserId = o.winUserId;
		result = o.result;
		countUserId = o.countUserId;
		nextUserId = o.nextUserId;
		inviteUserId = o.inviteUserId;

		status = o.status;
		return this;
	}

	@Override
	protected void applyPair(Pair<String, String> pair) {
		// Keys must match exactly. An unknown key changes nothing, and a repeated key keeps the
		// value from its last pair. Integer fields go through StringUtils.parseInt.
		if (pair.first.equals("gameid")) {
			gameId = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("uid")) {
			userId = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("last_uid")) {
			lastUserId = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("black_uid")) {
			blackUserId = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("black_user")) {
			blackUser = pair.second;
		} else if (pair.first.equals("black_level")) {
			blackLevel = pair.second;
		} else if (pair.first.equals("white_uid")) {
			whiteUserId = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("white_user")) {
			whiteUser = pair.second;
		} else if (pair.first.equals("white_level")) {
			whiteLevel = pair.second;
		}
		else if (pair.first.equals("state")) {
			state = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("type")) {
			type = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("mode")) {
			mode = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("size")) {
			// size is the only key that passes an explicit fallback of 19, to parseIntOrDefault.
			boardSize = StringUtils.parseIntOrDefault(pair.second, 19);
		} else if (pair.first.equals("handicap")) {
			handicap = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("komi")) {
			// A value that Float.parseFloat rejects, null included, sets komi to 0 instead of
			// keeping the 3.75 initial value.
			try {
				komi = Float.parseFloat(pair.second);
			} catch (Exception e) {
				komi = 0;
			}
		} else if (pair.first.equals("set_stones")) {
			setStones = pair.second;
		} else if (pair.first.equals("mov_stones")) {
			moveStones = pair.second;
		} else if (pair.first.equals("mov_steps")) {
			moveSteps = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("time_start")) {
			timeStart = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("time_end")) {
			timeEnd = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("time_last")) {
			timeLast = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("timeout_cnt")) {
			timeoutCount = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("timeout_sec")) {
			timeoutSeconds = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("time_left")) {
			timeLeft = StringUtils.parseInt(pair.second);
		}
		else if (pair.first.equals("invite_user")) {
			inviteUser = pair.second;
		} else if (pair.first.equals("level_min")) {
			levelMin = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("level_max")) {
			levelMax = StringUtils.parseInt(pair.second);
		}
		else if (pair.first.equals("win_uid")) {
			winUserId = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("result")) {
			result = pair.second;
		}
		else if (pair.first.equals("count_uid")) {
			countUserId = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("next_uid")) {
			nextUserId = StringUtils.parseInt(pair.second);
		} else if (pair.first.equals("invite_uid")) {
			inviteUserId = StringUtils.parseInt(pair.second);
		}

	}


	// 根据当前用户与房间的关系计算 status
	public void updateStatus(PlayerInfo myself) {
		// status is reset first so that a room which no longer matches keeps no stale code. A user
		// id of 0 or less, a state of 3 or above, or a user who matches none of userId,
		// blackUserId, whiteUserId or inviteUserId leaves 0.
		status = 0;
		if (state < 3 && myself.userId > 0
				&& (userId == myself.userId || blackUserId == myself.userId || whiteUserId == myself.userId || inviteUserId == myself.userId)) {
			// In state 0 the invitee gets 3 and any other matching user gets 5.
			if (state == 0) {
				if (inviteUserId == myself.userId) {
					status = 3;
				} else {
					status = 5;
				}
			} else if (lastUserId != myself.userId) {
				// Past state 0, a user other than lastUserId gets 1. For example, state 1 with
				// user 7 as black and lastUserId 8 gives 1.
				status = 1;
			} else {
				// When the user is lastUserId, state 1 gives 6 and state 2 gives 2. So in state 1
				// the same user gets 1 or 6 depending on lastUserId.
				if (state == 1) {
					status = 6;
				} else {
					status = 2;
				}
			}

		}

	}


	/**
	 * Unlike updateStatus, this counts only the black and white players, and only in state 1;
	 * matches on userId or inviteUserId are ignored.
	 */
	public boolean involvesUser(int myUserId) {
		return myUserId > 0 && state == 1 && (blackUserId == myUserId || whiteUserId == myUserId);
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Gives status/gameId/timeLast, for example "1/42/300" for status 1, game 42 and timeLast
		// 300.
		sb.append(status).append("/").append(gameId).append("/").append(timeLast);
		return sb.toString();
	}
}
