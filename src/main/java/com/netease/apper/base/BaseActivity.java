/*
 * Base activity that prepares an image loader with a default icon, offers toast helpers, and binds
 * list row views to app data. setBaseViewValue parses each row's JSON text and looks up the app's
 * download record. It picks a label with getSoftStatus and styles the button to match. The
 * button's tag then carries the id, row data and record, which buttonClickListener reads on click.
 * onCreate must run before any binding, because it sets app and imageDownloader, which later calls
 * use.
 */
package com.netease.apper.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.Toast;

import com.netease.apper.APP;
import com.netease.apper.R;
import com.netease.apper.SpecialTopicActivity;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.image.cache.BaseImageLoader;
import com.netease.db.DownloadDao;
import com.netease.search.SearchResultListActivity;
import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.FormatUtils;
import com.netease.util.InstalledAppLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseActivity extends Activity {

	public APP	app;

	/**
	 * These keys name entries of the map stored as a download button's tag; setBaseViewValue
	 * writes the same strings as literals, so renaming one means changing both.
	 */
	public static final String	SOFT_INFO_KEY			= "soft_info";
	public static final String	DOWNLOADINFO_MAP_KEY	= "download_map";

	public static final String	SOFT_ID_KEY				= "soft_id";

	/**
	 * One listener instance serves every bound button and tells them apart by each button's tag
	 * map.
	 */
	private View.OnClickListener	buttonClickListener	= new SoftButtonClickListener(
			this);

	protected Bitmap				defaultBm;
	public BaseImageLoader			imageDownloader;

	private void init() {
		defaultBm = BitmapUtils.decodeResource(this.getResources(),
				R.drawable.default_icon);
		imageDownloader = new BaseImageLoader(this, defaultBm);

	}

	public void Tips(int resId) {
		Tips(resId, Toast.LENGTH_SHORT);
	}

	public void Tips(int resId, int duration) {
		Toast toast = Toast
				.makeText(BaseActivity.this, resId, duration);
		toast.show();
	}

	public void Tips(String message) {
		Tips(message, Toast.LENGTH_SHORT);
	}

	public void Tips(String message, int duration) {
		Toast toast = Toast.makeText(BaseActivity.this, message,
				duration);
		toast.show();
	}

	protected View.OnClickListener backButtonClickListener() {
		return new BackButtonClickListener(this);
	}

	public BaseImageLoader getImageDownloader() {
		return imageDownloader;
	}

	/**
	 * With no download record, the installed version decides between update, installed and
	 * download. With a record, its status wins first: "0" or "9" give downloading and "-1" gives
	 * download; then the installed state decides. Example: a record with any other status and an
	 * installed version older than package_version_code gives "安装", not "更新".
	 */
	public String getSoftStatus(HashMap downloadMap,
			String app_id, int package_version_code) {
		if (downloadMap == null) { // 表示未下载过
			if (InstalledAppLoader.isInstalled(this, app_id)) {
				if (InstalledAppLoader.isInstalledOlderThan(this, app_id,
						package_version_code)) {
					return "更新";
				} else { // 已安装
					return "已安装";
				}

			} else {
				return "下载";
			}
		} else {
			String status = (String) downloadMap.get("status");
			if ("0".equals(status) || "9".equals(status)) { // 下载中
				return "下载中";
			} else if ("-1".equals(status)) {
				return "下载";
			}

			else if (InstalledAppLoader.isInstalled(this, app_id)) {
				if (InstalledAppLoader.isInstalledOlderThan(this, app_id,
						package_version_code)) {
					return "安装";
				} else { // 已安装
					return "已安装";
				}

			}

			return "安装";

		}

	}

	/**
	 * Source label sent with download events; the search and special-topic screens get their own,
	 * and every other activity gets "download".
	 */
	public String getTag() {
		String tag = "download";
		Context c = this;
		if (c instanceof SearchResultListActivity) {
			tag = "搜索";
		} else if (c instanceof SpecialTopicActivity) {
			tag = "专题";
		}

		return tag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		app = (APP) getApplicationContext();

		// Screen type 2 shrinks decoded icons to 50 by 50; other types keep the loader's defaults.
		if (app.getScreenType() == 2) {
			imageDownloader.setTargetWidth(50);
			imageDownloader.setTargetHeight(50);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApperLog.logInfo("BaseActivity onDestroy");
		imageDownloader.clearCache();
	}

	/**
	 * Returns false only for views that are neither buttons nor rating bars. A check box is a kind
	 * of Button, so it is left unchanged yet reported as bound, as is a rating bar whose text
	 * fails to parse.
	 */
	public boolean setBaseViewValue(View view, Object data,
			String textRepresentation) {

		boolean isBound = true;

		if (view instanceof Button) {

			if (!(view instanceof CheckBox)) {
				JSONObject json = FormatUtils
						.parseJsonObject(textRepresentation);

				String soft_id = "";
				String app_id = "";
				int package_version_code;
				try {
					soft_id = json.isNull(SoftwareListFetcher.title) ? ""
							: json.getString(SoftwareListFetcher.title);

					app_id = json.isNull(SoftwareListFetcher.appId) ? ""
							: json.getString(SoftwareListFetcher.appId);

					// Version code rules: a missing or null key gives 1, a blank value gives -1,
					// and text that fails to parse lands in the catch and gives 1; for example
					// "12" gives 12, "" gives -1 and "abc" gives 1.
					String packageVersionCodeStr = json
							.isNull(SoftwareListFetcher.downloadCount) ? "1"
							: json
									.getString(SoftwareListFetcher.downloadCount);

					if ("".equals(packageVersionCodeStr.trim())) {
						packageVersionCodeStr = "-1";
					}

					package_version_code = new Integer(packageVersionCodeStr);
				} catch (Exception e) {
					package_version_code = 1;
					e.printStackTrace();
				}

				HashMap downloadMap = DownloadDao.getBySoftId(app.getDatabase(),
						soft_id, app);
				Button btn = (Button) view;

				String btn_status = getSoftStatus(downloadMap, app_id,
						package_version_code);

				// The click listener later switches on this same text, so the labels set here must
				// match the ones it tests.
				btn.setText(btn_status);
				if (btn_status.equals("更新")) {
					btn.setBackgroundResource(R.drawable.download_button_selector);
					btn.setTextColor(getResources().getColor(R.color.white));
					btn.setEnabled(true);
					btn.setEnabled(true);
				} else if (btn_status.equals("已安装")) {
					btn.setBackgroundDrawable(null);
					btn.setTextColor(0xff4f6f15);
					btn.setBackgroundResource(R.drawable.installed_bg);
					btn.setEnabled(false);
				} else if (btn_status.equals("下载")) {
					btn
							.setBackgroundResource(R.drawable.download_button_selector);
					btn.setEnabled(true);
					btn.setTextColor(Color.WHITE);
				} else if (btn_status.equals("下载中")) {
					btn.setBackgroundResource(R.drawable.downloading_bg);
					btn.setTextColor(0xff898989);
					btn.setEnabled(false);
					// downloadMap is non-null here, because getSoftStatus returns this label only
					// from its record branch; a dpercent of 45 shows "45%".
					btn.setText(downloadMap.get("dpercent") + "%");
				} else if (btn_status.equals("安装")) {

					btn
							.setBackgroundResource(R.drawable.download_installbtn_selector);
					btn.setEnabled(true);
					btn.setTextColor(Color.BLACK);
				}

				HashMap map = new HashMap();
				map.put("soft_id", soft_id);
				map.put("soft_info", data);
				map.put("download_map", downloadMap);

				btn.setTag(map);

				view.setOnClickListener(buttonClickListener);
			}

		} else if (view instanceof RatingBar) {
			try {
				((RatingBar) view).setRating(Float
						.parseFloat(textRepresentation));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			isBound = false;
		}

		return isBound;
	}

}
