/*
 * Dispatches clicks on settings entries by preference key. Some keys open other screens, update
 * shows the activity's progress dialog and starts its work, cache asks for confirmation, and share
 * lists share targets. Unknown keys do nothing. It always returns false, leaving the click
 * unconsumed.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.netease.db.DownloadDao;
import com.netease.util.LoginNavigator;

/** 
 * Class: SettingPreferenceClickListener<br> 
 * Description: 设置项的点击事件<br> 
 */
class SettingPreferenceClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingActivity activity;
	
	SettingPreferenceClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// A preference without a key gives null here, and key.equals would then throw, so every
		// entry using this listener needs a key.
		String key = preference.getKey();

		//个人资料
		if (key.equals("profile")) {
			LoginNavigator.openSettingActivity(activity, -3);
		}
		//昵称
		else if (key.equals("nickname")) {
			LoginNavigator.openSettingActivity(activity, -2);
		}
		//产品改进提示
		else if (key.equals("product_improve")) {
			Intent intent = new Intent();		
	        intent.setClass(activity, ProductImproveDialogActivity.class);
			activity.startActivity(intent);
		}
		//检查更新
		else if (key.equals("update")) {
			activity.progressDialog.setMessage(activity.getResources().getString(R.string.update_remind));
			// The dialog is shown before startCleanup is called, so it is already visible while
			// that work runs.
			activity.progressDialog.show();
			activity.startCleanup();
		}
		//关于
		else if (key.equals("about")) {
			Intent intent = new Intent();		
	        intent.setClass(activity, AboutActivity.class);
			activity.startActivity(intent);
		//清除缓存
		} else if (key.equals("cache")) {
			//是否有下载任务，弹出不同的警告框
			int count = DownloadDao.count2(activity.app);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setIcon(null)
					.setTitle(R.string.cache_warn)
					.setPositiveButton(R.string.btn_positive, new CacheClearListener(this, count))
					.setNegativeButton(R.string.btn_negative, null);
			
			if(count > 0) {
				builder.setMessage(activity.getString(R.string.delete_downloading_list));
			}
			builder.show();
		}
		// 推送
		else if (key.equals("push")) {
			Intent intent = new Intent();
			intent.setClass(activity, SettingPushActivity.class);
			activity.startActivity(intent);
		}
		else if (key.equals("share_account")) {
			LoginNavigator.openAccountSettings(activity);
		}
		else if (key.equals("share_netease_apper"))  {
			// ShareClickListener receives the index of the tapped label, so these six labels must
			// stay in the order it expects.
			new AlertDialog.Builder(activity).setTitle(R.string.ishare).setItems(
					new String[] {
							activity.getResources().getString(R.string.share_to_weibo),
							activity.getResources().getString(R.string.share_to_sina),
							activity.getResources().getString(R.string.share_to_qq),
							activity.getResources().getString(R.string.share_to_renren),
							activity.getResources().getString(R.string.share_to_sms),
							activity.getResources().getString(R.string.share_to_email)
					},
					new ShareClickListener(this)).setNegativeButton(R.string.button_negative, null).show();
		}
		
		return false;
	}
}
