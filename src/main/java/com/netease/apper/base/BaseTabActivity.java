/*
 * Tab-host counterpart of BaseActivity: it binds list buttons and rating bars the same way and
 * adds a bottom pop-up menu, list footers, an exit dialog and search. initMenu builds the pop-up.
 * After that, the menu key toggles it, back either closes it or asks to exit, and a touch while it
 * shows only closes it. onCreate prepares the image loader, app and preferences before subclasses
 * bind rows, and onDestroy clears the image cache.
 */
package com.netease.apper.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.netease.apper.APP;
import com.netease.apper.CategoryDetailActivity;
import com.netease.apper.R;
import com.netease.apper.RankActivity;
import com.netease.apper.RecommendActivity;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.image.cache.BaseImageLoader;
import com.netease.db.DownloadDao;
import com.netease.search.SearchActivity;
import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.FormatUtils;
import com.netease.util.InstalledAppLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseTabActivity extends TabActivity {
	protected Bitmap				defaultBitmap;

	protected BaseImageLoader		imageDownloader;
	public APP						app;
	public SharedPreferences		preferences;

	public PopupWindow				menuPopup;
	protected LinearLayout			refreshItem;
	protected LinearLayout			feedbackItem;
	protected LinearLayout			settingItem;
	protected LinearLayout			exitItem;

	/**
	 * One instance handles every bound download button, telling them apart by each button's tag
	 * map.
	 */
	private View.OnClickListener	downloadClickListener	= new DownloadButtonListener(
																	this);

	private void initImageDownloader() {
		defaultBitmap = BitmapUtils.decodeResource(this.getResources(),
				R.drawable.default_icon);
		imageDownloader = new BaseImageLoader(this, defaultBitmap);

	}

	/**
	 * Source label for the current screen; screens other than the three listed get "download".
	 */
	String getSourceTag() {
		String tag = "download";
		Context c = this;
		if (c instanceof CategoryDetailActivity) {
			tag = "分类";
		} else if (c instanceof RecommendActivity) {
			tag = "热门推荐";
		} else if (c instanceof RankActivity) {
			tag = "排行";
		}
		return tag;
	}

	/**
	 * Same choice as BaseActivity.getSoftStatus. With no record, the installed version decides.
	 * With a record, "0" or "9" gives downloading, "-1" gives download, and then the installed
	 * state decides; an installed but older app with a record gives "安装".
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
	 * Empty hook that subclasses may override.
	 */
	protected void setupViews() {

	}

	/**
	 * Adds the footer only when the list has none, as a non-selectable row, so repeated calls
	 * don't stack copies; any existing footer, even a different view, blocks the add.
	 */
	public void addFooter(ListView listView, RelativeLayout footer) {
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footer, null, false);

		}

		footer.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false only for views that are neither buttons nor rating bars; check boxes count as
	 * buttons and are left unchanged but reported as bound.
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

					// Version rules: a missing key gives 1, blank text gives -1, and unparsable
					// text gives 1 through the catch; for example "7" gives 7.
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

				// The click listener later acts on this label, so the texts set here must match
				// the ones it checks.
				btn.setText(btn_status);
				if (btn_status.equals("更新")) {
					btn.setBackgroundResource(R.drawable.download_button_selector);
					btn.setEnabled(true);
					btn.setTextColor(Color.WHITE);
				} else if (btn_status.equals("已安装")) {
					btn.setBackgroundDrawable(null);
					btn.setTextColor(0xff4f6f15);
					btn.setBackgroundResource(R.drawable.installed_bg);
					btn.setEnabled(false);
				} else if (btn_status.equals("下载中")) {
					btn.setBackgroundResource(R.drawable.downloading_bg);
					btn.setTextColor(0xff898989);
					btn.setEnabled(false);
					// downloadMap is non-null for this label, since getSoftStatus returns it only
					// from its record branch; a dpercent of 30 shows "30%".
					btn.setText(downloadMap.get("dpercent") + "%");
				} else if (btn_status.equals("安装")) {
					btn
							.setBackgroundResource(R.drawable.download_installbtn_selector);
					btn.setEnabled(true);
					btn.setTextColor(Color.BLACK);
				} else if (btn_status.equals("下载")) {
					btn
							.setBackgroundResource(R.drawable.download_button_selector);
					btn.setEnabled(true);
					btn.setTextColor(Color.WHITE);
				}

				// The keys equal BaseActivity's SOFT_INFO_KEY, SOFT_ID_KEY and
				// DOWNLOADINFO_MAP_KEY.
				HashMap map = new HashMap();
				map.put("soft_info", data);
				map.put("soft_id", soft_id);
				map.put("download_map", downloadMap);

				btn.setTag(map);

				view.setOnClickListener(downloadClickListener);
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

	/**
	 * Until this runs, menuPopup is null and the menu key and back button skip the pop-up
	 * entirely.
	 */
	protected void initMenu() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.menu_recommend, null);

		refreshItem = (LinearLayout) contentView
				.findViewById(R.id.menu_refresh);
		feedbackItem = (LinearLayout) contentView
				.findViewById(R.id.menu_feedback);

		settingItem = (LinearLayout) contentView
				.findViewById(R.id.menu_setting);
		exitItem = (LinearLayout) contentView.findViewById(R.id.menu_exit);

		// Full width and content height; onPrepareOptionsMenu shows it at the bottom of the
		// window.
		menuPopup = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		menuPopup.setAnimationStyle(R.style.menuPopupAnimation);

		// All four items share menuClickListener; because it is a field initializer, it already
		// exists when this runs.
		refreshItem.setOnClickListener(menuClickListener);
		feedbackItem.setOnClickListener(menuClickListener);

		settingItem.setOnClickListener(menuClickListener);
		exitItem.setOnClickListener(menuClickListener);
	}

	public void removeFooter(ListView listView, RelativeLayout footer) {
		listView.removeFooterView(footer);
	}

	/**
	 * While the pop-up shows, the first touch anywhere only dismisses it and is consumed, so it
	 * never reaches the views underneath.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	protected View.OnClickListener backButtonClickListener() {
		return new ReloadClickListener(this);
	}

	protected void showExitDialog() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}

		String msg = this.getResources().getString(R.string.menu_exit_tip);

		// The negative button gets a null listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setTitle("").setMessage(msg)
				.setPositiveButton(R.string.button_positive,
						new ExitConfirmListener(this)).setNegativeButton(
						R.string.button_negative, null).show();
	}

	/**
	 * Back closes an open pop-up first and asks to exit only when none is showing.
	 */
	@Override
	public void onBackPressed() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			showExitDialog();
		}
	}

	protected View.OnClickListener	menuClickListener	= new TabMenuClickListener(
																this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageDownloader();
		app = (APP) getApplicationContext();
		if (app.getScreenType() == 2) {
			imageDownloader.setTargetWidth(50);
			imageDownloader.setTargetHeight(50);
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApperLog.logInfo("BaseTabActivity onDestroy");
		imageDownloader.clearCache();
	}

	/**
	 * Each menu-key press toggles the custom pop-up; it is not shown while the activity is
	 * finishing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menuPopup != null) {
			if (!menuPopup.isShowing()) {
				// menu窗口显示
				if (!this.isFinishing()) {
					menuPopup.showAtLocation(this.getWindow().getDecorView(),
							Gravity.BOTTOM, 0, 0);
				}

			} else {
				menuPopup.dismiss();
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onSearchRequested() {
		Intent i = new Intent(this, SearchActivity.class);
		startActivity(i);
		return true;
	}

}
