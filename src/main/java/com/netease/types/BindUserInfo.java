/*
 * One bound account's nickname, phone and token, loaded from a JSON object or a Parcel.
 * readFromJson reads only "nn", "ph" and "tk" and leaves userId at 0. The caller that knows the
 * id, as AllBindUserInfo does from its keys, sets it afterwards.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账户信息
 */
public class BindUserInfo extends BaseBindInfo {
    /** 用户id */
    public int userId;
    /** 昵称 */
    public String nickName;
    /** 电话 */
    public String phone;
    /** 令牌 */
    public String token;

    /**
     * 构造方法 初始化
     */
    public BindUserInfo () {
        userId = 0;
        nickName = "";
        phone = "";
        token = "";
    }

    /**
     * 从对象转换 调用父方法对象转换
     * @param parcel parcel对象转换
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        userId = parcel.readInt();
        nickName = parcel.readString();
        phone = parcel.readString();
        // The read order userId, nickName, phone, token must match writeToParcel exactly, since a
        // Parcel carries no field names.
        token = parcel.readString();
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
            // Keys absent from the object leave the constructor's empty strings, so a partial
            // reply still yields non-null fields.
            if (jsonobject.has("nn"))
                nickName = jsonobject.getString("nn");
            if (jsonobject.has("ph"))
                phone = jsonobject.getString("ph");
            if (jsonobject.has("tk"))
                token = jsonobject.getString("tk");
        }
    }

    /**
     * 转换到对应对象 调用父方法对象转换
     * @param parcel parcel对象
     * @param i int操作
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(userId);
        parcel.writeString(nickName);
        parcel.writeString(phone);
        parcel.writeString(token);
    }

    public static final Parcelable.Creator CREATOR = new com.netease.types.BindUserInfoCreator();

}
