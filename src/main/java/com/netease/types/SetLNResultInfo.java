/*
 * Result holding a status plus the "n" and "l" values of a server reply, loadable from JSON or
 * from a Parcel. Status comes from "st", and name and link come from the "rs" object. Each absent
 * key leaves the constructor's 0 or empty string.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换绑定对应结果类
 */
public class SetLNResultInfo extends BaseBindInfo {

    /** 绑定操作状态 */
    public int status;
    /** 返回的n字段 */
    public String name;
    /** 返回的l字段 */
    public String link;

    /**
     * 构造方法 初始化
     */
    public SetLNResultInfo () {
        status = 0;
        name = "";
        link = "";
    }

    /**
     * 从对象转换 调用父方法对象转换
     * @param parcel parcel对象转换
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        status = parcel.readInt();
        name = parcel.readString();
        link = parcel.readString();
    }

    /**
     * 从json转换 解析json数据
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
            // Only a reply that has "rs" reaches the nested reads; for {"st": 1, "rs": {"n": "x"}}
            // status becomes 1, name becomes "x" and link stays empty.
            if (jsonobject.has("rs") && jsonobject.getJSONObject("rs") != null) {
                JSONObject rs = jsonobject.getJSONObject("rs");
                if (rs.has("n")) {
                    name = rs.getString("n");
                }
                if (rs.has("l")) {
                    link = rs.getString("l");
                }
            }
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
        parcel.writeString(name);
        // Written as status, name, link, the same order in which readFromParcel reads them.
        parcel.writeString(link);
    }

    /**
     * Instances are rebuilt from a Parcel through SetLNResultInfoCreator.
     */
    public static final Parcelable.Creator CREATOR = new com.netease.types.SetLNResultInfoCreator();

}
