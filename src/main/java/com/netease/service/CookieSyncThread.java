/*
 * Background thread that runs only when NetUtils reports a saved cookie for the service; it then
 * reads the "cookie" string from the default shared preferences and passes it, with the service,
 * to GetBindUserInfoThread.fetchBindUserInfo.
 */
package com.netease.service;

import android.preference.PreferenceManager;

import com.netease.binding.GetBindUserInfoThread;
import com.netease.util.NetUtils;

/**
 * 已保存Cookie时获取绑定用户信息
 */
class CookieSyncThread extends Thread {
	final InitAppDatumService service;

	/**
	 * 构造方法
	 * @param initAppDatumService 外部类InitAppDatumService
	 */
	CookieSyncThread(InitAppDatumService initAppDatumService) {
		service = initAppDatumService;
	}

	/**
	 * 已保存Cookie时用该Cookie获取绑定用户信息
	 */
	public void run() {
		if (NetUtils.hasCookie(service)) {
			GetBindUserInfoThread
					.fetchBindUserInfo(
							PreferenceManager
									.getDefaultSharedPreferences(
											service)
									.getString(
											"cookie",
											""),
							service);
		}
	}
}
