/*
 * Raw Parcelable.Creator behind RecordItem.CREATOR. Its interface methods delegate to typed
 * helpers that build a RecordItem from a Parcel or allocate a RecordItem array.
 */
package cn.renlenor.play.entry;

import android.os.Parcel;
import android.os.Parcelable;

final class RecordItemCreator implements Parcelable.Creator {
	public RecordItem createRecordItem(Parcel source) {
		return new RecordItem(source);
	}

	public RecordItem[] newRecordItemArray(int size) {
		return new RecordItem[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createRecordItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newRecordItemArray(size);
	}
}
