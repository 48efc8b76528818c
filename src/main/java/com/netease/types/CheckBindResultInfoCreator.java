/*
 * Parcelable creator for CheckBindResultInfo: createFromParcel starts from a default instance and
 * lets readFromParcel read status, userName, userId and userPic in turn. newArray returns a
 * CheckBindResultInfo array of the requested size filled with nulls.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckBindResultInfoCreator
    implements Parcelable.Creator {
    /**
     * 构造方法
     */
    CheckBindResultInfoCreator() {
    }

    /**
     * 对象转换 创建给定parcel的对象
     * @param parcel 数据源
     * @return 返回对象
     */
    public CheckBindResultInfo parseFromParcel(Parcel parcel) {
        CheckBindResultInfo checkbindresultinfo = new CheckBindResultInfo();
        checkbindresultinfo.readFromParcel(parcel);
        return checkbindresultinfo;
    }

    /**
     * 创建指定大小的对象数组
     * @param i 数组大小
     * @return 返回一个对象数组
     */
    public CheckBindResultInfo[] allocateArray(int i) {
        return new CheckBindResultInfo[i];
    }

    public Object createFromParcel(Parcel parcel) {
        return parseFromParcel(parcel);
    }

    public Object[] newArray(int i) {
        return allocateArray(i);
    }
}
