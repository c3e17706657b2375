package com.melvodor.nakamap.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.nakamap.sdk.data.LobiGroupData;

/**
 * LobiGroupData's Parcelable creator: reads a group back in the order writeToParcel wrote it.
 */
public final class LobiGroupDataCreator implements Parcelable.Creator<LobiGroupData> {

    @Override
    public LobiGroupData createFromParcel(Parcel source) {
        return new LobiGroupData(source);
    }

    @Override
    public LobiGroupData[] newArray(int size) {
        return new LobiGroupData[size];
    }
}
