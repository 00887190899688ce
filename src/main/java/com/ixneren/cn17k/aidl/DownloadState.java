/*
 * Parcelable carrier of one book's download progress across the service boundary. Its fields are
 * public; the getters and status tests only read them.
 */
package com.ixneren.cn17k.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book's download progress as the download service reports it: process of max chapters, and the
 * session status (-1 new, 0 waiting, 1 downloading, 2 paused, 3 cancelled).
 */
public class DownloadState implements Parcelable {
    public String bookId;
    public int max;
    public int process;
    /**
     * Starts at -1, so a new object answers false to every status test.
     */
    public int status = -1;

    public DownloadState() {
    }

    public int getMax() {
        return max;
    }

    public int getProcess() {
        return process;
    }

    public boolean isWaiting() {
        return status == 0;
    }

    public boolean isDownloading() {
        return status == 1;
    }

    public boolean isPaused() {
        return status == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match createFromParcel exactly: bookId, max, process, status.
        // Changing one side alone scrambles the values.
        dest.writeString(bookId);
        dest.writeInt(max);
        dest.writeInt(process);
        dest.writeInt(status);
    }

    public static final Creator<DownloadState> CREATOR = new Creator<DownloadState>() {
        @Override
        public DownloadState createFromParcel(Parcel in) {
            // Fills a blank object in the written order; a null bookId comes back as null through
            // writeString and readString.
            DownloadState state = new DownloadState();
            state.bookId = in.readString();
            state.max = in.readInt();
            state.process = in.readInt();
            state.status = in.readInt();
            return state;
        }

        @Override
        public DownloadState[] newArray(int size) {
            return new DownloadState[size];
        }
    };
}
