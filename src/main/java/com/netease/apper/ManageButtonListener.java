/*
 * Handles the install or update button on an installed-app row, using the button's JSON tag (id,
 * installUpdate) and its label. With label "更新" or "安装" and installUpdate set, it looks up the
 * download record for the soft id. An existing saved APK whose record text is "安装" opens in the
 * package installer; otherwise a download starts and the button is set to "下载中". Without a record,
 * or without installUpdate, it simply starts the download. Last, the button's current label is
 * copied into the row's managebutton JSON.
 */
package com.netease.apper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.netease.db.DownloadDao;
import com.netease.util.ApperLog;
import com.netease.util.DownloadDirs;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ManageButtonListener implements View.OnClickListener {
	final ManageActivity activity;
	
	ManageButtonListener(ManageActivity _app) {
		activity = _app;
	}
	
	@Override
	public void onClick(final View view) {
		try {
			final JSONObject tag = (JSONObject)view.getTag();
			final String softId = tag.getString("id");
			final boolean installUpdate = tag.getBoolean("installUpdate");
			String btnText = "";
			btnText = ((Button)view).getText().toString();
			// Any other label skips the download logic, and only the label copy at the end runs.
			if("更新".equals(btnText) || "安装".equals(btnText)) {
				if(installUpdate) {
					HashMap<String, Object> downloadMap = (HashMap<String, Object>) DownloadDao.getBySoftId(activity.app.getDatabase(), softId, activity.app);
					if(downloadMap!=null && downloadMap.size()!=0){
						String saveFileName = "";
						String text = "";
						if(downloadMap.get("savefile") == null) {
							saveFileName = "";
						} else {
							saveFileName = downloadMap.get("savefile").toString();
						}
						if(downloadMap.get("textcontent") == null) {
							text = "";
						} else {
							text = downloadMap.get("textcontent").toString();
						}
						if(!saveFileName.equals("") && DownloadDirs.isFileExists(DownloadDirs.getApkDir(), saveFileName) && "安装".equals(text)) { //如果存在，直接安装
							Intent intent=new Intent(Intent.ACTION_VIEW);
							String filePath = DownloadDirs.getApkDir()+saveFileName;
							ApperLog.logInfo("--filePath--" + filePath);
							intent.setDataAndType(Uri.parse("file://"+filePath), "application/vnd.android.package-archive");
							activity.startActivity(intent);
						} else {
							// Clearing installUpdate on the tag sends a later click on this button
							// down the plain download branch.
							tag.put("installUpdate", false);
							activity.setDownloadButtonState(view, "下载中");
							NetUtils.startDownload(activity, softId, null);
							EventStats.reportEvent(activity, "appmanage", "更新");
						}
						// -100 means no autoid. A missing or non-numeric value leaves it in place
						// and no notification is cancelled, while an autoid of "7" cancels
						// notification 7.
						String autoId = "-100";
						if(downloadMap.get("autoid") == null) {
							autoId = "-100";
						} else {
							autoId = downloadMap.get("autoid").toString();
						}
						
						int tmpAutoId = -100;
						try { 
							tmpAutoId = Integer.parseInt(autoId); 
						} catch(NumberFormatException nfe) { 
							nfe.printStackTrace();
						} 
						
						if(tmpAutoId != -100) {
							activity.notificationManager.cancel(tmpAutoId);
						}
					} else {
						tag.put("installUpdate", false);
						activity.setDownloadButtonState(view, "下载中");
						NetUtils.startDownload(activity, softId, null);
						EventStats.reportEvent(activity, "appmanage", "更新");
					}
				} else {
					activity.setDownloadButtonState(view, "下载中");
					NetUtils.startDownload(activity, softId, null);
					EventStats.reportEvent(activity, "appmanage", "更新");
				}
			}
			
			// The row position from installedListView is used directly as the installedApps index,
			// which relies on list positions and data indexes lining up.
			int position = activity.installedListView.getPositionForView(view);
			final HashMap<String, Object> map = (HashMap<String, Object>)activity.installedApps.get(position);
			if(map != null) {
				JSONObject managebutton = (JSONObject)map.get("managebutton");
				// The label is read again after any setDownloadButtonState call above, so the
				// stored text matches what the button shows now.
				String btnText2 = ((Button)view).getText().toString();
				managebutton.put("btntext", btnText2);
				map.put("managebutton", managebutton);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
