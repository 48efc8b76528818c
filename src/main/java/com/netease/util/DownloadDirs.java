/*
 * Builds the app's storage directories, checks and deletes files in them, and tears down
 * downloads. Each directory lives under external storage when it is mounted and under the download
 * cache directory otherwise, and is created on demand with a ".nomedia" entry beside its contents.
 * removeDownloads stops each listed download, drops its progress entry, database row and
 * notification, deletes its saved APK unless both the entry's status and the "save_software"
 * preference say to keep it, and returns the soft ids joined with commas.
 */
package com.netease.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.netease.apper.APP;
import com.netease.appmanager.download.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadDirs{

	public static String getProfileImgDir(){
		String path;
		if(isSdCardMounted()){
			// The path ends with a separator so callers append a bare file name; the same mount
			// test and suffix pattern hold for the picture and APK directories.
			path = Environment.getExternalStorageDirectory()+File.separator+"appdownload/profileimg/";
		}else{
			path = Environment.getDownloadCacheDirectory()+File.separator+"appdownload/profileimg/";
		}
		// Called on every lookup, so a directory removed while the app runs is recreated the next
		// time its path is asked for.
		ensureDir(path);
		return path;
	}

	public static String getPicDir(){
		String path;
		if(isSdCardMounted()){
			path = Environment.getExternalStorageDirectory()+File.separator+"appdownload/pic/";
		}else{
			path = Environment.getDownloadCacheDirectory()+File.separator+"appdownload/pic/";
		}
		ensureDir(path);
		return path;
	}

	public static String getApkDir(){
		String path;
		if(isSdCardMounted()){
			path = Environment.getExternalStorageDirectory()+File.separator+"appdownload/apk/";
		}else{
			path = Environment.getDownloadCacheDirectory()+File.separator+"appdownload/apk/";
		}
		ensureDir(path);
		return path;
	}

	public static boolean isFileExistsAt(String path,String filename){
		String path_and_fileName = path+filename;
		File f = new File(path_and_fileName);
		return f.exists();
	}

	public static boolean isSdCardMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns false only when the directory was missing and mkdirs failed; whether the ".nomedia"
	 * entry could be made never changes the result.
	 */
	public static boolean ensureDir(String path){
		boolean flag = true;
		File file = new File(path);
		File nomedia = new File(path+".nomedia");
		if(file.exists()){
			// An existing ".nomedia" directory needs no work; otherwise mkdir is tried inside an
			// existing directory as well as a new one.
			if(nomedia.exists()&&nomedia.isDirectory())
				;
			else 
				nomedia.mkdir();
		}else{
			if(file.mkdirs())
				nomedia.mkdir();
			else
				flag = false;
		}
		return flag;
	}

	public static boolean deleteFile(String filePathAndName) {
		File f = new File(filePathAndName);
		// A missing file returns false, the same as a failed delete, so callers cannot tell the
		// two apart.
		return f.exists()?f.delete():false;
		
	}
	
	/**
	 * The APK is kept only when status is "1" and flag is true; status "1" with flag false, or
	 * status "0" with flag true, both delete it.
	 */
	public static void deleteApkIfNeeded(String status, String fileName, boolean flag){
		if(!"1".equals(status) || !flag){
			deleteFile(getApkDir()+fileName);
		}
	}
	
	public static boolean isFileExists(String fileDir, String fileName){
		String path_and_fileName = fileDir + fileName;
		File f = new File(path_and_fileName);
		return f.exists();
	}
	
	/**
	 * Stops one download: a running one has a FileDownloader, which is paused and dropped;
	 * otherwise only its waiting entry and URL are removed.
	 */
	public static void stopDownload(APP app, int autoId, Object downloadUrl){
		// The map is keyed by boxed Integer ids, so the id is boxed for the lookup; remove also
		// drops the downloader from the running set in one step.
		FileDownloader fd = (FileDownloader)app.getDownloaders().remove(Integer.valueOf(autoId));
		if(fd != null){
			fd.pause();
		}else{
			app.getWaitingTasks().remove(Integer.valueOf(autoId));
			app.getWaitingUrls().remove(downloadUrl);
		}
	}

	/**
	 * Each element must be a HashMap holding "autoid" as an Integer plus "savefile", "status",
	 * "softid" and "downloadurl"; an empty list returns "".
	 */
	public static String removeDownloads(ArrayList downloadlist, APP apkdownload){
		String moreIdsString = "";
		for(int i=0;i<downloadlist.size();i++){
			HashMap datum = (HashMap)downloadlist.get(i);
			// Unboxing a missing "autoid" throws NullPointerException and ends the loop, leaving
			// the later entries untouched.
			int id = (Integer)datum.get("autoid");
			String filename = (String)datum.get("savefile");
			String status = (String)datum.get("status");
			String softid = (String)datum.get("softid");

			// Every soft id is followed by a comma, so ids "12" and "34" give "12,34," with a
			// trailing comma.
			moreIdsString = moreIdsString + softid+",";
						
			stopDownload(apkdownload, id, datum.get("downloadurl"));
			apkdownload.getProgressMap().remove(Integer.valueOf(id));
			com.netease.db.DownloadDao.deleteById(apkdownload.getDatabase(),id);
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(apkdownload);
			// The notification is cancelled with the same autoid, so a download's notification id
			// must equal its row id.
			deleteApkIfNeeded(status,filename,pref.getBoolean("save_software", false));
			((NotificationManager)apkdownload.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
			
		}
		return moreIdsString;		
	}
}
