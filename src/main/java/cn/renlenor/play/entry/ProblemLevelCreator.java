/*
 * Serves as a raw Parcelable.Creator for ProblemLevel. createFromParcel builds one through
 * ProblemLevel's Parcel constructor, and newArray allocates a ProblemLevel array of the requested
 * size, both through typed helpers.
 */
package cn.renlenor.play.entry;

import android.os.Parcel;
import android.os.Parcelable;

final class ProblemLevelCreator implements Parcelable.Creator
{
    public ProblemLevel createProblemLevel(Parcel source)
    {
        return new ProblemLevel(source);
    }

    
    public ProblemLevel[] newProblemLevelArray(int size) {
        return new ProblemLevel[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createProblemLevel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newProblemLevelArray(size);
    }
}
