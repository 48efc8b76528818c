/*
 * Entry points for account navigation and binding. Each method checks the login state with
 * NetUtils.hasCookie and then either opens a settings or login activity or starts a background
 * bind thread. Bind threads get the "cookie" string from the default SharedPreferences, or "" when
 * none is stored. The Handler given to the request methods is passed on to BindUserThread.
 */
package com.netease.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.netease.apper.LogoSettingActivity;
import com.netease.apper.NickNameSettingActivity;
import com.netease.apper.PersonalCenterLoginActivity;
import com.netease.apper.R;
import com.netease.apper.ShareAccountSetting;
import com.netease.binding.BindUserThread;
import com.netease.binding.CheckBindThread;
import com.netease.db.ShareAccountHelper;
import com.netease.types.BindRequestInfo;
import com.netease.weibo.WeiboLoginActivity;

public class LoginNavigator {
	
	/**
	 * 跳到帐号设置页面，若尚未使用绑定用户名登录则跳到登录页面
	 * @param context
	 */
	public static void openAccountSettings(Context context) {
		// A stored cookie counts as logged in; otherwise -1 tells openPersonalLogin to add no
		// share account type.
		if (NetUtils.hasCookie(context)) {
			Intent intent = new Intent();
			intent.setClass(context, ShareAccountSetting.class);
			context.startActivity(intent);
		}
		else {
			openPersonalLogin(context, -1);
		}
	}
	
	/**
	 * 跳转到绑定微博页面，并传递参数 bind
     * @param context
	 * @param type 类型
	 */
	public static void openWeiboLogin(Context context, int type) {
		// context must be an Activity, because the result comes back to it with request code 0;
		// any other Context throws ClassCastException.
		Intent intent = new Intent(context, WeiboLoginActivity.class);
		intent.putExtra("weibo_type", type);
		intent.putExtra("bind", true);
		((Activity) context).startActivityForResult(intent, 0);
	}
	
	/**
	 * 发起绑定用户请求
	 * @param context
	 * @param passport
	 * @param type
	 * @param handler
	 */
	public static void startUserRequest(Context context, String passport, int type, Handler handler) {
		// 发送绑定请求
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);			
		BindRequestInfo bi = new BindRequestInfo();
		bi.accessToken = passport;
		bi.cookie = preferences.getString("cookie", "");
		bi.type = type;
		BindUserThread bindutj = new BindUserThread(context, bi, handler);
		bindutj.start();		
	}
	
	public static boolean checkNetworkForBind(Context context, int type, boolean hasFetchBindInfo) {
		boolean waitingFetchBindInfo = false;
		
		// Type 4 on a CMWAP connection only shows the qq_cmwap_desc toast and starts nothing.
		// Returns true only when a bind check was started.
		if(true == NetUtils.isCmwap(context) && 4 == type){
			Toast.makeText(context, context.getResources().getString(R.string.qq_cmwap_desc), Toast.LENGTH_SHORT).show();
		}else if(!hasFetchBindInfo) {
			startBindTask(context, type);
			waitingFetchBindInfo = true;
		}
		
		return waitingFetchBindInfo;
	}
	
	// 已登录时：尚未获取绑定信息则发起获取，否则按当前选中状态设置评论同步
	public static boolean updateBindState(Context context, int type, boolean hasFetchBindInfo, boolean isSelected) {
		// Returns true only when a bind check was started. When selected, the comment flag is
		// stored as 0, and as 1 otherwise; a logged-out user is sent to login with the type.
		if (NetUtils.hasCookie(context)) {
			if (!hasFetchBindInfo) {
				startBindTask(context, type);
				return true;
			}
			if (isSelected) {
				ShareAccountHelper.setCommentSelected(context, type, 0);
			}
			else {
				ShareAccountHelper.setCommentSelected(context, type, 1);
			}
		}
		else {
			openPersonalLogin(context, type);
		}
		
		return false;
	}
	
	/**
	 * 跳转到个人信息登录页，跳转到个人信息登录页面时，可能需要携带参数type，用于标志来自哪里，如果没有需要跳转则可不传递
	 * @param context
	 * @param type
	 */
	public static void openPersonalLogin(Context context, int type) {
		Intent intent = new Intent(context, PersonalCenterLoginActivity.class);
    	Bundle bundle = new Bundle();
    	// "type" is always 0 here; the caller's type travels only as "share_account_type", and
    	// only when it is not -1.
    	bundle.putInt("type", 0);
    	if (type != -1){
    		bundle.putInt("share_account_type", type);
    	}
    	intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 发起绑定用户请求，并设置附加标志
	 * @param context
	 * @param passport
	 * @param type
	 * @param handler
	 */
	public static void startRequestWithParam(Context context, String passport,int type, Handler handler) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);			
		BindRequestInfo bi = new BindRequestInfo();
		bi.accessToken = passport;
		bi.cookie = preferences.getString("cookie", "");
		bi.type = type;
		// The only difference from startUserRequest is that force is set to 1.
		bi.force = 1;
		BindUserThread bindutj = new BindUserThread(context, bi, handler);
		bindutj.start();		
	}
	
	public static boolean openSettingActivity(Context context, int type) {
		
		if (NetUtils.hasCookie(context)) {
			Intent intent = new Intent();
			// -2 opens the nickname setting and -3 the logo setting. When the user is logged out,
			// these negative types still reach openPersonalLogin and are passed on as
			// share_account_type.
			switch (type) {
			case -2:
				intent.setClass(context, NickNameSettingActivity.class);
				break;
			case -3:
				intent.setClass(context, LogoSettingActivity.class);
				break;
			default:
				break;
			}
			context.startActivity(intent);
		} else {
			openPersonalLogin(context,type);
		}
		
		// Always false; nothing here starts a bind check.
		boolean isWaitingFetchBindInfo = false;
		return isWaitingFetchBindInfo;
	}
	
	public static void startUnbindInfoFetch(Context context, int type) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);			
		// Starts the same thread as startBindTask, with an extra "GET_UNBIND_USER_INFO" argument
		// and without setting the loading flag.
		new CheckBindThread(context, preferences.getString("cookie", ""), type, "GET_UNBIND_USER_INFO").start();
	}
	
	public static void startBindTask(Context context, int type) {
		// The loading flag is set to 1 before the thread starts, so it is already in place when
		// the check begins.
		ShareAccountHelper.setBindLoading(context, type, 1);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);			
		new CheckBindThread(context, preferences.getString("cookie", ""), type).start();
	}

}
