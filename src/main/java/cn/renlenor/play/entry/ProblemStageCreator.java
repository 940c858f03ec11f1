/*
 * Serves as a raw Parcelable.Creator for ProblemStage. createFromParcel builds one through
 * ProblemStage's Parcel constructor, and newArray allocates a ProblemStage array of the requested
 * size, both through typed helpers.
 */
package cn.renlenor.play.entry;

import android.os.Parcel;
import android.os.Parcelable;

final class ProblemStageCreator implements Parcelable.Creator
{
    public ProblemStage createProblemStage(Parcel source)
    {
        return new ProblemStage(source);
    }

    
    public ProblemStage[] newProblemStageArray(int size) {
        return new ProblemStage[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createProblemStage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newProblemStageArray(size);
    }
}
