/*
 * Collects the package name of every app that UpdateApi lists for the app, using "" where a name
 * is missing. It hands the names, together with the saved "cookie" preference (defaulting to ""),
 * to PersonalCenter.updatePersonalFields.
 */
package com.netease.service;

import com.netease.appdetail.PersonalCenter;
import com.netease.appdetail.UpdateApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收集应用包名列表，与cookie一起交给PersonalCenter处理
 */
class PackageUploadThread extends Thread {
	final InitAppDatumService service;

	PackageUploadThread(InitAppDatumService initappdatumservice) {
		service = initappdatumservice;
	}

	public void run() {
		ArrayList arraylist = new ArrayList();
		arraylist.addAll(UpdateApi
				.getAppList(service.app));
		int i = arraylist.size();
		String as[] = new String[i];
		for (int j = 0; j < i; j++) {
			as[j] = ((HashMap) arraylist.get(j))
					.get("packageName") == null ? ""
					: ((HashMap) arraylist.get(j))
							.get("packageName").toString();
		}

		String cookie = service.preferences.getString(
				"cookie", "");
		PersonalCenter.updatePersonalFields(service,
				cookie, as);
	}
}
