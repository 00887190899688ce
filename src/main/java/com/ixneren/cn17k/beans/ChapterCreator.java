/*
 * Builds an empty Chapter and lets it read its own fields, so the field order is set only by
 * Chapter.readFromParcel.
 */
package com.ixneren.cn17k.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a Chapter back from a Parcel.
 */
public class ChapterCreator implements Parcelable.Creator<Chapter> {

    @Override
    public Chapter createFromParcel(Parcel source) {
        Chapter chapter = new Chapter();
        chapter.readFromParcel(source);
        return chapter;
    }

    @Override
    public Chapter[] newArray(int size) {
        return new Chapter[size];
    }
}
