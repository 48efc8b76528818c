/*
 * Hosts five main tabs (recommend, category, rank, personal center and manage), each backed by its
 * own activity. It keeps the top bar title, the search or scan button and the tab icons in step
 * with the selected tab. onCreate loads the per-tab icon and title arrays, finds views, adds the
 * tabs and registers three broadcast receivers. It also starts push services, jumps to the manage
 * tab for "noticefy" launches, and checks the network. When offline it hides the tab bar and
 * forces the manage tab; when online it starts a version check thread and an update count thread.
 * updateTabState indexes the arrays by tab position, so their order must match the order in which
 * setupTabs adds tabs.
 */
package com.netease.apper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.apper.base.BaseTabActivity;
import com.netease.service.PushService;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;
import com.netease.util.InstalledAppLoader;
import com.netease.util.NetUtils;
import com.netease.view.ScrollLayout;

public class MainTabActivity extends BaseTabActivity {
    /**
     * Played on the tab bar when starting offline; its listener is a MainTabHideAnimationListener.
     */
    private Animation slideOutAnimation;
    private ScrollLayout guideScroll;
    private TabHost tabHost;
    private TabWidget tabWidget;
    ImageButton searchButton;
    LinearLayout tabWidgetLayout;
    TextView updateCountView;
    ImageView manageGuide;

    /**
     * Index 0 to 4 follows the tab order in setupTabs; filled by loadTabResources and nulled by
     * releaseTabResources.
     */
    private Drawable[] highlightIcons;
    private Drawable[] normalIcons;
    private int[] titleResIds;
    private TextView titleView;
    private RelativeLayout topBar;
    private LayoutInflater inflater;
    /**
     * Stays null until registerReceivers runs, which is why onDestroy checks each receiver before
     * unregistering it.
     */
    private DownloadWakeupReceiver wakeupReceiver;
    private UpdateCountReceiver updateCountReceiver;
    private OnlineModeReceiver connectivityReceiver;

    boolean created = false;
    /**
     * Set false at the start of onCreate and true in onDestroy, so other objects that hold this
     * activity can tell whether it has been torn down.
     */
    public boolean destroyed = false;

    Handler uiHandler = new UpdateDialogHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_tab_activity);
        destroyed = false;
        ApperLog.logInfo("maintabactivity: onCreate "
                + System.currentTimeMillis());
        // Must run before any updateTabState call below, because that method indexes these arrays.
        loadTabResources();
        created = true;

        // Besides finding views, this sets inflater, which createTabView needs during setupTabs.
        initImageDownloader();
        setupTabs();
        registerReceivers();

        Bundle bundle = getIntent().getExtras();
        guideScroll.setVisibility(View.GONE);
        if (bundle != null) {
            boolean startupFromNoticefy = bundle.getBoolean("noticefy");
            if (startupFromNoticefy) {
                // Index 4 is the manage tab, the fifth one added in setupTabs.
                selectTab(4);
                updateTabState();
            }
        }

        startPushIfEnabled();

        // True only when online; the background threads start only in that case.
        if (applyNetworkState()) {
            startRefreshTask();
            startStartupTask();
        }
    }

    private View createTabView(final int id, final int res_id) {
        // The image shows the drawable passed as id until updateTabState clears it and uses
        // background drawables instead.
        FrameLayout mainTab = (FrameLayout) inflater.inflate(
                R.layout.main_tabwidget_layout, null);

        ImageView iv = (ImageView) mainTab
                .findViewById(R.id.main_tabwidget_img);
        iv.setImageResource(id);

        TextView tv = (TextView) mainTab.findViewById(R.id.main_tabwidget_tx);
        tv.setText(res_id);

        return mainTab;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (wakeupReceiver != null) {
            unregisterReceiver(wakeupReceiver);
        }
        if (updateCountReceiver != null) {
            unregisterReceiver(updateCountReceiver);
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        InstalledAppLoader.clearLists();
        // Relies on tabWidget having been set by setupTabs.
        releaseTabResources();
        ApperLog.logInfo("MainTabActivity is destory");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            boolean startupFromNoticefy = bundle.getBoolean("noticefy");
            if (startupFromNoticefy) {
                selectTab(4);
                updateTabState();
            }
        }
    }

    private void selectTab(int pos) {
        tabHost.setCurrentTab(pos);
    }

    private void initImageDownloader() {
        guideScroll = (ScrollLayout) findViewById(R.id.setting_guide_scrollview);
        topBar = (RelativeLayout) findViewById(R.id.topbar_layout);
        searchButton = (ImageButton) topBar
                .findViewById(R.id.top_search_button);
        titleView = (TextView) topBar.findViewById(R.id.top_main_text);
        titleView
                .setText((String) getResources().getString(R.string.cn_title_recommend_tab));
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tabWidgetLayout = (LinearLayout) findViewById(R.id.main_tabwidget_layout);
        updateCountView = (TextView) findViewById(R.id.update_count);
        slideOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_bottom_out);
        slideOutAnimation
                .setAnimationListener(new MainTabHideAnimationListener(this));
        // This starting listener is swapped by updateTabState when the manage tab is selected or
        // left.
        searchButton.setOnClickListener(createSearchClickListener());
        manageGuide = (ImageView) findViewById(R.id.manage_guide);
        manageGuide.setOnClickListener(new GuideDismissClickListener(this));
    }

    /**
     * Adds the recommend tab.
     */
    private void getSourceTag() {
        Intent intent = new Intent();
        intent.setClass(this, RecommendActivity.class);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("recommend");
        // Only the recommend tab starts with its highlight drawable; the other tabs start with
        // their normal one.
        tabSpec.setIndicator(createTabView(
                R.drawable.main_tab_recommend_highlight_bg,
                R.string.recommend_tab));
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    private void addCategoryTab() {
        Intent intent = new Intent();
        intent.setClass(this, CategoryActivity.class);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("category");
        tabSpec.setIndicator(createTabView(R.drawable.main_tab_category_bg,
                R.string.category_tab));
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    private void addPersonalCenterTab() {
        Intent intent = new Intent();
        intent.setClass(this, PersonalCenterActivity.class);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("personalcenter");
        tabSpec.setIndicator(createTabView(
                R.drawable.main_tab_person_center_bg, R.string.contact_tab));
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    private void addManageTab() {
        Intent intent = new Intent();
        intent.setClass(this, ManageActivity.class);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("manage");
        tabSpec.setIndicator(createTabView(R.drawable.main_tab_manage_bg,
                R.string.manage_tab));
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    private void addRankTab() {
        Intent intent = new Intent();
        intent.setClass(this, RankActivity.class);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("rank");
        tabSpec.setIndicator(createTabView(R.drawable.main_tab_rank_bg,
                R.string.rank_tab));
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    final void updateTabState() {
        int count = tabWidget.getChildCount();
        int currTab = tabHost.getCurrentTab();
        // Defaults to true, so the guide keeps showing until "manage_guide" is stored as false.
        boolean isGuideMode = preferences.getBoolean("manage_guide", true);
        titleView.setText(getResources().getString(titleResIds[currTab]));

        // On the manage tab the top-right button turns into a scanner button, and the guide
        // overlay shows only when the network is up.
        if (currTab == 4) {
            if (isGuideMode && NetUtils.isNetworkAvailable(this)) {
                manageGuide.setVisibility(View.VISIBLE);
            }
            searchButton.setOnClickListener(createScanClickListener());
            searchButton.setImageResource(R.drawable.barcoder_selector);
        } else {
            searchButton.setOnClickListener(createSearchClickListener());
            searchButton.setImageResource(R.drawable.search_button_selector);
        }

        for (int i = 0; i < count; i++) {
            ImageView implView = (ImageView) tabWidget.getChildAt(i)
                    .findViewById(R.id.main_tabwidget_img);
            ImageView defView = (ImageView) tabWidget.getChildAt(i)
                    .findViewById(R.id.main_tabwidget_bg_img);
            TextView textView = (TextView) tabWidget.getChildAt(i)
                    .findViewById(R.id.main_tabwidget_tx);
            // Clears the image set by createTabView so that only the highlight or normal
            // background is shown.
            implView.setImageDrawable(null);
            if (i == currTab) {
                defView.setVisibility(View.VISIBLE);
                // selected tab
                implView.setBackgroundDrawable(highlightIcons[currTab]);
                textView.setTextColor(0xffd6d6d6);
                // Fires on every updateTabState call, including those made from onCreate and
                // onNewIntent, not just on user clicks.
                EventStats.reportEvent(this, "tabclick", "" + textView.getText());
            } else {
                // unselected tab
                defView.setVisibility(View.GONE);
                implView.setBackgroundDrawable(normalIcons[i]);
                textView.setTextColor(0xff9b9ca0);
            }
        }

    }

    private void setupTabs() {
        tabHost = getTabHost();
        // Prepares the TabHost and its widget; it must run before any addTab call.
        tabHost.setup();
        tabWidget = tabHost.getTabWidget();

        // This order fixes the indices: 0 recommend, 1 category, 2 rank, 3 personal center, 4
        // manage.
        getSourceTag();
        addCategoryTab();
        addRankTab();
        addPersonalCenterTab();
        addManageTab();

        tabHost.setOnTabChangedListener(createTabChangeListener());

        // move tab down
        tabHost.setPadding(tabHost.getPaddingLeft(), tabHost.getPaddingTop(),
                tabHost.getPaddingRight(), tabHost.getPaddingBottom() - 5);

    }

    private TabHost.OnTabChangeListener createTabChangeListener() {
        return new MainTabChangeListener(this);
    }

    private View.OnClickListener createSearchClickListener() {
        return new SearchClickListener(this);
    }

    private View.OnClickListener createScanClickListener() {
        return new CaptureClickListener(this);
    }

    private void loadTabResources() {
        // Each array has exactly five slots, one per tab; a sixth tab would make updateTabState
        // overrun them.
        highlightIcons = new Drawable[5];
        highlightIcons[0] = getResources().getDrawable(
                R.drawable.main_tab_recommend_highlight_bg);
        highlightIcons[1] = getResources().getDrawable(
                R.drawable.main_tab_category_highlight_bg);
        highlightIcons[2] = getResources().getDrawable(
                R.drawable.main_tab_rank_highlight_bg);
        highlightIcons[3] = getResources().getDrawable(
                R.drawable.main_tab_person_center_highlight_bg);
        highlightIcons[4] = getResources().getDrawable(
                R.drawable.main_tab_manage_highlight_bg);
        normalIcons = new Drawable[5];
        normalIcons[0] = getResources().getDrawable(
                R.drawable.main_tab_recommend_bg);
        normalIcons[1] = getResources().getDrawable(
                R.drawable.main_tab_category_bg);
        normalIcons[2] = getResources().getDrawable(R.drawable.main_tab_rank_bg);
        normalIcons[3] = getResources().getDrawable(
                R.drawable.main_tab_person_center_bg);
        normalIcons[4] = getResources().getDrawable(
                R.drawable.main_tab_manage_bg);
        titleResIds = new int[5];
        titleResIds[0] = R.string.cn_title_recommend_tab;
        titleResIds[1] = R.string.cn_title_category_tab;
        titleResIds[2] = R.string.cn_title_rank_tab;
        titleResIds[3] = R.string.cn_title_contact_tab;
        titleResIds[4] = R.string.cn_title_manage_tab;
    }

    private void releaseTabResources() {
        int count = tabWidget.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView implView = (ImageView) tabWidget.getChildAt(i)
                    .findViewById(R.id.main_tabwidget_img);
            ImageView defView = (ImageView) tabWidget.getChildAt(i)
                    .findViewById(R.id.main_tabwidget_bg_img);
            implView.setImageDrawable(null);
            // Resource id 0 removes the background drawable.
            implView.setBackgroundResource(0);
            defView.setImageDrawable(null);
            defView.setBackgroundResource(0);
        }
        if (highlightIcons != null) {
            for (int i = 0, size = highlightIcons.length; i < size; i++) {
                if (highlightIcons[i] != null) {
                    highlightIcons[i] = null;
                }
            }
        }
        if (normalIcons != null) {
            for (int index = 0, size = normalIcons.length; index < size; index++) {
                if (normalIcons[index] != null) {
                    normalIcons[index] = null;
                }
            }
        }
        // The element loops above leave the arrays empty, and the arrays themselves are then
        // dropped.
        highlightIcons = null;
        normalIcons = null;
    }

    private void registerReceivers() {
        wakeupReceiver = new DownloadWakeupReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Both the wakeup and the download-failure broadcasts go to the same receiver.
        filter.addAction("com.netease.action.wakeup");
        filter.addAction("com.netease.action.softwaredownfail");
        this.registerReceiver(wakeupReceiver, filter);

        updateCountReceiver = new UpdateCountReceiver(this);
        IntentFilter updateCountFilter = new IntentFilter();
        updateCountFilter.addAction("com.netease.action.updatecount");
        this.registerReceiver(updateCountReceiver, updateCountFilter);

        connectivityReceiver = new OnlineModeReceiver(this);
        IntentFilter onlineModeFilter = new IntentFilter();
        // Receives system connectivity changes.
        onlineModeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, onlineModeFilter);
    }

    private void startPushIfEnabled() {
        // Push is on by default when "push_onoff" was never stored.
        boolean opened = preferences.getBoolean("push_onoff", true);
        if (opened) {
            // The service is looked up by its class name string, which must match PushService's
            // fully qualified name.
            boolean running = NetUtils.isServiceRunning(this,
                    "com.netease.service.PushService");
            if (!running) {
                startService(new Intent(this, PushService.class));
                ApperLog.logInfo("MainTabActivity: push is starting");
            } else {
                ApperLog.logInfo("MainTabActivity: push is running");
            }
        } else {
            ApperLog.logInfo("MainTabActivity: push is stoped");
        }

        boolean has_flash_push = preferences.getBoolean("flash_push", true);

        Editor e = preferences.edit();
        // Written on every launch whatever the push setting, and committed synchronously.
        e.putBoolean("launched", true);
        e.commit();

        // The flash push service is ensured only when enabled (default true) and a cookie exists.
        if (has_flash_push && NetUtils.hasCookie(this)) {
            NetUtils.ensureFlashPushService(this);
        }
    }

    private void startStartupTask() {
        new UpdateCountThread(this).start();
    }

    /**
     * Offline: sets app offline mode, shows a toast, animates the tab bar out, forces the manage
     * tab and hides the search button. Online: clears offline mode, shows the tab bar, syncs the
     * tab state and returns true.
     */
    private boolean applyNetworkState() {
        boolean result = false;
        if (!NetUtils.isNetworkAvailable(this)) {
            app.setOfflineMode(true);
            Toast.makeText(this, R.string.offline_mode_tips, Toast.LENGTH_SHORT)
                    .show();
            tabWidgetLayout.startAnimation(slideOutAnimation);
            selectTab(4);
            updateTabState();
            searchButton.setVisibility(View.GONE);
        } else {
            app.setOfflineMode(false);
            tabWidgetLayout.setVisibility(View.VISIBLE);
            updateTabState();
            result = true;
        }
        return result;
    }

    private void startRefreshTask() {
        new VersionCheckThread(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApperLog.logInfo("-------------onResume------------- "
                + System.currentTimeMillis());
    }
}
