package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AllBindUserInfo: createFromParcel builds a default instance and lets
 * readFromParcel fill it, and newArray returns a typed array of the requested size with every slot
 * null.
 */
final class AllBindUserInfoCreator
    implements Parcelable.Creator {
    /**
     * 构造方法
     */
    AllBindUserInfoCreator() {
    }

    /**
     * 对象转换 创建给定parcel的对象
     * @param parcel 数据源
     * @return 返回对象
     */
    public AllBindUserInfo parseFromParcel(Parcel parcel) {
        AllBindUserInfo allbinduserinfo = new AllBindUserInfo();
        allbinduserinfo.readFromParcel(parcel);
        return allbinduserinfo;
    }

    /**
     * 创建指定大小的对象数组
     * @param i 数组大小
     * @return 返回一个对象数组
     */
    public AllBindUserInfo[] allocateArray(int i) {
        // A typed array, so callers can cast the Object[] from newArray back to AllBindUserInfo[].
        return new AllBindUserInfo[i];
    }

    public Object createFromParcel(Parcel parcel) {
        return parseFromParcel(parcel);
    }

    public Object[] newArray(int i) {
        return allocateArray(i);
    }
}
