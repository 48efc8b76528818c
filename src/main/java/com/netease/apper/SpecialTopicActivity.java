/*
 * Shows the apps of one topic, chosen by the "specialid" extra, with its title and introduction,
 * and lets the user bulk-download the apps that are selected. onCreate reads the extras and builds
 * the views. initAdapter then puts a CommentListAdapter inside a MergeAdapter, starts a
 * SpecialTopicRecommendLoadThread and starts an all-software load that reports to the shared
 * handler. selectUpdatableApps rebuilds selectedApps from itemList, and updateDownloadState
 * recomputes the total size from that list on each non-loading call. downloadAll opens a
 * confirmation dialog or runs a MultiDownloadThread on a copy of the selection. The receiver
 * registered in onCreate is unregistered in onDestroy.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.apper.base.BaseActivity;
import com.netease.apper.base.BaseActivityViewBinder;
import com.netease.apper.api.AppKeys;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.appdetail.IndexDataLoader;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;
import com.netease.util.FormatUtils;
import com.netease.util.NetUtils;
import com.netease.appmanager.download.MultiDownloadThread;
import com.netease.view.EllipsizingTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTopicActivity extends BaseActivity {

	LinearLayout loadFailedLayout;

	private Button refreshButton;

	com.netease.account.CommentListAdapter adapter;

	LinearLayout loadingLayout;

	private TextView downloadAllText;

	ListView topicList;

	private com.netease.account.MergeAdapter listAdapter;

	/**
	 * Passed unchanged as the load type to every SpecialTopicRecommendLoadThread; no code here
	 * changes it.
	 */
	private String loadType = "1";

	/**
	 * Rows held by reference by the inner adapter, each a HashMap that selectUpdatableApps reads;
	 * assigning a new list to the field would leave the adapter on the old one.
	 */
	ArrayList itemList;

	private SpecialTopicReceiver receiver;

	private TextView sizeText;

	RelativeLayout downloadLayout;

	boolean expanded;

	Button openPullButton;

	EllipsizingTextView introductionText;

	/**
	 * Starts as "" and is set back to "" in onCreate when the extra is missing, so loadTopicList
	 * and the list tag never get null.
	 */
	private String specialId = "";

	/**
	 * Stays "" when the intent has no extras. Only a bundle that lacks the title key leads to the
	 * default string in onCreate.
	 */
	String title = "";

	private String introduction = "";

	/**
	 * Each entry is an item's "button" value, a JSON string that calculateTotalSize parses.
	 */
	ArrayList selectedApps;

	private LinearLayout menuRefreshItem, menuFeedbackItem, menuSettingItem;

	String specialUrl;

	public PopupWindow menuPopup;

	/**
	 * The extras are read before initTopBar, which shows title and introduction and tags views
	 * with them. initTopBar must come before initAdapter, which uses topicList. initMenu must run
	 * before a menu key reaches onKeyDown, which uses menuPopup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_topic_activity);
		app.addActivity(this);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			specialId = extra.getString("specialid");
			title = extra.getString(AppKeys.TITLE);
			introduction = extra.getString(AppKeys.INTRODUCTION);
			// Four leading spaces indent the first line of the introduction.
			introduction = "    " + introduction;
			specialUrl = extra.getString("specialurl");
		}

		if (specialId == null) {
			specialId = "";
		}

		// Example: a bundle without the title key gives null here, so the special_subject_tab
		// string is used. With no extras at all, title stays "" and this is skipped.
		if (title == null) {
			title = getResources().getString(R.string.special_subject_tab);
		}

		initTopBar();
		initMenu();
		initAdapter();
		receiver = new SpecialTopicReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.netease.action.softwarechange");
		intentFilter.addAction("com.netease.action.softstartdown");
		intentFilter.addAction("com.netease.action.packageadded");
		intentFilter.addAction("com.netease.action.packageremoved");
		intentFilter.addAction("download_from_dialog");
		intentFilter.addAction("com.netease.action.softdownloading");
		registerReceiver(receiver, intentFilter);
		EventStats.reportEvent(this, "special", "special");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		// Pairs with registerReceiver in onCreate; Android throws IllegalArgumentException for a
		// receiver that was never registered.
		unregisterReceiver(receiver);
		ApperLog.logInfo("----SpecialTopicActivity---onDestroy()------");
		if (itemList != null) {
			itemList.clear();
		}
		if (selectedApps != null) {
			selectedApps.clear();
		}
	}

	/**
	 * Each call starts its own thread. refreshData calls it again, so several loads can run at the
	 * same time.
	 */
	private void loadTopicList(String localType, String specialId) {
		SpecialTopicRecommendLoadThread recommendThread = new SpecialTopicRecommendLoadThread(this, specialId, localType);
		recommendThread.start();
	}

	private void initTopBar() {
		RelativeLayout topBarLinear = (RelativeLayout) this.findViewById(R.id.special_page_topbar_layout);
		TextView mainText = (TextView) topBarLinear.findViewById(R.id.top_main_text);
		mainText.setText(title);
		ImageView backButton = (ImageView) topBarLinear.findViewById(R.id.top_id_image);
		backButton.setImageResource(R.drawable.back_button_selector);
		backButton.setOnClickListener(backButtonClickListener());
		ImageButton topSearchButton = (ImageButton) topBarLinear.findViewById(R.id.top_search_button);
		topSearchButton.setImageResource(R.drawable.share_button_selector);
		topSearchButton.setOnClickListener(createShareListener());

		LinearLayout specialSubjectLayout = (LinearLayout) this.findViewById(R.id.introduction_layout);
		introductionText = (EllipsizingTextView) specialSubjectLayout.findViewById(R.id.introduction_open_up);
		introductionText.setText(introduction);
		// The introduction starts collapsed to two lines.
		introductionText.setMaxLines(2);
		openPullButton = (Button) specialSubjectLayout.findViewById(R.id.open_pull_button);
		openPullButton.setOnClickListener(createPullListener());
		downloadLayout = (RelativeLayout) this.findViewById(R.id.special_download_layout);
		downloadAllText = (TextView) downloadLayout.findViewById(R.id.special_download_all);
		sizeText = (TextView) downloadLayout.findViewById(R.id.special_size);
		RelativeLayout allDownLayout = (RelativeLayout) downloadLayout.findViewById(R.id.download_all_layout);
		allDownLayout.setOnClickListener(new SpecialTopicActionClickListener(this));

		this.topicList = (ListView) this.findViewById(R.id.topic_list);
		topicList.setTag(specialId);
		loadingLayout = (LinearLayout) this.findViewById(R.id.topic_loading_layout);
		// The loading view starts visible and the failure view hidden, because initAdapter starts
		// a load right away.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingLayout.setTag(title);
		loadFailedLayout = (LinearLayout) this.findViewById(R.id.topic_load_failed_layout);
		loadFailedLayout.setVisibility(View.GONE);
		refreshButton = (Button) loadFailedLayout.findViewById(R.id.refresh_btn);
		initRetryButton();
	}

	private void initRetryButton() {
		SpecialTopicSecondaryClickListener toggleListener = new SpecialTopicSecondaryClickListener(this);
		refreshButton.setOnClickListener(toggleListener);
	}

	private OnClickListener createShareListener() {
		return new SpecialTopicShareClickListener(this);
	}

	private OnClickListener createPullListener() {
		return new SpecialTopicExpandClickListener(this);
	}

	/**
	 * Stops after the notice when showIfNoNetwork returns true. The dialog appears only off Wi-Fi,
	 * while "without_wifi" is true (its default) and "operation" has not been stored (-1).
	 * Otherwise a download thread runs.
	 */
	final void downloadAll() {
		if (NetUtils.showIfNoNetwork(this)) {
			return;
		}

		EventStats.reportEvent(this, "bulk_download", "专题全部下载");

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isShowDialog = preference.getBoolean("without_wifi", true);
		int operation = preference.getInt("operation", -1);
		if ((NetUtils.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) && isShowDialog && (operation == -1)) {
			Intent dialogIntent = new Intent(this, DownloadDialogActivity.class);
			dialogIntent.putExtra("app_info", selectedApps);
			startActivity(dialogIntent);
		} else {
			updateDownloadState(true);

			// A shallow copy, so later rebuilding or clearing of selectedApps does not change what
			// the thread walks.
			ArrayList copyApps = new ArrayList(selectedApps);
			MultiDownloadThread thread = new MultiDownloadThread(copyApps, this);
			// A stored operation of 2 cancels the thread before it starts; any other value lets it
			// run as usual.
			if (operation == 2) {
				thread.cancel();
			}
			thread.setCallback(new SpecialTopicDownloadCallback(this));
			thread.start();
		}

	}

	/**
	 * selectedApps is created before updateDownloadState reads its size. The first call therefore
	 * shows a count of 0 and "0.00M", since an empty list sums to "0.00".
	 */
	private void initAdapter() {
		itemList = new ArrayList();
		adapter = new com.netease.account.CommentListAdapter(this, itemList, R.layout.detail_list_item,
				new String[] { SoftwareListFetcher.specialSubtitle, SoftwareListFetcher.specialVersion,
						SoftwareListFetcher.specialScore, SoftwareListFetcher.specialTag, SoftwareListFetcher.specialLastUpdate,
						SoftwareListFetcher.specialDownloads, "button" }, new int[] {
						R.id.detail_list_item_img, R.id.detail_list_item_title, R.id.detail_list_item_ratingbar,
						R.id.detail_list_item_score_num, R.id.detail_list_item_comment_num, R.id.detail_list_item_size,
						R.id.detail_list_item_button }, imageDownloader);
		adapter.setViewBinder(new BaseActivityViewBinder(this));
		listAdapter = new com.netease.account.MergeAdapter();
		listAdapter.addAdapter(adapter);
		topicList.setAdapter(listAdapter);
		loadTopicList(loadType, specialId);
		topicList.setOnItemClickListener(createItemClickListener());
		selectedApps = new ArrayList();
		// The all-software load reports to handler under code 1.
		IndexDataLoader.startAllSoftLoad(handler, 1, app);
		updateDownloadState(false);
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new TopicItemClickListener(this);
	}

	/**
	 * Created when the object is built, before onCreate, so initAdapter can pass it to
	 * IndexDataLoader even though it is declared after that method.
	 */
	Handler handler = new TopicListHandler(this);

	/**
	 * Repeated events go to the default handling. The menu key toggles menuPopup and does not show
	 * it while finishing; flag stays true, so the key is consumed. Back with the popup open
	 * dismisses it and returns true, so the activity stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (event.getRepeatCount() >= 1) {
			flag = super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (!menuPopup.isShowing()) {
					if (!isFinishing()) {
						menuPopup.showAtLocation((View) findViewById(R.id.special_activity), Gravity.BOTTOM, 0, 0);
					}
				} else {
					menuPopup.dismiss();
				}
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && menuPopup.isShowing()) {
				menuPopup.dismiss();
				return true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

	/**
	 * Returns a new string on each call: the specialDownloads value of every JSON entry, read
	 * through parseThousands, summed and rounded half-up to two decimals. An empty list gives
	 * "0.00". A JSONException, which org.json's get throws for a missing key, returns "", so the
	 * label shows just "M". Example: 1.25 and 2.5 give "3.75".
	 */
	private String calculateTotalSize(ArrayList list) {
		String totalSize = "";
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
		return totalSize;
	}

	/**
	 * 更新downloadall alltext状态
	 * 
	 * @param isLoading
	 */
	void updateDownloadState(boolean isLoading) {
		// Made non-clickable first, and clickable again only when not loading with at least one
		// app selected. Each non-loading call parses every selected JSON string again. Example:
		// two apps of 1.25 and 2.5 show a count of 2 and "3.75M".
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
			sizeText.setText(calculateTotalSize(selectedApps) + "M");
		}
	}

	/** Static access to updateDownloadState for the helper classes. */
	static void callUpdateDownloadState(SpecialTopicActivity activity, boolean isLoading) {
		activity.updateDownloadState(isLoading);
	}

	private OnClickListener menuRefreshListener = new TopicDismissClickListener(this);

	private OnClickListener menuFeedbackListener = new TopicFeedbackClickListener(this);

	private OnClickListener menuSettingListener = new TopicSettingsClickListener(this);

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
	 * With no network, only the failure view is shown and no load starts. With a network, the
	 * failure view gives way to the loading view and a new topic load starts with the same
	 * loadType and specialId.
	 */
	public void refreshData() {
		if (!NetUtils.isNetworkAvailable(this)) {
			loadFailedLayout.setVisibility(View.VISIBLE);
		} else {
			loadFailedLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadTopicList(loadType, specialId);
		}
	}

	/**
	 * Acts only when itemList has rows and updatableApps is not null; otherwise the selection and
	 * bar stay as they were. Rows whose appName string is in updatableApps are skipped; the rest
	 * go to getSoftStatus with their download count.
	 */
	protected void selectUpdatableApps(ArrayList updatableApps) {
		if ((itemList.size() > 0) && (updatableApps != null)) {
			selectedApps.clear();
			for (HashMap map : (ArrayList<HashMap>) itemList) {
				Object object = map.get(SoftwareListFetcher.appName);
				if ((object != null) && (!updatableApps.contains(object.toString()))) {
					String count = map.get(SoftwareListFetcher.downloadCount).toString();
					int downloadCount = 0;
					// An empty downloadCount string counts as 0.
					if ((count != null) && !count.equals("")) {
						downloadCount = Integer.parseInt(count);
					}
					String status = getSoftStatus(null, map.get(SoftwareListFetcher.appId).toString(), downloadCount);
					// Only rows whose status is "更新" (update) or "下载" (download) are added to the
					// selection.
					if ("更新".equals(status) || "下载".equals(status)) {
						Object objectGet = map.get("button");
						selectedApps.add(objectGet.toString());
					}
				}
			}
			// There is no separate size step here; updateDownloadState recomputes the total from
			// the rebuilt list.
			updateDownloadState(false);
		}

	}

}
