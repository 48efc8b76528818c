/*
 * Minimal bind result holding the "st" status and the "rs" value as a string, filled from a server
 * JSON reply or from a Parcel. Missing keys leave the constructor's 0 and empty string in place.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定结果信息类 创建转换保存相关信息
 */
public class SimpleBindResultInfo extends BaseBindInfo {

    /** 绑定状态 */
    public int status;
    /** 绑定结果 */
    public String result;

    /**
     * 构造方法 默认初始化数据
     */
    public SimpleBindResultInfo () {
        status = 0;
        result = "";
    }

    /**
     * 从对象转换 调用父方法对象转换
     * @param parcel parcel数据
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        status = parcel.readInt();
        result = parcel.readString();
    }

    /**
     * 从json转换 提取json中的数据
     * @param jsonobject json数据
     * @throws JSONException json异常
     */
    @Override
    public void readFromJson(JSONObject jsonobject)
        throws JSONException {
        super.readFromJson(jsonobject);
        if (jsonobject != null) {
            if (jsonobject.has("st"))
                status = jsonobject.getInt("st");
            // Unlike the other bind results, "rs" is read as a single string rather than as a
            // nested object.
            if (jsonobject.has("rs"))
                result = jsonobject.getString("rs");
        }
    }

    /**
     * 转换到对应对象 调用父方法对象转换
     * @param parcel parcel对象
     * @param i int操作
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(status);
        // The Parcel order, status then result, must match readFromParcel.
        parcel.writeString(result);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new com.netease.types.SimpleBindResultInfoCreator();

}
