/*
 * Parcelable that carries no fields: nothing is written to the parcel and nothing is read back
 * from it.
 */
package com.mivorio.dev755211.app973330;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	public static final Parcelable.Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		public final AudioItem createFromParcel(Parcel parcel) {
			// Reads nothing, matching the empty writeToParcel, and returns a new instance.
			return new AudioItem((byte)0);
		}

		public final AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {

	}

	AudioItem(byte unused) {
		this();
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel out, int flags) {

	}

}
