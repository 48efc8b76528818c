/*
 * Rebuilds SimpleBindResultInfo objects for Android's Parcelable machinery. createFromParcel makes
 * an empty info and lets its readFromParcel fill it from the parcel, while newArray returns a
 * typed array of the requested size.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Returns a SimpleBindResultInfo from a Parcel
 */
final class SimpleBindResultInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return createInfo(in);
	}

	public SimpleBindResultInfo createInfo(Parcel in) {
		SimpleBindResultInfo info = new SimpleBindResultInfo();
		info.readFromParcel(in);
		return info;
	}

	@Override
	public Object[] newArray(int size) {
		return newInfoArray(size);
	}

	public SimpleBindResultInfo[] newInfoArray(int size) {
		return new SimpleBindResultInfo[size];
	}
}
