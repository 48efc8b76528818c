/*
 * Runs a two-tab management screen: the first tab lists items still downloading and items already
 * downloaded, each under its own count header, and the second tab lists installed apps. Lists are
 * loaded on background threads, and each row's views are styled by setBaseViewValue and
 * bindStatusItem from the map values the adapters hand them. An update-all bar shows the count and
 * summed size of InstalledAppLoader.dbInsertList. Broadcast receivers are registered in
 * initImageDownloader and released in getSourceTag, and a timer runs only between onResume and
 * onPause. The nested IntentService reads both download lists from the database and broadcasts
 * them on the "update.ui" action that one of those receivers listens for.
 */
package com.netease.apper;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.account.InstalledListAdapter;
import com.netease.account.ListImageAdapter;
import com.netease.account.MergeAdapter;
import com.netease.apper.base.BaseTabActivity;
import com.netease.apper.base.TabViewValueBinder;
import com.netease.db.DownloadDao;
import com.netease.db.ShareAccountHelper;
import com.netease.service.FlashPushService;
import com.netease.util.ApperLog;
import com.netease.util.AppKeys;
import com.netease.util.DownloadDirs;
import com.netease.util.FormatUtils;
import com.netease.util.InstalledAppLoader;
import com.netease.util.NetUtils;
import com.netease.view.ListViewWithLoadInfo;
import com.netease.view.ManageButton;
import com.netease.view.ManageDeleteButton;
import com.netease.view.ManageDetailButton;
import com.netease.view.ManageOpenButton;
import com.netease.view.StatusTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageActivity extends BaseTabActivity {
	
	private LayoutInflater inflater;
	RelativeLayout updateAllLayout;
	RelativeLayout flashPushLayout;
	ProgressBar flashPushProgress;
	CheckBox flashPushCheckBox;
	private LinearLayout menuDeleteItem;
	
	private TabHost tabHost;
	private ManageSoftwareReceiver softwareChangeReceiver;
	private PackageChangeReceiver packageReceiver;
	private ManageUpdateCountReceiver updateCountReceiver;
	private FlashPushReceiver flashPushReceiver;
	
	private TabWidget tabWidget;
	private TextView downloadAllText;
	private TextView downloadAllSize;
	private TextView loginInfoText;
	private TextView flashPushDesc;
	LinearLayout installedListFooter;
	LinearLayout downloadListFooter;
	ListViewWithLoadInfo installedList;
	ListViewWithLoadInfo downloadList;
	ListView installedListView;
	ListView downloadListView;
	private RelativeLayout installedBar;
	private RelativeLayout downloadBar;
	
	/**
	 * Created in onResume and cancelled and nulled in onPause, so it is non-null only while the
	 * activity is resumed.
	 */
	private Timer timer;
	private TextView topUpdateCount;
	MergeAdapter installedMergeAdapter;
	MergeAdapter downloadMergeAdapter;
	InstalledListAdapter installedAdapter;
	ListImageAdapter downloadingAdapter;
	ListImageAdapter downloadedAdapter;
	/**
	 * Default shared preferences; holds the "flash_push" flag read in onResume and the "account"
	 * fallback name.
	 */
	SharedPreferences preferences2;
	NotificationManager notificationManager;
	ProgressDialog progressDialog;
	TextView downloadingCountText;
	TextView downloadedCountText;
	TextView updateBarText;
	
	/**
	 * Backing lists handed to the adapters in setupListAdapters; the same instances are cleared in
	 * onDestroy.
	 */
	ArrayList installedApps = new ArrayList();
	ArrayList downloadingList = new ArrayList();
	ArrayList downloadedList = new ArrayList();
	
	/**
	 * Each tab indicator is a fresh inflation of the tab layout with only its text set;
	 * updateTabStyles later restyles that same text view by id.
	 */
	private View createTabIndicator(int resId){
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.manage_tabwidget_layout, null);
		TextView textView = (TextView)view.findViewById(R.id.manage_tabwidget_tx);
		textView.setText(resId);
		return view;
	}
	
	// Sums the size texts ("hs", as the rows show them) of the given items and rounds the total to
	// two decimals.
	private String sumSizeText(ArrayList list){
		// Entries without the size key are skipped, and each present value goes through
		// FormatUtils.parseThousands before being added.
		double downloadCount = 0;
		for(int i=0;i<list.size();i++) {
			Object object = ((HashMap)list.get(i)).get(AppKeys.KEY_HS);
			if (object != null) {
				String sizeString = object.toString();
				downloadCount += FormatUtils.parseThousands(sizeString);
			}
		}
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP; for example sizes 1.5 and 2.25 give a total
		// of 3.75 and the text "3.75".
		BigDecimal b = new BigDecimal(downloadCount).setScale(2, 4);
		return b.toString();
	}
	
	private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
	
	private View.OnClickListener openClickListener = new OpenAppClickListener(this);
	
	private View.OnClickListener detailClickListener = new InstalledAppClickListener(this);
	
	private View.OnClickListener deleteButtonClickListener = new UninstallClickListener(this);
	
	private View.OnClickListener manageButtonClickListener = new ManageButtonListener(this);
	
	private AdapterView.OnItemClickListener installedItemClickListener = new InstalledItemClickListener(this);
	
	/**
	 * Routes intents from the receivers: a download-start action prunes the pending update list,
	 * and any other intent restarts the update count unless it carries "cancel" set to false.
	 */
	void handleBroadcastIntent(Intent intent) {
		if ("com.netease.action.softstartdown".equals(intent.getAction())) {
			String softId = intent.getStringExtra("msoftid");
			// The iterator is taken before the null check, but it is only advanced when a soft id
			// was supplied.
			Iterator iterator = InstalledAppLoader.dbInsertList.iterator();
			if (softId != null)   {
				// Drop the started item from the pending update list.
				while (iterator.hasNext()) {
					String sftId = String.valueOf(((HashMap) iterator.next()).get(AppKeys.KEY_SOFT_ID));
					if (FormatUtils.containsItem(softId, sftId)) {
						iterator.remove();
					}
				}
			}
			// Sent whether or not anything was removed, so the count listeners always refresh
			// after a download starts.
			sendBroadcast(new Intent("com.netease.action.updatecount"));
		}
		else if (intent.getBooleanExtra("cancel", true)) {
			new ManageUpdateCountThread(this).start();
		}
	}
	
	/**
	 * Only two labels change the button; any other state string leaves it untouched.
	 */
	void setDownloadButtonState(View view, String state) {
		if (state.equals("\u4e0b\u8f7d")) {
			((Button)view).setText(state);
			((Button)view).setEnabled(true);
			((Button)view).setTextColor(Color.BLACK);
			((Button)view).setBackgroundResource(R.drawable.manage_button_selector);
		}
		else if (state.equals("\u4e0b\u8f7d\u4e2d")) {
			// When offline the button keeps its previous look and only a toast is shown.
			if (NetUtils.isNetworkAvailable(this)) {
				((Button)view).setText(state);
				((Button)view).setBackgroundResource(R.drawable.downloading_bg);
				((Button)view).setEnabled(false);
				((Button)view).setTextColor(Color.BLACK);
			}
			else {
				Toast.makeText(this, R.string.download_failed, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private View.OnClickListener menuDeleteClickListener = new OpenDeleteActivityListener(this);

	Handler uiHandler = new ManageHandler(this);
	
	/**
	 * Packs ten download fields of each row map into one JSON string under "button", which the
	 * download adapters feed to five views per row; each failing row is skipped and the loop
	 * continues.
	 */
	final void prepareItemButtons(ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			HashMap map = null;
			try {
				map = (HashMap)list.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("autoid", map.get("autoid"));
				jsonObject.put("softid", map.get("softid"));
				jsonObject.put("status", map.get("status"));
				jsonObject.put("size", map.get("size"));
				jsonObject.put("downloadurl", map.get("downloadurl"));
				jsonObject.put("savefile", map.get("savefile"));
				jsonObject.put("textcontent", map.get("textcontent"));
				jsonObject.put("dpercent", map.get("dpercent"));
				jsonObject.put("dpercenttext", map.get("dpercenttext"));
				jsonObject.put("name", map.get("name"));
				String jsonStr = FormatUtils.jsonToString(jsonObject);
				map.put("button", jsonStr);
				// "0" makes setBaseViewValue hide the row's controller layout, so every prepared
				// row starts collapsed.
				map.put("linearlayout", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Must run before initMenu, setupTabs and setupListAdapters, which use the inflater, list
	 * views, headers and texts fetched here.
	 */
	private void bindViews() {
		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		downloadList = (ListViewWithLoadInfo)findViewById(R.id.download_list);
		installedList = (ListViewWithLoadInfo)findViewById(R.id.installed_list);

		downloadListView = downloadList.getListView();
		installedListView = installedList.getListView();
		downloadListFooter = downloadList.getLoadingView();
		installedListFooter = installedList.getLoadingView();

		// This header is placed above the downloading rows of the download tab.
		downloadBar = (RelativeLayout)inflater.inflate(R.layout.manage_bar_layout,null);
		downloadingCountText = (TextView)downloadBar.findViewById(R.id.manage_bar_text);

		// Despite its field name, this header sits above the downloaded rows, also in the download
		// tab.
		installedBar = (RelativeLayout)inflater.inflate(R.layout.manage_bar_layout2,null);
		downloadedCountText = (TextView)installedBar.findViewById(R.id.manage_bar_text2);

		RelativeLayout updateAllOuter = (RelativeLayout)findViewById(R.id.update_all_layout);
		updateAllLayout = (RelativeLayout)updateAllOuter.findViewById(R.id.update_all_layout);

		RelativeLayout updateBar = (RelativeLayout)updateAllOuter.findViewById(R.id.update_bar_layout);
		updateBarText = (TextView)updateBar.findViewById(R.id.manage_bar_text);

		RelativeLayout downloadAllLayout = (RelativeLayout)updateAllLayout.findViewById(R.id.download_all_layout);
		downloadAllText = (TextView)downloadAllLayout.findViewById(R.id.special_download_all);
		downloadAllSize = (TextView)downloadAllLayout.findViewById(R.id.special_size);
		// The update-all row starts non-clickable in practice, since refreshUpdateAllBar
		// re-enables it only when updates are pending.
		downloadAllLayout.setOnClickListener(createDownloadAllClickListener());

		flashPushLayout = (RelativeLayout)findViewById(R.id.flash_push_layout);
		flashPushLayout.setOnClickListener(new FlashPushToggleListener(this));
		loginInfoText = (TextView)flashPushLayout.findViewById(R.id.login_info);
		flashPushDesc = (TextView)flashPushLayout.findViewById(R.id.flash_push_desc);

		flashPushCheckBox = (CheckBox)findViewById(R.id.flash_push_checkbox);
		flashPushCheckBox.setOnCheckedChangeListener(createFlashPushCheckListener());
		flashPushProgress = (ProgressBar)flashPushLayout.findViewById(R.id.flash_push_pb);

		topUpdateCount = (TextView)findViewById(R.id.top_update_count);
	}

	private CompoundButton.OnCheckedChangeListener createFlashPushCheckListener() {
		return new FlashPushCheckedListener(this);
	}
	
	private View.OnClickListener createDownloadAllClickListener() {
		return new UpdateAllClickListener(this);
	}

	/**
	 * Tab order fixes the indexes other methods test: 0 is the download list, 1 the installed
	 * list.
	 */
	private void setupTabs() {
		tabHost = getTabHost();
		tabHost.setup();
		tabWidget = tabHost.getTabWidget();
		
		TabHost.TabSpec downloadview = tabHost.newTabSpec("tab_download");
		downloadview.setIndicator(createTabIndicator(R.string.download_manage_tab));
		downloadview.setContent(R.id.download_list);
		tabHost.addTab(downloadview);

	    TabHost.TabSpec installview = tabHost.newTabSpec("tab_installed");
        installview.setIndicator(createTabIndicator(R.string.installed_manage_tab));
        installview.setContent(R.id.installed_list);
        tabHost.addTab(installview);
	    
	    tabHost.setOnTabChangedListener(new ManageTabChangeListener(this));
	}
	
	/**
	 * Marks only the current tab with the large background and selected style; every other tab has
	 * its background removed and the normal style applied.
	 */
	final void updateTabStyles() {
		int count = tabWidget.getChildCount();
		int cTabIndex = tabHost.getCurrentTab();
		for(int i=0;i<count;i++) {
			View child = tabWidget.getChildAt(i);
			TextView text = (TextView)child.findViewById(R.id.manage_tabwidget_tx);
			if (i == cTabIndex) {
				text.setBackgroundResource(R.drawable.recommend_tab_fg_big);
				text.setTextAppearance(this, R.style.style_top_tabtitle_selected);
			}
			else {
				text.setBackgroundDrawable(null);
				text.setTextAppearance(this, R.style.style_top_tabtitle_normal);
			}
		}
	}
	
	final void loadDownloadingList() {
		new DownloadListLoaderThread(this).start();
	}
	
	final void loadInstalledList() {
		new InstalledListLoaderThread(this).start();
	}
	
	/**
	 * Dismisses the menu popup, then reloads only the tab on screen; the installed tab also clears
	 * the application's installed cache before its loader thread starts.
	 */
	@Override
	public void setupViews() {
		menuPopup.dismiss();
		if(tabHost.getCurrentTab() == 0) {
			downloadList.showLoading();
			loadDownloadingList();
		}
		else if(tabHost.getCurrentTab() == 1) {
			app.getInstalledCache().clear();
			installedList.showLoading();
			loadInstalledList();
		}
	}

	/**
	 * With willRefresh the bar shows a loading text and progress bar; otherwise it shows the
	 * pending count and size, e.g. two entries sized 1.5 and 2.25 show "2" on the top badge and
	 * "3.75M".
	 */
	void refreshUpdateAllBar(boolean willRefresh) {
		String size = "";
		int count = 0;
		if (InstalledAppLoader.dbInsertList != null && InstalledAppLoader.dbInsertList.size() > 0) {
			count = InstalledAppLoader.dbInsertList.size();
			size = this.sumSizeText(InstalledAppLoader.dbInsertList);
		}

		// Click and badge are reset first so that only the non-refreshing path with a positive
		// count turns them back on.
		updateAllLayout.findViewById(R.id.download_all_layout).setClickable(false);
		topUpdateCount.setVisibility(View.GONE);
		if (willRefresh) {
			downloadAllText.setText(getString(R.string.more_loading));
			downloadAllSize.setVisibility(View.GONE);
			findViewById(R.id.download_all_pb).setVisibility(View.VISIBLE);
		} else {
			if(count > 0) {
				updateAllLayout.findViewById(R.id.download_all_layout).setClickable(true);
				topUpdateCount.setVisibility(View.VISIBLE);
				topUpdateCount.setText(String.valueOf(count));
				downloadAllSize.setText(size + "M");
				downloadAllSize.setVisibility(View.VISIBLE);
			} else {
				// With no pending entries the size text is hidden and the formatted label still
				// shows a count of 0.
				downloadAllSize.setVisibility(View.GONE);
			}

			downloadAllText.setText(String.format(getResources().getString(R.string.update_all_with_count),count));
			findViewById(R.id.download_all_pb).setVisibility(View.GONE);
		}
	}

	/**
	 * Checks run in this order, so a view matching an earlier type never reaches a later branch;
	 * false is returned only when no branch applies.
	 */
	@Override
	public boolean setBaseViewValue(View view, Object data, String value) {
		boolean bind = true;
		if (view instanceof ManageButton) {
			try {
				JSONObject jsonObject = FormatUtils.parseJsonObject(value);
				// getBoolean throws when "update" is missing, and the catch then leaves the view's
				// tag and click listener as they were.
				if (jsonObject.getBoolean("update")) {
					String btnText = jsonObject.getString("btntext");
					String id;
					if(jsonObject.get("id") == null) {
						id = null;
					}else{
						id = jsonObject.get("id").toString();
					}
					HashMap map = DownloadDao.getBySoftId(app.getDatabase(), id, app);
					// An update that already has a download record shows its download or install state.
					if(id != null && "\u66f4\u65b0".equals(btnText)) {
						// A record for the soft id switches the label to the one later styled with
						// downloading_bg; it becomes the one styled as install only when the saved
						// file exists in the APK directory and the record's textcontent equals
						// that same label.
						if ((map != null) && map.size() != 0) {
							btnText = "\u4e0b\u8f7d\u4e2d";
							String saveFile = "";
							String textContent = "";
							if(map.get("savefile") == null) {
								saveFile = "";
							}else{
								saveFile = map.get("savefile").toString();
							}
							if(map.get("textcontent") == null) {
								textContent = "";
							}else{
								textContent = map.get("textcontent").toString();
							}
							if(!saveFile.equals("") && DownloadDirs.isFileExists(DownloadDirs.getApkDir(),saveFile)&& "\u5b89\u88c5".equals(textContent)){
								btnText = "\u5b89\u88c5";
							}
						}
					}

					((ManageButton)view).setText(btnText);
					// Each label gets its own drawable, colour and enabled state; a label matching
					// none of these keeps its previous styling but still gets the new text.
					if ("\u66f4\u65b0".equals(btnText) || "\u4e0b\u8f7d".equals(btnText)) {
						view.setVisibility(View.VISIBLE);
						((ManageButton)view).setBackgroundResource(R.drawable.download_button_selector);
						((ManageButton)view).setTextColor(Color.WHITE);
						view.setEnabled(true);
					}
					else if ("\u4e0b\u8f7d\u4e2d".equals(btnText)) {
						view.setVisibility(View.VISIBLE);
						((ManageButton)view).setBackgroundResource(R.drawable.downloading_bg);
						((ManageButton)view).setEnabled(false);
						((ManageButton)view).setTextColor(0xff898989);
						// The disabled in-progress button replaces its label with the record's
						// percent, e.g. dpercent 45 shows "45%".
						if (map != null) {
							((ManageButton)view).setText(map.get("dpercent") + "%");
						}
					}
					else if ("\u5b89\u88c5".equals(btnText)) {
						view.setVisibility(View.VISIBLE);
						((ManageButton)view).setBackgroundResource(R.drawable.download_installbtn_selector);
						((ManageButton)view).setEnabled(true);
						((ManageButton)view).setTextColor(Color.BLACK);
					}
				} else {
					view.setVisibility(View.INVISIBLE);
				}
				// The parsed JSON becomes the tag, so manageButtonClickListener reads the row data
				// from the view rather than from the list.
				view.setTag(jsonObject);
				view.setOnClickListener(manageButtonClickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (view instanceof LinearLayout) {
			// "0" and "2" collapse the controller; any other value, including "3", shows it.
			if("0".equals(value) || "2".equals(value)) {
				view.setVisibility(View.GONE);
			}
			else {
				view.setVisibility(View.VISIBLE);
			}
			LinearLayout linearlayout = (LinearLayout)view;
			int count = linearlayout.getChildCount();
			// Value "3" or no network keeps the layout visible but hides every child except the
			// open and delete buttons, which keep whatever visibility they already had.
			if(NetUtils.isNetworkAvailable(this) && !"3".equals(value)) {
				for(int i=0;i<count;i++) {
					linearlayout.getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
			else {
				// Only the open and delete buttons remain visible.
				for(int i=0;i<count;i++) {
					View child = linearlayout.getChildAt(i);
					if(child != linearlayout.findViewById(R.id.install_controller_btn_open) && child != linearlayout.findViewById(R.id.install_controller_btn_delete)) {
						child.setVisibility(View.GONE);
					}
				}
			}
		} else if (view instanceof ManageOpenButton) {
			view.setTag(value);
			view.setOnClickListener(openClickListener);
		} else if (view instanceof ManageDetailButton) {
			view.setTag(value);
			view.setOnClickListener(detailClickListener);
		} else if (view instanceof ManageDeleteButton) {
			view.setTag(value);
			view.setOnClickListener(deleteButtonClickListener);
		} else if (view instanceof RatingBar) {
			// "-1" hides the rating; any other value must parse as a float.
			if(value.equals("-1")) {
				view.setVisibility(View.GONE);
			}
			else {
				view.setVisibility(View.VISIBLE);
				((RatingBar)view).setRating(Float.parseFloat(value));
			}
		} else if (view instanceof TextView) {
			// Empty text and the "no_reply_count" marker hide the view instead of showing text.
			if(value.equals("no_reply_count") || value.equals("")) {
				view.setVisibility(View.GONE);
			}else if(value.equals(getString(R.string.installed_manage_tip))) {
				if(!NetUtils.isNetworkAvailable(this)) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					((TextView)view).setText(value);
				}
			} else {
				view.setVisibility(View.VISIBLE);
				((TextView)view).setText(value);
			}
		} else {
			bind = false;
		}
		return bind;
	}
	
	@Override
	protected void initMenu() {
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.menu_manage, null);
		refreshItem = (LinearLayout)menuView.findViewById(R.id.menu_refresh);
		menuDeleteItem = (LinearLayout)menuView.findViewById(R.id.menu_delete);
		feedbackItem = (LinearLayout)menuView.findViewById(R.id.menu_feedback);
		settingItem = (LinearLayout)menuView.findViewById(R.id.menu_setting);
		exitItem = (LinearLayout)menuView.findViewById(R.id.menu_exit);
		
		menuPopup = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		menuPopup.setAnimationStyle(R.style.menuPopupAnimation);
		
		refreshItem.setOnClickListener(menuClickListener);
		menuDeleteItem.setOnClickListener(menuDeleteClickListener);
		feedbackItem.setOnClickListener(menuClickListener);
		settingItem.setOnClickListener(menuClickListener);
		exitItem.setOnClickListener(menuClickListener);
	}
	
	/**
	 * Handles only the delete button and the status text; returns false for any other view so that
	 * the caller can bind it.
	 */
	public boolean bindStatusItem(View view, Object data, String textRepresentation) {
		boolean doReturn = true;
		
		if (view instanceof ManageDeleteButton) {
			JSONObject jsonObject = FormatUtils.parseJsonObject(textRepresentation);
			// A value that does not parse leaves the delete button without a tag or listener.
			if(jsonObject != null) {
				view.setTag(jsonObject);
				view.setOnClickListener(deleteClickListener);
			}
		} 
		else if (view instanceof StatusTextView) {
			// Status "9" shows the waiting text in green, "-1" the failed text in red, "0" clears
			// it; any other status leaves the text unchanged.
			if (textRepresentation.equals("9")) {
				((StatusTextView)view).setText(R.string.mannage_download_waitting);
				((StatusTextView)view).setTextColor(0xff4f6f15);
			}
			else if (textRepresentation.equals("-1")) {
				((StatusTextView)view).setText(R.string.manage_downlaod_failed);
				((StatusTextView)view).setTextColor(0xffff0000);
			}
			else if (textRepresentation.equals("0")) {
				((StatusTextView)view).setText("");
			}
		}
		else {
			doReturn = false;
		}
		
		return doReturn;
	}
	
	/**
	 * Registers the four receivers that getSourceTag unregisters; the two methods must stay
	 * paired, since unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	public void initImageDownloader() {
		packageReceiver = new PackageChangeReceiver(this);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry a "package:" URI, so without this scheme the
        // filter would match none of them.
        packageFilter.addDataScheme("package");
        this.registerReceiver(packageReceiver, packageFilter);
        
        softwareChangeReceiver = new ManageSoftwareReceiver(this);
        IntentFilter softwareFilter = new IntentFilter();
        softwareFilter.addAction("com.netease.action.softwarechange");
        softwareFilter.addAction("com.netease.action.softstartdown");
        softwareFilter.addAction("com.netease.action.softpausedown");
        softwareFilter.addAction("com.netease.action.softdownloading");
        softwareFilter.addAction("com.netease.action.packageadded");
        softwareFilter.addAction("com.netease.action.packageremoved");
        // Also receives the result broadcast from DownloadStatusService.
        softwareFilter.addAction("com.netease.action.update.ui");
        this.registerReceiver(softwareChangeReceiver, softwareFilter);
        
        updateCountReceiver = new ManageUpdateCountReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.netease.action.updatecount");
        intentFilter.addAction("download_from_dialog");
        this.registerReceiver(updateCountReceiver, intentFilter);
        
        flashPushReceiver = new FlashPushReceiver(this);
        IntentFilter flashPushFilter = new IntentFilter();
        flashPushFilter.addAction("com.netease.flashpushstop");
        flashPushFilter.addAction("com.netease.flashpushstoped");
        this.registerReceiver(flashPushReceiver, flashPushFilter);
	}
	
	/**
	 * Called from onDestroy to release the receivers registered in initImageDownloader.
	 */
	public void getSourceTag() {
		this.unregisterReceiver(updateCountReceiver);
		this.unregisterReceiver(packageReceiver);
		this.unregisterReceiver(softwareChangeReceiver);
		this.unregisterReceiver(flashPushReceiver);
    }
	
	private AdapterView.OnItemClickListener downloadItemClickListener = new DownloadItemClickListener(this);
	
	/**
	 * Builds the download tab as downloadBar, downloading rows, the second header, then downloaded
	 * rows in one MergeAdapter; the installed tab gets a single adapter.
	 */
	public void setupListAdapters() {
		installedMergeAdapter = new MergeAdapter();
		downloadMergeAdapter = new MergeAdapter();
		
		if(downloadMergeAdapter.getCount() > 0)
			downloadMergeAdapter = new MergeAdapter();
		// Header counts are formatted from the list sizes at this moment; the adapters are also
		// given these text views.
		downloadingCountText.setText(String.format(getResources().getString(R.string.downloading_with_count), downloadingList.size()));
		// The key and id arrays pair by position, so "button" feeds the progress bar, percent
		// text, action button, detail and delete buttons, and both arrays must stay the same
		// length.
		downloadingAdapter = new ListImageAdapter(this, downloadingList, R.layout.manage_download_list_item, 
				new String[]{"iconurl","name","button","button","linearlayout","button","button","button","status","flashpush"}, 
				new int[]{R.id.manage_download_list_item_img,R.id.manage_download_list_item_title,R.id.manage_download_list_item_pb,
				R.id.manage_download_list_item_percentdesc,R.id.downloadcontroller,R.id.manage_download_list_item_button,R.id.controller_btn_detail,R.id.controller_btn_delete,
				R.id.manage_download_list_item_status,R.id.flash_push_img}, imageDownloader, downloadingCountText);
		
		downloadingAdapter.setViewBinder(new ManageActivityItemListener(this));
		downloadMergeAdapter.addView(downloadBar);
		downloadMergeAdapter.addAdapter(downloadingAdapter);
		
		downloadedCountText.setText(String.format(getResources().getString(R.string.downloaded_with_count), downloadedList.size()));
		downloadedAdapter = new ListImageAdapter(this, downloadedList, R.layout.manage_download_list_item, 
				new String[]{"iconurl","name","button","button","linearlayout","button","button","button"}, 
				new int[]{
						R.id.manage_download_list_item_img,
						R.id.manage_download_list_item_title,
						R.id.manage_download_list_item_pb,
						R.id.manage_download_list_item_percentdesc,
						R.id.downloadcontroller,
						R.id.manage_download_list_item_button,
						R.id.controller_btn_detail,
						R.id.controller_btn_delete}, imageDownloader, downloadedCountText);
		
		downloadedAdapter.setViewBinder(new ManageActivityItemListener(this));
		downloadMergeAdapter.addView(installedBar);
		downloadMergeAdapter.addAdapter(downloadedAdapter);

		downloadListView.setAdapter(downloadMergeAdapter);
		downloadListView.setOnItemClickListener(downloadItemClickListener);
		
		// "managebutton" feeds the manage, open and detail views, while the delete button receives
		// the packageName value.
		installedAdapter = new InstalledListAdapter(this,installedApps, R.layout.manage_list_item,
				new String[]{"icon","label","versionName", "hsize", "abstracts", "managebutton", "managebutton", "managebutton","packageName","linearlayout"},
				new int[]{R.id.manage_list_item_img,R.id.manage_list_item_title,R.id.manage_list_item_version,R.id.manage_list_item_size
				,R.id.manage_list_item_desc,R.id.manage_list_item_button,R.id.install_controller_btn_open,R.id.install_controller_btn_detail
				,R.id.install_controller_btn_delete, R.id.installcontroller});
		installedAdapter.setViewBinder(new TabViewValueBinder(this));

		// The installed count is written to the text inside the update bar, not to a list header.
		updateBarText.setText(String.format(getResources().getString(R.string.installed_with_count), installedApps.size()));
		
		installedMergeAdapter = new MergeAdapter();
		installedMergeAdapter.addAdapter(installedAdapter);
		installedListView.setAdapter(installedMergeAdapter);
		installedListView.setOnItemClickListener(installedItemClickListener);
	}
	
	/**
	 * The flag is committed before the service starts so that onResume will check the box from it.
	 */
	public void startFlashPushService() {
		Intent intent = new Intent(this, FlashPushService.class);
		preferences2.edit().putBoolean("flash_push", true).commit();
		this.startService(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_activity);
		preferences2 = PreferenceManager.getDefaultSharedPreferences(this);

		notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		
		bindViews();
		
		initMenu();
		
		setupTabs();

		setupListAdapters();

		// When the wanted tab is already current its list is loaded here; otherwise only the tab
		// is switched and no load is started in this method.
		if(app.shouldOpenInstalledTab()) {
	    	if(tabHost.getCurrentTab() == 1) {
	    		installedList.showLoading();
	    		loadInstalledList();
	    	}
	    	else
	    		tabHost.setCurrentTab(1);
	    }
	    else {
	    	if(tabHost.getCurrentTab() == 0){
	    		downloadList.showLoading();
	    		loadDownloadingList();
	    	}
	    	else
	    		tabHost.setCurrentTab(0);
	    }

	    // Must follow the tab selection above so that the current tab gets the selected style.
	    updateTabStyles();
		
		// Registered after the adapters exist, so a broadcast arriving right away finds its lists
		// and views set up.
		initImageDownloader();
		
		// Called with false so the bar shows the pending updates already held in the static list.
		refreshUpdateAllBar(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receivers before the lists are cleared.
		getSourceTag();
		installedApps.clear();
		downloadingList.clear();
		downloadedList.clear();
	}
	
	@Override
	protected void onPause() {
		ApperLog.logInfo("ManageActivity----------onPause()--------");
		super.onPause();
		// Timer.cancel discards the scheduled refresh task, so no ticks run while paused; onResume
		// creates a fresh timer because a cancelled one cannot be reused.
		timer.cancel();
		timer = null;
	}
	
	@Override
	protected void onResume() {
		ApperLog.logInfo("ManageActivity----------onResume()--------");
		super.onResume();
		timer = new Timer();
		// The selected shared account name comes first; when it is null or empty, the stored
		// "account" preference passed through FormatUtils.displayName is used instead.
		if(NetUtils.hasCookie(this)) {
			String account = ShareAccountHelper.getSelectedName(this);
			if(account == null || account.equals("")) {
				account = preferences2.getString("account", "");
				account = FormatUtils.displayName(account);
			}
			loginInfoText.setText("(" + account + getResources().getString(R.string.login_text) + ")");
			flashPushDesc.setText(getResources().getString(R.string.flash_push_desc_login));
		}
		else {
			loginInfoText.setText("(" + getResources().getString(R.string.logout_text) + ")");
			flashPushDesc.setText(getResources().getString(R.string.flash_push_desc));
			flashPushCheckBox.setChecked(false);
		}
		// Applied after the login branch, so a stored true flag checks the box even in the
		// logged-out case that just unchecked it.
		if(preferences2.getBoolean("flash_push", false)) {
			flashPushCheckBox.setChecked(true);
		}
		// The refresh task first runs after 100 ms and then every 1000 ms until onPause.
		timer.schedule(new ManageRefreshTimerTask(this), 100, 1000);
	}

	// Loads both download lists from the database and broadcasts them to the UI.
	public static class DownloadStatusService extends IntentService{

		/**
		 * IntentService uses this name for its worker thread; onHandleIntent runs there, off the
		 * UI thread.
		 */
		public DownloadStatusService() {
			super("DownloadStatusService");
		}

		@Override
		protected void onHandleIntent(Intent requestIntent) {
			APP application = (APP) getApplication();
			ArrayList downloadingList = DownloadDao.getNonDownloading(application.getDatabase(), application);
			ArrayList downloadedList = DownloadDao.getDownloading(application.getDatabase());
			
			Intent intent = new Intent("com.netease.action.update.ui");
			// Limiting the broadcast to this package keeps other apps from receiving the lists.
			intent.setPackage(getPackageName());
			// ArrayList is Serializable, so both lists travel as serializable extras under these
			// two keys.
			intent.putExtra("downloading_list", downloadingList);
			intent.putExtra("downloaded_list", downloadedList);
			sendBroadcast(intent);
		}
	}
}
