/*
 * Parcelable holder of one stage: id, seconds and content are written in that order and read back
 * in the same order by the package-private constructor.
 */
package cn.renlenor.play.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小关卡：id 为 sid，seconds 为 120 表示已解出，content 为解码后的 SGF
 */
public class ProblemStage implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ProblemStageCreator();

	public int id = 0;
	public int seconds = 0;
	public String content = "";

	public ProblemStage() {

	}

	ProblemStage(Parcel p) {
		id = p.readInt();
		seconds = p.readInt();
		content = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(seconds);
		dest.writeString(content);
	}
}
