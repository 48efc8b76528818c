/*
 * Summary of a user's bound accounts, filled either from a server JSON reply or from a Parcel
 * written by writeToParcel. The JSON form keys each bound account by its numeric user id inside
 * "rs", and each one becomes a BindUserInfo in bindUsers. The constructor's zero and empty-string
 * defaults stay in place for any field the JSON omits.
 */
package com.netease.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号汇总信息
 */
public class AllBindUserInfo extends BaseBindInfo {
    /** 处理状态 */
    public int status;
    /** 通知状态 */
    public int notifyStatus;
    /** 登陆状态 */
    public int loginStatus;
    /** 绑定用户名 */
    public String userName;
    /** 绑定用户头像 */
    public String userPic;
    /** 绑定用户列表 */
    public List bindUsers;
    /** 返回的code字段 */
    public String code;

    /**
     * 构造方法 初始化
     */
    public AllBindUserInfo () {
        status = 0;
        notifyStatus = 0;
        loginStatus = 0;
        userName = "";
        userPic = "";
        bindUsers = new ArrayList();
        code = "";
    }
    /**
     * 从对象转换 调用父方法对象转换
     * @param oin parcel转换对象
     */
    @Override
    public void readFromParcel(Parcel oin) {
        super.readFromParcel(oin);
        status = oin.readInt();
        notifyStatus = oin.readInt();
        loginStatus = oin.readInt();
        userPic = oin.readString();
        userName = oin.readString();
        code = oin.readString();
        // Read order must mirror writeToParcel field for field: three ints, then userPic before
        // userName, then code, then the list, whose elements are loaded with this class's class
        // loader.
        bindUsers = oin.readArrayList(com.netease.types.AllBindUserInfo.class.getClassLoader());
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
            // bindUsers is cleared only when "rs" is present, so a reply without it keeps whatever
            // list was already held.
            if (jsonobject.has("rs")) {
                JSONObject jsonobject1 = jsonobject.getJSONObject("rs");
                if (jsonobject1 != null) {
                    bindUsers.clear();
                    Iterator iterator = jsonobject1.keys();
                    do {
                        if (!iterator.hasNext())
                            break;
                        try {
                            // Each key of "rs" is a user id: for "12": {"nn": ...} the value is
                            // parsed by BindUserInfo and its userId is then set to 12, since
                            // BindUserInfo.readFromJson reads no id.
                            int i = Integer.parseInt((String) iterator.next());
                            JSONObject jsonobject2 = jsonobject1.getJSONObject(String.valueOf(i));
                            if (jsonobject2 != null) {
                                BindUserInfo binduserinfo = new BindUserInfo();
                                binduserinfo.readFromJson(jsonobject2);
                                binduserinfo.userId = i;
                                bindUsers.add(binduserinfo);
                            }
                        }
                        catch (NumberFormatException numberformatexception) {
                            // A non-numeric key is logged and skipped, and the loop moves on to
                            // the next key.
                            numberformatexception.printStackTrace();
                        }
                    } while (true);
                }
            }
            if (jsonobject.has("ns"))
                notifyStatus = jsonobject.getInt("ns");
            if (jsonobject.has("ls"))
                loginStatus = jsonobject.getInt("ls");
            if (jsonobject.has("un"))
                userName = jsonobject.getString("un");
            if (jsonobject.has("up"))
                userPic = jsonobject.getString("up");
            if (jsonobject.has("code"))
                code = jsonobject.getString("code");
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
        parcel.writeInt(notifyStatus);
        parcel.writeInt(loginStatus);
        parcel.writeString(userPic);
        parcel.writeString(userName);
        parcel.writeString(code);
        parcel.writeList(bindUsers);
    }

    /**
     * Lets Android rebuild instances from a Parcel via AllBindUserInfoCreator, which reads into a
     * fresh default object.
     */
    public static final Parcelable.Creator CREATOR = new com.netease.types.AllBindUserInfoCreator();

}
