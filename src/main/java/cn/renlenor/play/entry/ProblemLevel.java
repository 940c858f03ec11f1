/*
 * Parcelable record of one level and its nested sub-levels. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them. Because the sub-level list travels
 * through writeTypedList and CREATOR, a whole tree of levels fits in one parcel, such as the
 * "problem_level" intent extra.
 */
package cn.renlenor.play.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 关卡：levels.xml 的一个 level 或 sub_level，dbPath 是它的小关卡数据库
 */
public class ProblemLevel implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ProblemLevelCreator();

	public int id = 0;
	public int stageCount = 0;
	public int changeTime = 0;
	public int version = 0;
	public int progress = 0;
	public String title = "";
	public String dbPath = "";
	public List<ProblemLevel> subLevels = new ArrayList<ProblemLevel>();

	public ProblemLevel() {

	}

	/**
	 * Any change to this read order must be mirrored in writeToParcel, or every later field reads
	 * the wrong data.
	 */
	ProblemLevel(Parcel p) {
		id = p.readInt();
		stageCount = p.readInt();
		changeTime = p.readInt();
		version = p.readInt();
		progress = p.readInt();
		title = p.readString();
		dbPath = p.readString();
		p.readTypedList(subLevels, CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(stageCount);
		dest.writeInt(changeTime);
		dest.writeInt(version);
		dest.writeInt(progress);
		dest.writeString(title);
		dest.writeString(dbPath);
		dest.writeTypedList(subLevels);
	}
}
