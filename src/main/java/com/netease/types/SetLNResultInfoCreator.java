/*
 * Rebuilds SetLNResultInfo objects for Android's Parcelable machinery. createFromParcel makes an
 * empty info and lets its readFromParcel fill it from the parcel, and newArray hands out a typed
 * array of the requested size.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Returns a SetLNResultInfo from a Parcel
 */
final class SetLNResultInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return createInfo(in);
	}

	public SetLNResultInfo createInfo(Parcel in) {
		SetLNResultInfo info = new SetLNResultInfo();
		info.readFromParcel(in);
		return info;
	}

	@Override
	public Object[] newArray(int size) {
		return newInfoArray(size);
	}

	public SetLNResultInfo[] newInfoArray(int size) {
		return new SetLNResultInfo[size];
	}
}
