/*
 * Outcome of a bind-status check, read from a server JSON reply or a Parcel. Status comes from the
 * top-level "st", while the user id, name and picture come from the "id", "un" and "up" keys of
 * the "rs" object. Any missing key keeps the constructor's 0 or empty string.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定状态信息对象 创建，转换，绑定用户信息
 */
public class CheckBindResultInfo extends BaseBindInfo {

    /** 绑定状态 */
    public int status;
    /** 绑定用户名 */
    public String userName;
    /** 绑定用户头像 */
    public String userPic;
    /** 用户id */
    public String userId;

    /**
     * 构造方法 初始化
     */
    public CheckBindResultInfo () {
        status = 0;
        userName = "";
        userPic = "";
        userId = "";
    }

    /**
     * 从对象转换 调用父方法对象转换
     * @param parcel parcel数据
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        status = parcel.readInt();
        userName = parcel.readString();
        userId = parcel.readString();
        // The Parcel order is status, userName, userId, userPic, which differs from the field
        // declaration order; readFromParcel and writeToParcel must keep this same sequence.
        userPic = parcel.readString();
    }

    /**
     * 从json转换 获取json中对应数据
     * @param jsonobject json数据源
     * @throws JSONException json异常
     */
    @Override
    public void readFromJson(JSONObject jsonobject)
        throws JSONException {
        super.readFromJson(jsonobject);
        if (jsonobject != null) {
            if (jsonobject.has("st"))
                status = jsonobject.getInt("st");
            if (jsonobject.has("rs")) {
                JSONObject jsonobject1 = jsonobject.getJSONObject("rs");
                if (jsonobject1 != null) {
                    // userId is kept as a String here, unlike the int id in BindUserInfo, so the
                    // JSON value is read with getString.
                    if (jsonobject1.has("id"))
                        userId = jsonobject1.getString("id");
                    if (jsonobject1.has("un"))
                        userName = jsonobject1.getString("un");
                    if (jsonobject1.has("up"))
                        userPic = jsonobject1.getString("up");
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
        parcel.writeString(userName);
        parcel.writeString(userId);
        parcel.writeString(userPic);
    }

    /**
     * Parcelable creator used by Android; it delegates to CheckBindResultInfoCreator.
     */
    public static final Parcelable.Creator CREATOR = new com.netease.types.CheckBindResultInfoCreator();

}
