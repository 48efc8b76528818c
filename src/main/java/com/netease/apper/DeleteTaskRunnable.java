/*
 * Removes one download entry, reading autoid, softid, downloadurl, savefile and status from the
 * confirmed view's JSON tag. It stops the transfer, lets DownloadDirs decide about the APK using
 * the save_software preference, and drops the progress entry, database row and notification for
 * that autoid. It then broadcasts the change and closes the progress dialog opened by
 * DeleteConfirmListener.
 */
package com.netease.apper;

import android.content.Intent;

import com.netease.db.DownloadDao;
import com.netease.util.DownloadDirs;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteTaskRunnable implements Runnable {
	final DeleteConfirmListener parent;
	
	DeleteTaskRunnable(DeleteConfirmListener _app) {
		parent = _app;
	}
	
	@Override
	public void run() {
		try {
			JSONObject tag = (JSONObject)parent.view.getTag();
			int autoId = (Integer)tag.get("autoid");
			String softId = (String)tag.get("softid");
			DownloadDirs.stopDownload(parent.parent.activity.app, autoId, tag.getString("downloadurl"));
			String saveFileName = (String)tag.get("savefile");
			String status = (String) tag.get("status");
			DownloadDirs.deleteApkIfNeeded(status, saveFileName, parent.parent.activity.preferences.getBoolean("save_software", false));

			// The progress map is keyed by the boxed autoid, the same key ManageHandler reads when
			// drawing bars.
			parent.parent.activity.app.getProgressMap().remove(Integer.valueOf(autoId));
			DownloadDao.deleteById(parent.parent.activity.app.getDatabase(), autoId);
			parent.parent.activity.notificationManager.cancel(autoId);
			
			// 发送广播取消下载
			Intent intent2=new Intent("com.netease.action.softwarechange");
			// The software-change extras carry flag false, cancel true and the softid in msoftid.
			intent2.putExtra("flag", false);
			intent2.putExtra("cancel", true);
			intent2.putExtra("msoftid", softId);
			parent.parent.activity.sendBroadcast(intent2);
			
			Intent wakeupIntent=new Intent("com.netease.action.wakeup");
			parent.parent.activity.sendBroadcast(wakeupIntent);
			
			// The dialog is dismissed on both the success and JSONException paths, so a tag
			// missing a key does not leave the modal dialog on screen.
			parent.parent.activity.progressDialog.dismiss();
		} catch(JSONException e) {
			e.printStackTrace();
			parent.parent.activity.progressDialog.dismiss();
		}
	}
}
