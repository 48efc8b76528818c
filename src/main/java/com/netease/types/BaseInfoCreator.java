/*
 * Parcelable creator for BaseInfo: createFromParcel returns a new BaseInfo after calling its
 * readFromParcel, which reads nothing, so no bytes are consumed. newArray returns a BaseInfo array
 * of the given size holding nulls.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseInfoCreator
    implements Parcelable.Creator {
    /**
     * 构造方法
     */
    BaseInfoCreator() {
    }

    /**
     * 对象转换 创建给定parcel的对象
     * @param parcel 数据源
     * @return 返回对象
     */
    public BaseInfo parseFromParcel(Parcel parcel) {
        BaseInfo baseinfo = new BaseInfo();
        baseinfo.readFromParcel(parcel);
        return baseinfo;
    }

    /**
     * 创建指定大小的对象数组
     * @param i 数组大小
     * @return 返回一个对象数组
     */
    public BaseInfo[] allocateArray(int i) {
        return new BaseInfo[i];
    }

    public Object createFromParcel(Parcel parcel) {
        return parseFromParcel(parcel);
    }

    public Object[] newArray(int i) {
        return allocateArray(i);
    }
}
