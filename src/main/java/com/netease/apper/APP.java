package com.netease.apper;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.db.DownloadDao;
import com.netease.db.ShareAccountHelper;
import com.netease.service.DownloadService;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;
import com.netease.appmanager.download.FileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class APP extends Application {
	
	public static float density = 1.5f;
	
	private boolean flag1 = false;
	private boolean flag2 = false;
	private boolean flag3 = false;
	private boolean flag4 = false;
	
	private boolean flag5 = false;
	private boolean flag6 = false;
	
	private ArrayList activities;
	
	private ContentResolver cResolver;
	private HashMap downloadTasks;
	private Vector activeDownloads;
	private HashMap downloadLog;
	private HashMap dataMap; 
	
	private ArrayList selectedApps;
	
	private int screenType = 3;

	public int getScreenType() {
		return screenType;
	}

	public synchronized HashMap getDownloadTasks() {
		return (downloadTasks);
	}
	
	public void putDownloadTask(int appId, FileDownloader task) {
		synchronized (downloadTasks) {
			FileDownloader oldTask = (FileDownloader) downloadTasks
					.get(appId);
			if (oldTask != null) {
				oldTask.cancel();
				downloadTasks.remove(Integer.valueOf(appId));
			}
			downloadTasks.put(Integer.valueOf(appId), task);
		}
	}
	
	public void addActivity(Activity activity){
		ArrayList tempActivities = getActivities();
		tempActivities.add(activity);
		// keep at most five activities open, finishing the oldest
		if(tempActivities.size() > 5){
			if(tempActivities.get(0) != null){
				((Activity)tempActivities.get(0)).finish();
				tempActivities.remove(0);
			}
		}
	}
	
	public void setSelectedApps(ArrayList selectedApps2 ) {
		if (selectedApps2 != null && selectedApps2.size() > 0) {
			if (selectedApps != null && selectedApps.size() > 0) {
				selectedApps.clear();
			} else {
				selectedApps = new ArrayList();
			}
			selectedApps.addAll(selectedApps2);
		}
	}

	public void setFlag6(boolean flag6) {
		this.flag6 = flag6;
	}

	public ArrayList getActivities() {
		if (activities == null)
			activities = new ArrayList();
		return activities;
	}
	
	public void removeActivity(Activity activity) {
		ArrayList tempActivities = getActivities();
		tempActivities.remove(activity);
	}

	public void setFlag5(boolean flag5) {
		this.flag5 = flag5;
	}

	public boolean isFlag6() {
		return flag6;
	}
	
	public Vector getActiveDownloads() {
		return (activeDownloads);
	}
	
	public void setAllFlags(boolean flag) {
		this.flag1 = flag;
		this.flag2 = flag;
		this.flag3 = flag;
	}
	
	public HashMap getDataMap() {
		return dataMap;
	}
	
	public void setFlag4(boolean flag4) {
		this.flag4 = flag4;
	}
	
	public HashMap getDownloadLog() {
		return downloadLog;
	}
	
	public void setFlag1(boolean flag1) {
		this.flag1 = flag1;
	}
	
	public void setFlag2(boolean flag2) {
		this.flag2 = flag2;
	}
	
	public boolean isFlag5() {
		return flag5;
	}
	
	public void setFlag3(boolean flag3) {
		this.flag3 = flag3;
	}
	
	public boolean isFlag4() {
		return flag4;
	}
	
	public boolean isFlag1() {
		return flag1;
	}
	
	public boolean isFlag2() {
		return flag2;
	}
	
	public boolean isFlag3() {
		return flag3;
	}
	
	public synchronized boolean hasActiveTasks() {
		return (getDownloadTasks().size() > 0 || getActiveDownloads().size() > 0);
	}
	
	public void finishAll(){
		if(activities != null && activities.size() > 0){
			for (int i = 0; i < activities.size(); i++) {
				ApperLog.logInfo("activitiesList " + activities.size() + " " + i);
				((Activity)activities.get(i)).finish();
			}
			activities.clear();
		}

		EventStats.reportEvent(getApplicationContext(), "back_button",
				"back_button");
	}
	
	public void release() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.edit().remove("operation").commit();
        sp.edit().putBoolean("launched", false).commit();
        /*
         * notify listeners that the app has stopped
         */
        Intent intent = new Intent("com.netease.flashpush.apperstoped");
        sendBroadcast(intent);
        
		DownloadDao.saveDownloadLog(getDownloadLog(), getResolver());
		if (!hasActiveTasks()) {
			Intent i = new Intent(this, DownloadService.class);
			stopService(i);
		}
		if (selectedApps != null)
			selectedApps.clear();
		if (activities != null) 
			activities.clear();
	}
	
	public void onCreate() {
		super.onCreate();
		ApperLog.logInfo("app onCreate");
		// 设置当前设备的分辨率状态
		screenType = NetUtils.getScreenType(APP.this);
		initData();
		
		downloadTasks = new HashMap();
		activeDownloads = new Vector();
		downloadLog = new HashMap();
		dataMap = new HashMap();
		selectedApps = new ArrayList();
		density = getResources().getDisplayMetrics().density;
	}
	
	/*
	 * app 被关闭调用此方法
	 */
	public void onTerminate() {
		release();
		super.onTerminate();
	}

	public ArrayList getSelectedApps() {
		return selectedApps;
	}

	public void initData() {
		cResolver = getContentResolver();
		ShareAccountHelper.initAccounts(getApplicationContext());
	}

	public synchronized ContentResolver getResolver() {
		return (cResolver);
	}
}
