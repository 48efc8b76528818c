/*
 * Shows an app list loaded through IndexDataLoader and lets the user start one bulk download of
 * the apps that can be downloaded or updated. onCreate sets up the menu, top bar and list views,
 * then loadData builds the adapter and starts two background loads that report to the shared
 * handler. selectUpdatableApps rebuilds selectedApps from itemList, stores their summed size in
 * totalSize and refreshes the download bar. downloadAll either opens a confirmation dialog or runs
 * a MultiDownloadThread on a copy of that selection. The broadcast receiver registered in onCreate
 * is unregistered in onDestroy.
 */
package com.netease.apper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.account.NecessaryListAdapter;
import com.netease.apper.base.BaseActivity;
import com.netease.apper.base.BaseActivityViewBinder;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.appdetail.IndexDataLoader;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;
import com.netease.util.FormatUtils;
import com.netease.util.NetUtils;
import com.netease.appmanager.download.MultiDownloadThread;
import com.netease.view.ListViewWithLoadInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialNecessaryActivity extends BaseActivity {

	ListViewWithLoadInfo necessaryListView;

	private TextView downloadAllText;

	private LinearLayout loadFailedLayout;

	private ListView listView;

	private Button refreshButton;

	NecessaryListAdapter adapter;

	IndexDataLoader dataLoader;

	/**
	 * Rows shown by the adapter, each a HashMap that selectUpdatableApps reads. The adapter holds
	 * this same list object, so assigning a new list to the field would leave the adapter showing
	 * the old one.
	 */
	ArrayList itemList;

	/**
	 * Download candidates: each entry is an item's "button" value, a string that
	 * calculateTotalSize parses as a JSON object. Its size sets the count on the download bar and
	 * whether the bar can be clicked.
	 */
	ArrayList selectedApps;

	/**
	 * Only cleared in onDestroy here; it stays null until something assigns it.
	 */
	ArrayList pendingList = null;

	RelativeLayout downloadLayout;

	private TextView sizeText;

	/**
	 * Two-decimal size total shown with an "M" suffix. It is "0.00" until calculateTotalSize first
	 * succeeds, and it keeps its last value when a later calculation throws.
	 */
	private String totalSize = "0.00";

	private NecessaryBroadcastReceiver receiver;

	public PopupWindow menuPopup;

	private LinearLayout menuRefreshItem, menuFeedbackItem, menuSettingItem;

	String specialUrl;

	/**
	 * initTopBar must run before loadData, because initAdapter uses listView and
	 * updateDownloadState uses the download bar views that initTopBar looks up. dataLoader is
	 * created before loadData, which calls it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_necessary_activity);
		app.addActivity(this);
		initMenu();
		initTopBar();
		specialUrl = getIntent().getStringExtra("specialurl");
		dataLoader = new IndexDataLoader(this);
		loadData();
		receiver = new NecessaryBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.netease.action.softwarechange");
		intentFilter.addAction("download_from_dialog");
		intentFilter.addAction("com.netease.action.softstartdown");
		intentFilter.addAction("com.netease.action.packageadded");
		intentFilter.addAction("com.netease.action.packageremoved");
		intentFilter.addAction("com.netease.action.softdownloading");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		// Pairs with registerReceiver in onCreate; Android throws IllegalArgumentException for a
		// receiver that was never registered.
		unregisterReceiver(receiver);
		ApperLog.logInfo("----SpecialNecessaryActivity---onDestroy()------");
		if (imageDownloader != null) {
			imageDownloader.clearCache();
		}
		if (pendingList != null) {
			pendingList.clear();
		}
		if (itemList != null) {
			itemList.clear();
		}
		// A running download thread works on its own copy, so clearing selectedApps here does not
		// change the apps it processes.
		if (selectedApps != null) {
			selectedApps.clear();
		}
	}

	/**
	 * Field initializers run when the activity object is built, before onCreate. These listeners
	 * and the handler below therefore already exist when initMenu and loadData use them, wherever
	 * they sit in the class.
	 */
	private OnClickListener menuRefreshListener = new NecessaryDismissListener(this);

	private OnClickListener menuFeedbackListener = new NecessaryFeedbackClickListener(this);

	private OnClickListener menuSettingListener = new NecessarySettingsClickListener(this);

	Handler handler = new NecessaryListHandler(this);

	/**
	 * initAdapter must come first, since it creates the selectedApps list that updateDownloadState
	 * reads. The two loads report to handler under codes 1 and 2. With nothing selected yet, the
	 * bar ends up showing a count of 0 and "0.00M", and it cannot be clicked.
	 */
	private void loadData() {
		initAdapter();
		necessaryListView.showLoading();
		dataLoader.startNecessaryLoad(handler, 1);
		IndexDataLoader.startAllSoftLoad(handler, 2, app);
		updateDownloadState(false);
	}

	/**
	 * Each call creates a fresh itemList and selectedApps. The seven keys map in order onto the
	 * seven view ids, with "button" bound to the row's button.
	 */
	private void initAdapter() {
		itemList = new ArrayList();
		adapter = new NecessaryListAdapter(this, itemList, R.layout.nece_list_item,
				new String[] { SoftwareListFetcher.subjectDownloads, SoftwareListFetcher.subjectVersion,
						SoftwareListFetcher.subjectScore, SoftwareListFetcher.subjectTag,
						SoftwareListFetcher.subjectLastUpdate, SoftwareListFetcher.subjectSubtitle, "button" },
				new int[] { R.id.nece_list_item_img, R.id.nece_list_item_title, R.id.nece_list_item_ratingbar,
						R.id.nece_list_item_score_num, R.id.nece_list_item_comment_num, R.id.nece_list_item_size,
						R.id.nece_list_item_button }, imageDownloader);
		adapter.setViewBinder(new BaseActivityViewBinder(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NecessaryItemClickListener(this));
		selectedApps = new ArrayList();
	}

	private void initTopBar() {
		RelativeLayout topBarLinear = (RelativeLayout) this.findViewById(R.id.special_page_topbar_layout);
		TextView mainText = (TextView) topBarLinear.findViewById(R.id.top_main_text);
		mainText.setText(R.string.special_necessary);
		ImageView backButton = (ImageView) topBarLinear.findViewById(R.id.top_id_image);
		backButton.setImageResource(R.drawable.back_button_selector);
		backButton.setOnClickListener(backButtonClickListener());
		ImageButton topSearchButton = (ImageButton) topBarLinear.findViewById(R.id.top_search_button);
		topSearchButton.setImageResource(R.drawable.share_button_selector);
		topSearchButton.setOnClickListener(createShareListener());

		necessaryListView = (ListViewWithLoadInfo) findViewById(R.id.necessary_list);
		listView = necessaryListView.getListView();

		loadFailedLayout = necessaryListView.getFailedView();
		refreshButton = (Button) loadFailedLayout.findViewById(R.id.refresh_btn);

		downloadLayout = (RelativeLayout) this.findViewById(R.id.special_download_layout);
		downloadAllText = (TextView) downloadLayout.findViewById(R.id.special_download_all);
		sizeText = (TextView) downloadLayout.findViewById(R.id.special_size);
		RelativeLayout allDownLayout = (RelativeLayout) downloadLayout.findViewById(R.id.download_all_layout);
		allDownLayout.setOnClickListener(new NecessaryRefreshClickListener(this));
		// Starts out non-clickable; updateDownloadState enables it only after at least one app is
		// selected.
		allDownLayout.setClickable(false);
		initRetryButton();
	}

	/**
	 * Stops after the no-network notice when showIfNoNetwork returns true. Otherwise it logs the
	 * bulk event and reads two stored preferences to choose between the dialog and a download
	 * thread.
	 */
	final void downloadAll() {
		if (NetUtils.showIfNoNetwork(this)) {
			return;
		}

		EventStats.reportEvent(this, "bulk_download", "专题全部下载");

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isShowDialog = preference.getBoolean("without_wifi", true);
		int operation = preference.getInt("operation", -1);
		// The confirmation dialog appears only off Wi-Fi, with "without_wifi" on (default true)
		// and no stored "operation" choice (-1). Any stored choice skips the dialog; choice 2 ("add
		// to list") enters the apps without starting them.
		if ((NetUtils.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) && isShowDialog && (operation == -1)) {
			// The dialog gets selectedApps itself as the "app_info" extra, not a copy, and the bar
			// is left unchanged in this branch.
			Intent dialogIntent = new Intent(this, DownloadDialogActivity.class);
			dialogIntent.putExtra("app_info", selectedApps);
			startActivity(dialogIntent);
		} else {
			// Sets the bar to its loading text and progress indicator and makes it non-clickable,
			// so a second tap cannot start another thread.
			updateDownloadState(true);

			// This shallow copy means later rebuilding or clearing of selectedApps does not change
			// the list the thread walks.
			ArrayList copyApps = new ArrayList(selectedApps);
			MultiDownloadThread thread = new MultiDownloadThread(copyApps, this);
			if (operation == 2) {
				thread.cancel();
			}
			thread.setCallback(new NecessaryDownloadCallback(this));
			thread.start();
		}

	}

	/**
	 * Repeated key events go to the default handling. Key code 82 is Android's KEYCODE_MENU and
	 * toggles the menu popup, which is not shown while the activity is finishing. Back with the
	 * popup open only dismisses it; flag stays true, so the event is consumed and the activity
	 * stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (event.getRepeatCount() >= 1) {
			flag = super.onKeyDown(keyCode, event);
		} else if (keyCode == 82) {
			if (!menuPopup.isShowing()) {
				if (!isFinishing()) {
					menuPopup.showAtLocation((View) findViewById(R.id.special_necessary_activity), Gravity.BOTTOM, 0, 0);
				}
			} else {
				menuPopup.dismiss();
			}

		} else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 更新downloadall alltext状态
	 * 
	 * @param isLoading
	 */
	void updateDownloadState(boolean isLoading) {
		// The bar is made non-clickable first on both paths. It becomes clickable again only when
		// not loading and at least one app is selected. Example: 3 selected apps with totalSize
		// "12.50" show the formatted count 3 and "12.50M".
		int size = selectedApps.size();
		findViewById(R.id.download_all_layout).setClickable(false);
		if (isLoading) {
			downloadAllText.setText(getString(R.string.more_loading));
			findViewById(R.id.download_all_pb).setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.GONE);
		} else {
			if (size > 0) {
				findViewById(R.id.download_all_layout).setClickable(true);
			}
			downloadAllText.setText(String.format(getResources().getString(R.string.download_all_with_count), size));
			findViewById(R.id.download_all_pb).setVisibility(View.GONE);
			sizeText.setVisibility(View.VISIBLE);
			sizeText.setText(totalSize + "M");
		}
	}

	/** Static access to updateDownloadState for the helper classes. */
	static void callUpdateDownloadState(SpecialNecessaryActivity activity, boolean isLoading) {
		activity.updateDownloadState(isLoading);
	}

	private void initRetryButton() {
		NecessaryRetryDownloadClickListener toggleListener = new NecessaryRetryDownloadClickListener(this);
		refreshButton.setOnClickListener(toggleListener);
	}

	private OnClickListener createShareListener() {
		return new NecessaryShareClickListener(this);
	}

	private void initMenu() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuLayout = inflater.inflate(R.layout.menu_finalpage, null);
		menuRefreshItem = (LinearLayout) menuLayout.findViewById(R.id.menu_refresh);
		menuFeedbackItem = (LinearLayout) menuLayout.findViewById(R.id.menu_feedback);
		menuSettingItem = (LinearLayout) menuLayout.findViewById(R.id.menu_setting);
		menuPopup = new PopupWindow(menuLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setAnimationStyle(R.style.menuPopupAnimation);
		menuRefreshItem.setOnClickListener(menuRefreshListener);
		menuFeedbackItem.setOnClickListener(menuFeedbackListener);
		menuSettingItem.setOnClickListener(menuSettingListener);
	}

	/**
	 * Adds up the value under specialDownloads in each JSON string, read through parseThousands,
	 * and rounds half-up to two decimals. An empty list gives "0.00". org.json's get throws
	 * JSONException for a missing key; that ends the loop and leaves totalSize at its previous
	 * value. Example: 10.123 plus 2 is 12.123, stored as "12.12".
	 */
	private void calculateTotalSize(ArrayList list) {
		double count = 0;
		try {
			for (int i = 0; i < list.size(); i++) {
				String transApp = (String) list.get(i);
				JSONObject object = FormatUtils.parseJsonObject(transApp);
				Object sizeObject = object.get(SoftwareListFetcher.specialDownloads);
				if (sizeObject != null) {
					double size = FormatUtils.parseThousands(sizeObject.toString());
					count += size;
				}
			}

			BigDecimal b = new BigDecimal(count);
			totalSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} catch (JSONException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApperLog.logInfo("----SpecialNecessaryActivity---onResume()------");
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Runs only when itemList has rows and updatableApps is not null; otherwise the selection,
	 * total and bar stay as they were. It rebuilds the selection from scratch and skips any row
	 * whose appName string is in updatableApps.
	 */
	protected void selectUpdatableApps(ArrayList updatableApps) {
		if ((itemList.size() > 0) && (updatableApps != null)) {
			selectedApps.clear();
			for (HashMap map : (ArrayList<HashMap>) itemList) {
				Object object = map.get(SoftwareListFetcher.appName);
				if ((object != null) && (!updatableApps.contains(object.toString()))) {
					Object countObject = map.get(SoftwareListFetcher.downloadCount);
					// A missing or empty downloadCount counts as 0 when passed to getSoftStatus.
					String count = (countObject != null) ? countObject.toString() : null;
					int downloadCount = 0;
					if ((count != null) && !count.equals("")) {
						downloadCount = Integer.parseInt(count);
					}
					String status = getSoftStatus(null, map.get(SoftwareListFetcher.appId).toString(), downloadCount);
					// Only rows whose status is "更新" (update) or "下载" (download) are selected.
					if ("更新".equals(status) || "下载".equals(status)) {
						Object objectGet = map.get("button");
						selectedApps.add(objectGet.toString());
					}
				}
			}
			// The total is recomputed before the bar refreshes, because updateDownloadState only
			// reads the stored field.
			calculateTotalSize(selectedApps);
			updateDownloadState(false);
		}
	}
}
