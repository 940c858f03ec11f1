/*
 * Holds one game record's header fields and SGF text, parcelled in the same field order in both
 * directions. parseSgf fills the header strings from a flat key=value list. id, date and sgf are
 * set only directly or by unparcelling.
 */
package cn.renlenor.play.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.kp.proid.util.StringUtils;

public class RecordItem implements Parcelable {

	public int id = 0;
	public String event = "";
	public String date = "";
	public String blackPlayer = "";
	public String blackRank = "";
	public String whitePlayer = "";
	public String whiteRank = "";
	public String result = "";
	public String sgf = "(;SZ[19])";

	public RecordItem() {

	}

	RecordItem(Parcel p) {
		id = p.readInt();
		event = p.readString();
		date = p.readString();
		blackPlayer = p.readString();
		blackRank = p.readString();
		whitePlayer = p.readString();
		whiteRank = p.readString();
		result = p.readString();
		sgf = p.readString();
	}

	public void parseSgf(String value) {
		if (!StringUtils.isEmpty(value)) {
			Map<String, String> kv = new HashMap<String, String>();
			// Splitting on '=' or ';' turns "EV=Cup;PB=Lee" into [EV, Cup, PB, Lee], read in pairs
			// as key then value. A trailing odd token is dropped. A value holding '=' shifts the
			// later pairs, so "EV=a=b;PB=x" maps EV to a and b to PB.
			String[] pair = value.split("[=;]");
			for (int i = 0; i < pair.length - 1; i += 2) {
				kv.put(pair[i], pair[i + 1]);
			}
			event = StringUtils.trimOrEmpty(kv.get("EV"));
			blackPlayer = StringUtils.trimOrEmpty(kv.get("PB"));
			blackRank = StringUtils.trimOrEmpty(kv.get("BR"));
			whitePlayer = StringUtils.trimOrEmpty(kv.get("PW"));
			whiteRank = StringUtils.trimOrEmpty(kv.get("WR"));
			result = StringUtils.trimOrEmpty(kv.get("RE"));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(event);
		dest.writeString(date);
		dest.writeString(blackPlayer);
		dest.writeString(blackRank);
		dest.writeString(whitePlayer);
		dest.writeString(whiteRank);
		dest.writeString(result);
		dest.writeString(sgf);
	}

	public static final Parcelable.Creator CREATOR = new RecordItemCreator();
}
