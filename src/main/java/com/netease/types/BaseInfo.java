package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用中各对象之间的转换 可转json转换成对象 可与parcel相互转换
 */
public class BaseInfo implements Parcelable {

    public BaseInfo () {
    }

    /**
     * 从parcel中读取到当前对象
     * @param parcel 数据源转换
     */
    public void readFromParcel(Parcel parcel) {
    }

    /**
     * 从json中转换对象 暂无
     * @param jsonobject json转换
     * @throws JSONException json异常
     */
    public void readFromJson(JSONObject jsonobject)
        throws JSONException {
    }

    /**
     * parcel描述 暂无
     * @return  0
     */
    public int describeContents() {
        return 0;
    }

    /**
     * 转化成parcel 暂无
     * @param parcel parcel
     * @param i int
     */
    public void writeToParcel(Parcel parcel, int i) {
    }

    public static final Parcelable.Creator CREATOR = new com.netease.types.BaseInfoCreator();

}
