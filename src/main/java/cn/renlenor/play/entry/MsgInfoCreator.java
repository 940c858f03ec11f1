/*
 * Unparcels MsgInfo objects for MsgInfo.CREATOR. The raw Parcelable.Creator methods delegate to
 * typed helpers, which call MsgInfo's package-private Parcel constructor or allocate a MsgInfo
 * array of the requested size.
 */
package cn.renlenor.play.entry;

import android.os.Parcel;
import android.os.Parcelable;

final class MsgInfoCreator implements Parcelable.Creator
{
	public MsgInfo createMsgInfo(Parcel source)
	{
        return new MsgInfo(source);
    }

    
    public MsgInfo[] newMsgInfoArray(int size) {
        return new MsgInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createMsgInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMsgInfoArray(size);
    }
}
