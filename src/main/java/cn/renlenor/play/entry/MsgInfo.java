/*
 * Carries one message record and passes it between Android components as a Parcelable. CREATOR
 * sends unparcelling through MsgInfoCreator into the package-private Parcel constructor. toHtml
 * renders the fields as labelled lines for display.
 */
package cn.renlenor.play.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import cn.renlenor.play.model.MsgStrings;
import org.kp.proid.util.StringUtils;

public class MsgInfo extends PairReceiver implements Parcelable {

	public int type = 0;//类型
	public int fromUserId = 0;//来自 uid
	public String from = "";//来自
	public int time = 0;//时间
	public int gameId = 0;//棋局id
	public String content = "";//内容
	public int state = 0;


	public MsgInfo() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes: type, fromUserId, from, time, gameId, content,
	 * state. Changing one side alone breaks every round trip.
	 */
	MsgInfo(Parcel p) {
		type = p.readInt();
		fromUserId = p.readInt();
		from = p.readString();
		time = p.readInt();
		gameId = p.readInt();
		content = p.readString();
		state = p.readInt();
	}

	/**
	 * applyPair ignores every pair, so applyPairs inherited from PairReceiver leaves a MsgInfo
	 * unchanged.
	 */
	@Override
	protected void applyPair(Pair<String, String> pair) {

	}

	public String toHtml()	{
		//消息类型、消息内容、棋局、时间、来自
		StringBuilder sb = new StringBuilder();
		// Lines are joined with <br> tags. time goes through StringUtils.formatTimestamp and type
		// through MsgStrings.getActionName, while the other values are appended as they stand.
		sb.append("时间：").append(StringUtils.formatTimestamp(time));
		sb.append("<br>来自：").append(from);
		sb.append("<br>棋局：").append(gameId);
		sb.append("<br>类型：").append(MsgStrings.getActionName(type));
		sb.append("<br>内容：").append(content);
		return sb.toString();
	}
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(fromUserId);
		dest.writeString(from);
		dest.writeInt(time);
		dest.writeInt(gameId);
		dest.writeString(content);
		dest.writeInt(state);
	}

	public static final Parcelable.Creator CREATOR = new MsgInfoCreator();
}
