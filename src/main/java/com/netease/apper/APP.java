/*
 * An Application object holding process-wide state: the list of open activities, the download
 * bookkeeping collections, the selected or installed app list and six boolean flags, most
 * reachable through several alias accessors that return the same objects. onCreate must run before
 * any download method, since the maps and vectors stay null until then. Activities register and
 * unregister themselves, and finishAll, goBack and addActivity finish them from the list. release
 * saves the download log, stops DownloadService when nothing is running or queued, and clears the
 * lists; onTerminate calls it.
 */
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
	
	/**
	 * Static so views can read it without the application instance; it holds 1.5 only until
	 * onCreate stores the real display density.
	 */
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
	
	private Vector waitingUrls;
	private ArrayList downloadIds;
	private boolean userInfoLoaded = false;
	
	/**
	 * Holds 3 until onCreate replaces it with NetUtils.getScreenType.
	 */
	private int screenType = 3;

	public int getScreenType() {
		return screenType;
	}

	/**
	 * Returns the live map, not a copy, so callers that change it alter the shared state.
	 */
	public synchronized HashMap getDownloadTasks() {
		return (downloadTasks);
	}
	
	/**
	 * Keeps one downloader per app id: an existing one is cancelled and removed before the new one
	 * is stored. get(appId) autoboxes to the same Integer key that put uses.
	 */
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
	
	/**
	 * New activities go to the end, so index 0 is the oldest. If that slot holds null, nothing is
	 * removed and the list can grow past five.
	 */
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
	
	/**
	 * A null or empty argument leaves the current list unchanged. Otherwise the contents are
	 * replaced, reusing the existing list object only when it already has items.
	 */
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
	
	/**
	 * Touches only flag1 to flag3; flag4, flag5 and flag6 keep their values.
	 */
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
	
	/**
	 * True while any downloader is registered or any id waits in the queue; release uses it to
	 * decide whether to stop DownloadService.
	 */
	public synchronized boolean hasActiveTasks() {
		return (getDownloadTasks().size() > 0 || getActiveDownloads().size() > 0);
	}
	
	/**
	 * Finishes each registered activity in list order, then clears the list once after the loop.
	 * The back_button event is reported even when the list was empty.
	 */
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
	
	/**
	 * The order is: clear the stored operation and launched state, broadcast the stop, save the
	 * download log through the resolver, stop the service only when idle, then empty the lists.
	 */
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
		// initData stores the content resolver that getResolver, getDatabase and release rely on.
		initData();
		
		downloadTasks = new HashMap();
		activeDownloads = new Vector();
		downloadLog = new HashMap();
		dataMap = new HashMap();
		selectedApps = new ArrayList();
		waitingUrls = new Vector();
		downloadIds = new ArrayList();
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

	/**
	 * Returns the same resolver as getResolver.
	 */
	public synchronized ContentResolver getDatabase() {
		return (cResolver);
	}

	/*
	 * Download bookkeeping. downloadTasks holds the running FileDownloaders by autoid (at most 3
	 * run at once); activeDownloads is the queue of autoids waiting for a free slot; dataMap holds
	 * each download's DownloadProgress by autoid; downloadLog maps a download url to the bytes
	 * already saved, and is written to file_download_log on release.
	 */
	public HashMap getRunningDownloads() {
		// getRunningDownloads, getDownloaders and getDownloadingList are aliases of
		// getDownloadTasks and share its map.
		return getDownloadTasks();
	}

	public HashMap getDownloaders() {
		return getDownloadTasks();
	}

	public HashMap getDownloadingList() {
		return getDownloadTasks();
	}

	public Vector<Integer> getWaitingDownloads() {
		// This getter and the next three all return the single activeDownloads vector.
		return activeDownloads;
	}

	public Vector getWaitingQueue() {
		return activeDownloads;
	}

	public Vector getWaitingList() {
		return activeDownloads;
	}

	public Vector getWaitingTasks() {
		return activeDownloads;
	}

	public Vector getWaitingUrls() {
		return waitingUrls;
	}

	public HashMap getProgressMap() {
		return dataMap;
	}

	public HashMap getDownloadProgressMap() {
		return dataMap;
	}

	public HashMap getDownloadMap() {
		return downloadLog;
	}

	public HashMap getDownloadSizeMap() {
		return downloadLog;
	}

	public ArrayList getDownloadIds() {
		return downloadIds;
	}

	/*
	 * The installed-app list the manage tab builds once and reuses; cleared to force a rebuild.
	 */
	public ArrayList getInstalledApps() {
		// Returns the same list as getSelectedApps and getInstalledCache. setInstalledApps goes
		// through setSelectedApps, so an empty list does not clear it.
		return selectedApps;
	}

	public void setInstalledApps(ArrayList<HashMap<String, Object>> installedApps) {
		setSelectedApps(installedApps);
	}

	public ArrayList getInstalledCache() {
		return selectedApps;
	}

	/*
	 * Finishes the most recently registered activity, the page on top.
	 */
	public void goBack() {
		// The entry is removed before finish, so a later removeActivity for it finds nothing; an
		// empty list is a no-op.
		ArrayList tempActivities = getActivities();
		if (tempActivities.size() > 0) {
			Activity top = (Activity) tempActivities.remove(tempActivities.size() - 1);
			if (top != null) {
				top.finish();
			}
		}
	}

	/*
	 * Personal centre flags: flag1..flag3 mark the had (own), want and comment lists as changed,
	 * flag4 a login, flag5 a logout, flag6 offline mode.
	 */
	public boolean isHadListChanged() {
		return flag1;
	}

	public void setHadListChanged(boolean changed) {
		this.flag1 = changed;
	}

	/**
	 * Writes flag1, the same field as setHadListChanged.
	 */
	public void setOwnListChanged(boolean changed) {
		this.flag1 = changed;
	}

	public boolean isWantListChanged() {
		return flag2;
	}

	public void setWantListChanged(boolean changed) {
		this.flag2 = changed;
	}

	public boolean isCommentListChanged() {
		return flag3;
	}

	public void setCommentListChanged(boolean changed) {
		this.flag3 = changed;
	}

	public boolean isLoginChanged() {
		return flag4;
	}

	public void setLoginChanged(boolean changed) {
		this.flag4 = changed;
	}

	/** A login also marks the three lists changed: they now belong to the user. */
	public void setLoggedIn(boolean loggedIn) {
		this.flag4 = loggedIn;
		setAllFlags(loggedIn);
	}

	public boolean isLogoutChanged() {
		return flag5;
	}

	public void setLogoutChanged(boolean changed) {
		this.flag5 = changed;
	}

	/**
	 * Like setLoggedIn, it also sets flag1 to flag3 to the same value.
	 */
	public void setLoggedOut(boolean loggedOut) {
		this.flag5 = loggedOut;
		setAllFlags(loggedOut);
	}

	public boolean isOfflineMode() {
		return flag6;
	}

	public void setOfflineMode(boolean offline) {
		this.flag6 = offline;
	}

	/*
	 * Offline, the app opens on the manage tab, whose installed list needs no network.
	 */
	public boolean shouldOpenInstalledTab() {
		// Reads flag6, the same field as isOfflineMode.
		return flag6;
	}

	public void setUserInfoLoaded(boolean loaded) {
		this.userInfoLoaded = loaded;
	}

	/** Whether the merge question of a login is still open: the login flag (flag4). */
	public void setNeedCombine(boolean needCombine) {
		this.flag4 = needCombine;
	}
}
