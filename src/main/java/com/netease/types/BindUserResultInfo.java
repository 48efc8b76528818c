/*
 * Result of a bind request, read from a server JSON reply or a Parcel. From the JSON it keeps the
 * status "st", the integer "code", and the nickname and phone of the single account found under
 * "rs". bindResult becomes 1 when that account object was read.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定用户返回信息
 */
public class BindUserResultInfo extends BaseBindInfo {

    /** 用户登陆状态信息 */
    public int status;
    /** 绑定结果信息 */
    public int bindResult;
    /** 登陆昵称 */
    public String nickName;
    /** 电话 */
    public String phone;
    /** 结果代码 */
    public int code;

    /**
     * 构造方法 初始化
     */
    public BindUserResultInfo () {
        status = 0;
        bindResult = 0;
        nickName = "";
        phone = "";
        code = 0;
    }

    /**
     * 从对象转换 调用父方法对象转换
     * @param parcel parcel
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        status = parcel.readInt();
        bindResult = parcel.readInt();
        nickName = parcel.readString();
        phone = parcel.readString();
        code = parcel.readInt();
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
            if (jsonobject.has("rs")) {
                JSONObject jsonobject1 = jsonobject.getJSONObject("rs");
                if (jsonobject1 != null) {
                    BindUserInfo binduserinfo;
                    Iterator iterator = jsonobject1.keys();
                    // Only the first key of "rs" is examined, unlike AllBindUserInfo, which walks
                    // them all; for {"rs": {"7": {"nn": "a", "ph": "b"}}} this sets nickName "a",
                    // phone "b" and bindResult 1.
                    if (iterator.hasNext())
                        try {
                            int i = Integer.parseInt((String) iterator.next());
                            JSONObject jsonobject2 = jsonobject1.getJSONObject(String.valueOf(i));
                            if (jsonobject2 != null) {
                                // The BindUserInfo is used only to parse the nested fields; its
                                // userId is set, but the object itself is not kept.
                                binduserinfo = new BindUserInfo();
                                binduserinfo.readFromJson(jsonobject2);
                                binduserinfo.userId = i;
                                nickName = binduserinfo.nickName;
                                phone = binduserinfo.phone;
                                bindResult = 1;
                            } else {
                                bindResult = 0;
                            }
                        }
                        catch (NumberFormatException numberformatexception) {
                            // A non-numeric first key is logged, leaving nickName, phone and
                            // bindResult at their earlier values.
                            numberformatexception.printStackTrace();
                        }
                }
            }
            if (jsonobject.has("code"))
                code = jsonobject.getInt("code");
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
        parcel.writeInt(bindResult);
        parcel.writeString(nickName);
        parcel.writeString(phone);
        // The Parcel order status, bindResult, nickName, phone, code must stay in step with
        // readFromParcel.
        parcel.writeInt(code);
    }

    /**
     * Lets Android rebuild instances from a Parcel through BindUserResultInfoCreator.
     */
    public static final Parcelable.Creator CREATOR = new com.netease.types.BindUserResultInfoCreator();

}
