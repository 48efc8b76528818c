/*
 * Acts on a download button according to its label. 下载 or 更新 starts a download when the network is
 * available. 安装 opens the saved APK in the package installer and cancels its notification. 下载中 and
 * 已安装 do nothing, and any other label re-enables the button. The tag must be a HashMap holding
 * soft_id, download_map and soft_info.
 */
package com.netease.apper.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.db.DownloadDao;
import com.netease.util.ApperLog;
import com.netease.util.DownloadDirs;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

import java.util.HashMap;

/**
 * 下载，安装按钮得点击事件
 */
class DownloadButtonListener implements View.OnClickListener{
	
	final BaseTabActivity activity;
	
	DownloadButtonListener(BaseTabActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Button btn = (Button)v;
		String text = btn.getText().toString();
		@SuppressWarnings("unchecked")
		HashMap tag = (HashMap)btn.getTag();
		String soft_id = (String)tag.get("soft_id");
		@SuppressWarnings("unchecked")
		HashMap download_map = (HashMap)tag.get("download_map");
		Object si = tag.get("soft_info");
		
		if( "下载".equals(text) || "更新".equals(text) ) {
			
			if(NetUtils.isNetworkAvailable(activity)){
				// Disabling and relabelling the button right away stops a second tap from starting
				// another download.
				btn.setBackgroundResource(R.drawable.downloading_bg);
				btn.setEnabled(false);
				btn.setTextColor(0xff898989);
				btn.setText("下载中");
				NetUtils.startDownload(activity,null,si);
			}else{
				Toast.makeText(activity, R.string.download_failed ,Toast.LENGTH_LONG).show();
			}
			// Each download or update tap is reported with the activity's source tag, even when
			// the network was unavailable.
			EventStats.reportEvent(activity, "download", activity.getSourceTag());
			
		}else if(text.startsWith("下载中")){
			
		}else if("安装".equals(text)){
			
			// If the tag holds no download record, it is loaded by soft_id; its savefile is
			// appended to the APK directory, and its autoid is the notification id that is
			// cancelled.
			if(download_map==null){
				download_map = DownloadDao.getBySoftId(
					activity.app.getDatabase(),
					soft_id, 
					activity.app
				);
			}
		
			Intent i = new Intent("android.intent.action.VIEW");
			String savefile = (String)download_map.get("savefile");
			String filePath = DownloadDirs.getApkDir()+ savefile;
			ApperLog.logInfo("--filePath--"+filePath);
			i.setDataAndType(Uri.parse("file://"+filePath), "application/vnd.android.package-archive");
			activity.startActivity(i);
			NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel((Integer)download_map.get("autoid"));
		}else if( "已安装".equals(text) ){
			
		}else{
			btn.setEnabled(true);
		}
	}
}
