/*
 * Shows one app's detail page: a fixed header with icon, title, rating and download button, and a
 * list whose header holds the gallery, the abstract and a recommend pager, and whose body merges
 * the user's own comment with hot comments above switchable footers. onCreate builds the image
 * loaders, then the views, then reads the intent and starts a request through AppDetailManager,
 * passing messageHandler and a request code (0 detail, 2 comments, 3 operation state, 4 info by
 * id). The show methods read serialized maps out of a Message's data bundle and redraw their part
 * of the page. detailInfoMap, the comment lists, softId and softType are package or private state
 * shared with the FinalAppPage* listener, handler and adapter classes, which are all built with
 * this activity. The order in onCreate matters: handleIntent needs the views from initViews and
 * the profile loader from initImageLoaders.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.account.CommentListAdapter;
import com.netease.account.MergeAdapter;
import com.netease.apper.base.BaseActivity;
import com.netease.apper.base.BaseActivityViewBinder;
import com.netease.appdetail.AppDetailManager;
import com.netease.image.AppKeys;
import com.netease.image.cache.BaseImageLoader;
import com.netease.image.cache.ThumbnailCache;
import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.Constants;
import com.netease.util.EventStats;
import com.netease.util.FormatUtils;
import com.netease.util.NetUtils;
import com.netease.view.AlwaysMarqueeTextView;
import com.netease.view.EllipsizingTextView;
import com.netease.view.FinalPageDetailLayout;
import com.netease.view.GalleryLayout;
import com.netease.view.MyListView;
import com.netease.view.RecommendLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that shows final app infomation 
 */
public class FinalAppPageActivity extends BaseActivity {
    /**
     * Built in initPopupMenu during onCreate; dispatchTouchEvent and onKeyDown read it on every
     * touch and key, so it has to exist before the first input event reaches the activity.
     */
    public PopupWindow menuPopup;

    private ImageView appIconView;
    private TextView titleView;
    private RatingBar ratingBar;
    private TextView gradeNumView;
    private TextView commentsNumView;
    /**
     * Hidden in initViews and made visible only in showAppDetail, after a non-empty detail map has
     * arrived.
     */
    Button downloadButton;

    /**
     * The tag string set by setWantState and setHaveState ("wanted"/"cancel_wanted",
     * "had"/"cancel_had") records each button's current state alongside its image.
     */
    ImageButton wantButton;
    ImageButton haveButton;
    private ImageButton shareButton;
    private ImageButton gradeButton;

    private ImageView backButton;
    private Button refreshButton;
    private Button commentButton;

    LinearLayout buttonLayout;
    LinearLayout detailTopPanel;
    LinearLayout errorPanel;
    private LinearLayout galleryContainer;
    private LinearLayout refreshMenuItem;
    private LinearLayout feedbackMenuItem;
    private LinearLayout settingMenuItem;

    private RelativeLayout abstractLayout;
    private RelativeLayout detailHeaderLayout;
    private RelativeLayout commentButtonBar;
    private RelativeLayout commentsLoadingFooter;
    private RelativeLayout commentsMoreFooter;

    private RelativeLayout topBar;
    private RelativeLayout allCommentsBar;
    private RelativeLayout myCommentBar;

    private TextView allCommentsTitle;
    private TextView myCommentTitle;
    private TextView descView;
    private TextView versionView;
    private TextView sizeView;
    private TextView commentsMoreText;
    private TextView commentsDescView;

    /**
     * Rounded-corner loader whose target size is the default_icon bitmap's size; set up in
     * initIconLoader.
     */
    BaseImageLoader defaultIconLoader;

    /**
     * Shared by both comment adapters for profile photos; its cache is cleared in onPause and
     * onDestroy.
     */
    private BaseImageLoader profileImageLoader;

    /**
     * Sized to the default gallery image, the same size that initGallery gives each gallery item;
     * released in onPause and onDestroy.
     */
    private ThumbnailCache galleryImageLoader;

    /** contains each detailInfo about an app */
    HashMap detailInfoMap;
    /** contains the recommended apps */
    ArrayList<HashMap> recommendApps;

    /** contains gallery images info */
    private ArrayList galleryInfos;
    /** contains downloadInfo of an app */
    ArrayList downloadInfos;
    /**
     * Both lists are replaced with new instances in loadDetail just before initCommentsAdapters
     * hands them to the adapters. showComments then fills them with clear and addAll instead of
     * reassigning, so the instances given to the adapters stay the ones in use.
     */
    private ArrayList myComments;
    private ArrayList hotComments;

    /**
     * Both counts stay null until a reply carrying a commentsMap reaches showComments. A missing
     * key is stored as "0".
     */
    private String scoreCount;
    private String totalCommentCount;

    /**
     * Recreated in initCommentsAdapters and emptied by resetCommentFooters; updateCommentsView
     * only appends sections to it.
     */
    private MergeAdapter commentsAdapter; 
    private CommentListAdapter myCommentAdapter;
    private CommentListAdapter hotCommentsAdapter;

    GalleryLayout galleryLayout;
    private MyListView listView;
    LayoutInflater inflater;
    ArrayList galleryImages;
    ViewPager detailPager;
    FinalPageDetailLayout detailLayout;

    /** handles status change of an app */
    private FinalAppPageStatusReceiver softwareChangeReceiver;
    /** app's software service that provides detail and comments data */
    AppDetailManager softwareService;
    /** default shared preferences */
    SharedPreferences preferences;

    /**
     * Passed to every softwareService request in this class together with a request code that
     * tells the replies apart.
     */
    final Handler messageHandler = new FinalAppPageHandler(this);
    /** targets for sharing by e-mail */
    List shareTargets;

    /** recommend_control flag from the intent */
    boolean recommendControl = true;
    /** id of the displayed app */
    String softId = "";
    /**
     * Set from the "push" intent extra; when true, handleIntent reports a push_on event.
     */
    private boolean fromPush = false;

    /** package of the displayed app, matched with the package broadcasts */
    String packageName = "";
    /** soft type for detail + comments */
    String softType = "";
    /** soft info for detail */
    String softInfo = null;

    /**
     * Header values read from intent extras; setHeaderInfo swaps null values for defaults before
     * showing them.
     */
    private String statusText = "";
    private String ratingText = "";
    private String nameText = "";
    private Bitmap iconBitmap = null;
    /**
     * Copied from the first entry of myComments in updateCommentsView and passed to the comment
     * editor, so an existing comment opens prefilled.
     */
    private String myCommentContentText = "";
    private String myCommentScoreText = "0";

    /**
     * Created during field initialization with this activity. They are attached to the popup menu
     * items and to the abstract layout.
     */
    private View.OnClickListener refreshClickListener = new FinalAppPageDismissClickListener(this);
    private View.OnClickListener feedbackClickListener = new FinalAppPageFeedbackClickListener(this);
    private View.OnClickListener settingClickListener = new FinalAppPageSettingClickListener(this);
    private View.OnClickListener abstractClickListener = new FinalAppPageDetailClickListener(this);

    /**
     * if not wanted or none, then the want button state is cancel_want and set
     * button to i_want_button_selector
     * 
     * @param tmpWanted
     */
    void setWantState(final boolean tmpWanted) {
        // A false argument selects the plain selector and the "cancel_wanted" tag; true selects
        // selector2 and "wanted".
        if (!tmpWanted) {
            wantButton.setTag("cancel_wanted");
            wantButton.setImageResource(R.drawable.i_want_button_selector);
        } else {
            wantButton.setTag("wanted");
            wantButton.setImageResource(R.drawable.i_want_button_selector2);
        }
    }

    /**
     * if not hadd, then the have button state is cancel_had and set button to
     * i_have_button_selector
     * 
     * @param tmpHad
     */
    void setHaveState(final boolean tmpHad) {
        // Same pattern as setWantState: false gives the plain selector with the "cancel_had" tag,
        // true gives selector2 with "had".
        if (!tmpHad) {
            haveButton.setTag("cancel_had");
            haveButton.setImageResource(R.drawable.i_have_button_selector);
        } else {
            haveButton.setTag("had");
            haveButton.setImageResource(R.drawable.i_have_button_selector2);
        }
    }

    /**
     * if not graded, then the grade button state is ungraded and set button to
     * i_grade_button_selector2
     * 
     * @param tmpGraded
     */
    private void setGradeState(final boolean tmpGraded) {
        // The drawables go the other way round from want and have: ungraded uses selector2 and
        // graded uses the plain selector.
        if (!tmpGraded) {
            gradeButton.setTag("ungraded");
            gradeButton.setImageResource(R.drawable.i_grade_button_selector2);
        } else {
            gradeButton.setTag("graded");
            gradeButton.setImageResource(R.drawable.i_grade_button_selector);
        }
    }

    /**
     * load galleryImages with loader and bind imageurls to ImageView
     * 
     * @param imgGallery
     * @param gallerys
     * @param start
     * @param end
     */
    void loadGalleryImages(GalleryLayout imgGallery, ArrayList gallerys, int start, int end) {
        // The end index is inclusive, and both the data size and the child count bound it. For
        // example, start 0 and end 3 with two gallery entries loads positions 0 and 1 only. Each
        // child's first image view gets its "gallery_img" URL, and a null entry is passed to the
        // loader as an empty string.
        for (int position = start; position <= end; position ++) {
            if ((position < gallerys.size()) && position < imgGallery.getChildCount()) {
                RecommendLayout layout = (RecommendLayout) imgGallery.getChildAt(position);
                ImageView imageView = (ImageView) layout.getImageView(0).findViewById(R.id.final_page_gallery_img);
                HashMap galleryInfo = (HashMap) gallerys.get(position);
                String url = galleryInfo.get("gallery_img") == null ? "" : galleryInfo.get("gallery_img").toString();
                galleryImageLoader.loadImage(url, imageView, null);
            }
        }
    }

    /**
     * shows the details and then draws the content
     * 
     * @param msg
     */
    void showAppDetail(Message msg) {
        // The list is shown before the bundle is checked, and showFailed replaces it below when no
        // usable detail came back. detailInfoMap is refilled in place only when the bundle has a
        // detail map. Otherwise it keeps whatever loadDetail or reloadData left in it.
        detailLayout.showList();
        HashMap tempDetailMap = null;
        HashMap tempDownloadMap = null;
        Bundle data = msg.getData();
        if (data.getSerializable("appDetailInfoMap") != null) {
            tempDetailMap = (HashMap) data.getSerializable("appDetailInfoMap");
            detailInfoMap.clear();
            detailInfoMap.putAll(tempDetailMap);
        }
        if (data.getSerializable("appDownloadInfoMap") != null) {
            tempDownloadMap = (HashMap) data.getSerializable("appDownloadInfoMap");
        }

        // fail to get software detail info, just leave it
        if ((tempDetailMap != null) && (tempDetailMap.size() != 0)) {
            // -------------- assign values ----------
            packageName = (String) detailInfoMap.get(AppKeys.SOFT_ID);
            softInfo = (String) detailInfoMap.get("soft_info");
            updateDetailHeader();

            // -------------- set download button ----------
            String tempSoftId = (String) detailInfoMap.get(AppKeys.SOFT_ID);
            String status = (detailInfoMap.get(AppKeys.SOFT_STATE) == null) ?
            "" : detailInfoMap.get(AppKeys.SOFT_STATE).toString();
            // A null or blank state becomes "-1" and parses to -1. Text that is not an integer,
            // such as "abc", falls back to 1, and "2" gives 2. The result is combined with the
            // download map and the id by getSoftStatus to choose the download button's state.
            int softState = -1;
            if ("".equals(status.trim()))
                status = "-1";
            try {
                softState = Integer.valueOf(status);
            } catch (NumberFormatException e) {
                softState = 1;
            }
            downloadButton.setVisibility(View.VISIBLE);
            String softStatus = getSoftStatus(tempDownloadMap, tempSoftId, softState);
            AppDetailManager.setButtonState(downloadButton, softStatus);

            showDetailInfo();
        } else {
            detailLayout.showFailed();
        }
    }

    /**
     * init for the detailinfo with http data.
     * 
     * @param tmpSoftId
     */
    private void loadDetail(String tmpSoftId) {
        // Fresh map and lists are created before initCommentsAdapters so that the new adapters are
        // built on them. With a null or empty id, the detail is requested under code 0 using
        // softId. Otherwise the app info for the given id is requested under code 4, and the two
        // calls take the cookie and the id in opposite order.
        detailInfoMap = new HashMap();
        hotComments = new ArrayList();
        myComments = new ArrayList();

        // loading UI
        detailLayout.showLoading();
        String cookie = preferences.getString("cookie", "");
        if ((tmpSoftId == null) || (tmpSoftId.equals(""))) {
            tmpSoftId = softId;
            softwareService.requestAppDetail(messageHandler, 0, cookie, tmpSoftId, "1", "10",
                    null, null, 3);
        } else {
            softwareService.requestAppInfo(messageHandler, 4, tmpSoftId, cookie,
                    "1", "10", null, null, 3);
        }
        // init comments
        initCommentsAdapters();
    }

    /**
     * set the detail header's values.
     * 
     * @param status
     * @param rating
     * @param tmpTitleText
     * @param iconBitmap
     */
    private void setHeaderInfo(String status, String rating, String tmpTitleText, Bitmap iconBitmap) {
        // Null values fall back to defaults: defaultBm for the icon, "" for status and title, and
        // "0" for a null or empty rating. A rating that does not parse leaves 0.0, while "3.5"
        // gives three and a half stars. The download button state is set from the status before
        // any detail arrives.
        if (iconBitmap == null) {
            iconBitmap = defaultBm;
        }
        if (status == null) {
            status = "";
        }
        if ((rating == null) || rating.equals("")) {
            rating = "0";
        }
        if (tmpTitleText == null) {
            tmpTitleText = "";
        }
        appIconView.setImageBitmap(iconBitmap);
        titleView.setText(tmpTitleText);

        float tmpRating = 0.0f;
        try {
            tmpRating = Float.parseFloat(rating);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ratingBar.setRating(tmpRating);
        // set button state
        AppDetailManager.setButtonState(downloadButton, status);
    }

    /**
     * draw the comments list.
     * 
     * @param msg
     */
    void showComments(Message msg) {
        // Without a commentsMap, the lists and counts keep their earlier values and only the views
        // are redrawn. An empty or missing list in the reply also leaves the earlier contents in
        // place. The badges cap the score count with capBadgeCount999 and the comment count with
        // capBadgeCount99.
        final Bundle data = msg.getData();
        if (data.getSerializable("commentsMap") != null) {
            final HashMap tempCommentMap = (HashMap) data.getSerializable("commentsMap");
            final ArrayList tempHotComments = (ArrayList) tempCommentMap.get("hotComments");
            if ((tempHotComments != null) && (tempHotComments.size() > 0)) {
                hotComments.clear();
                hotComments.addAll(tempHotComments);
            }

            final ArrayList tempMyComment = (ArrayList) tempCommentMap.get("myComment");

            if ((tempMyComment != null) && (tempMyComment.size() > 0)) {
                myComments.clear();
                myComments.addAll(tempMyComment);
            }

            totalCommentCount = tempCommentMap.get("totalCount") == null ? "0" : tempCommentMap.get("totalCount").toString(); 
            scoreCount = tempCommentMap.get("scoreCount") == null ? "0" : tempCommentMap.get("scoreCount").toString();
        }
        // update grade and comment count
        gradeNumView.setText("(" + FormatUtils.capBadgeCount999(scoreCount) + ")");
        commentsNumView.setText("(" + FormatUtils.capBadgeCount99(totalCommentCount) + ")");

        // update comment portion
        updateCommentsView();
    }

    /**
     * draw the recommendPager view
     * 
     * @param msg
     */
    void showRecommendApps(Message msg) {
        // recommendApps is replaced only when the bundle carries a recommend map. A new pager
        // adapter over this activity is set every time, even when no map arrived.
        final Bundle data = msg.getData();
        if (data != null) {
            final HashMap appsMap = (HashMap) data.getSerializable("recommendAppsMap");
            if (appsMap != null) {
                recommendApps = (ArrayList) appsMap.get("recommendApps");
            }
        }
        final FinalAppPageRecommendPagerAdapter tmpAdapter = new FinalAppPageRecommendPagerAdapter(this);
        detailPager.setAdapter(tmpAdapter);
    }

    /**
     * set the current account's operation state(have,want,grade)
     * 
     * @param msg
     */
    void showOperationState(Message msg) {
        // Each flag is true only when state is exactly "0" and its own field is exactly "true".
        // State "1" with haswant "true" still shows not wanted. Missing fields default to "-1" or
        // "false", so they show the unset state.
        final Bundle data = msg.getData();
        final HashMap tmpOperations = (HashMap) data.getSerializable("operationInfo");

        final String state = tmpOperations.get("state") == null ? "-1" : tmpOperations.get("state").toString();
        final String haswant = tmpOperations.get("haswant") == null ? "false" : tmpOperations.get("haswant").toString();
        final String hasown = tmpOperations.get("hasown") == null ? "false" : tmpOperations.get("hasown").toString();
        final String hasscore = tmpOperations.get("hasscore") == null ? "false" : tmpOperations.get("hasscore").toString();

        // set the have and want status
        setWantState(state.equals("0") && haswant.equals("true"));
        setHaveState(state.equals("0") && hasown.equals("true"));
        setGradeState(state.equals("0") && hasscore.equals("true"));
    }

    /**
     * reload the detail data; recommend data has a seperate load button
     */
    final void reloadData() {
        // Unlike loadDetail, this always requests by softId under code 0. It keeps the existing
        // comment lists and adapters; resetCommentFooters empties the merged adapter and puts the
        // loading footer back until the comments are redrawn.
        detailInfoMap = new HashMap();
        detailLayout.showLoading();
        // reset the footer and adater
        resetCommentFooters();
        final String softId1 = softId;
        final String cookie = preferences.getString("cookie", "");
        // request data
        softwareService.requestAppDetail(messageHandler, 0, cookie, softId1, "1", "10",
                null, null, 3);
    }

    /**
     * set the refreshbtn's listener for manually load data.
     */
    private void initRefreshButton() {
        final FinalAppPageLoadClickListener loadClickListener = new FinalAppPageLoadClickListener(this);
        refreshButton.setOnClickListener(loadClickListener);
    }

    /**
     * update the header info with the detailInfoMap.
     */
    private void updateDetailHeader() {
        // The icon is fetched only while no intent-supplied bitmap is shown, that is, while
        // iconBitmap is still null or defaultBm. A missing soft type becomes "0", the value later
        // sent to the comment editor and the login screen.
        if ((iconBitmap == null) || (iconBitmap == defaultBm)) {
            final String iconUrl = detailInfoMap.get(AppKeys.ICON_URL) == null ? "" : detailInfoMap.get(AppKeys.ICON_URL).toString();
            imageDownloader.loadImage(iconUrl, appIconView);
        }
        final String name = detailInfoMap.get(AppKeys.NAME) == null ? "" : detailInfoMap.get(AppKeys.NAME).toString();
        titleView.setText(name);

        softType = detailInfoMap.get(AppKeys.SOFT_TYPE) == null ? "0" : detailInfoMap.get(AppKeys.SOFT_TYPE).toString();

        String score = detailInfoMap.get(AppKeys.RATING) == null ? "0" : detailInfoMap.get(AppKeys.RATING).toString();
        float tscore = 0.0f;
        try {
            tscore = Float.parseFloat(score);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ratingBar.setRating(tscore);
    }

    /**
     * find the views, inflate the list header and footers and assign them.
     */
    private void initViews() {
        // Runs before handleIntent, so the views and list decorations exist when loadDetail first
        // sets the list adapter. On older ListView versions, header and footer views have to be
        // added before setAdapter.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        appIconView = (ImageView) findViewById(R.id.final_page_img);
        titleView = (AlwaysMarqueeTextView) findViewById(R.id.final_page_title);
        ratingBar = (RatingBar) findViewById(R.id.final_page_ratingbar);
        gradeNumView = (TextView) findViewById(R.id.final_page_grade_num);
        commentsNumView = (TextView) findViewById(R.id.final_page_comments_num);
        downloadButton = (Button) findViewById(R.id.final_page_download_button);
        downloadButton.setVisibility(View.GONE);
        // top bar: back and share
        topBar = (RelativeLayout) findViewById(R.id.final_page_topbar_layout);
        backButton = (ImageView) topBar.findViewById(R.id.top_id_image);
        backButton.setImageResource(R.drawable.back_button_selector);
        backButton.setOnClickListener(backButtonClickListener());
        shareButton = (ImageButton) topBar.findViewById(R.id.top_search_button);
        shareButton.setImageResource(R.drawable.share_button_selector);
        ((TextView) topBar.findViewById(R.id.top_main_text)).setText(R.string.cn_title_recommend_tab);
        // Shown in the list by updateCommentsView only when there is neither an own comment nor
        // any hot comment.
        commentsDescView = (TextView) inflater.inflate(R.layout.final_page_comments_desc, null);
        // detail header of the list
        detailLayout = (FinalPageDetailLayout) findViewById(R.id.final_page_detail_layout);
        detailHeaderLayout = (RelativeLayout) inflater.inflate(R.layout.final_page_detail_layout, null);
        galleryContainer = (LinearLayout) detailHeaderLayout.findViewById(R.id.final_page_detail_gallery_layout);
        abstractLayout = (RelativeLayout) detailHeaderLayout.findViewById(R.id.final_page_abstract_layout);
        abstractLayout.setOnClickListener(abstractClickListener);
        detailPager = (ViewPager) detailHeaderLayout.findViewById(R.id.final_page_detail_pager_layout);
        listView = detailLayout.getListView();
        detailTopPanel = detailLayout.getTopPanel();
        errorPanel = detailLayout.getErrorPanel();
        // footers of the list
        commentsMoreFooter = (RelativeLayout) inflater.inflate(R.layout.final_page_comments_list_more, null);
        commentsLoadingFooter = (RelativeLayout) inflater.inflate(R.layout.comment_more_layout, null);
        ((TextView) commentsLoadingFooter.findViewById(R.id.list_more_text)).setText(R.string.comments_loading);
        commentButtonBar = (RelativeLayout) inflater.inflate(R.layout.final_page_comment_button_layout, null);
        commentButton = (Button) commentButtonBar.findViewById(R.id.comments_button);
        commentsMoreText = (TextView) commentsMoreFooter.findViewById(R.id.comments_list_more);
        // Only the loading footer is attached at first. setCommentsMoreVisible later swaps it for
        // the more-comments footer and the comment button bar.
        listView.addHeaderView(detailHeaderLayout);
        listView.addFooterView(commentsLoadingFooter);
        refreshButton = (Button) errorPanel.findViewById(R.id.refresh_btn);
        // section bars of the comments
        allCommentsBar = (RelativeLayout) inflater.inflate(R.layout.manage_bar_layout, null);
        allCommentsTitle = (TextView) allCommentsBar.findViewById(R.id.manage_bar_text);
        myCommentBar = (RelativeLayout) inflater.inflate(R.layout.manage_bar_layout, null);
        myCommentTitle = (TextView) myCommentBar.findViewById(R.id.manage_bar_text);
        // Needs refreshButton, which is found in the error panel just above.
        initRefreshButton();
        // have, want and grade buttons
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout_for_detail);
        haveButton = (ImageButton) buttonLayout.findViewById(R.id.i_have_button);
        wantButton = (ImageButton) buttonLayout.findViewById(R.id.i_want_button);
        gradeButton = (ImageButton) buttonLayout.findViewById(R.id.i_grade_button);
        // initGallery reads galleryContainer and abstractLayout, so it has to come after both are
        // assigned.
        initGallery();
    }

    /**
     * create the popup menu with refresh, feedback and setting items.
     */
    private void initPopupMenu() {
        View menuView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.menu_finalpage, null);
        refreshMenuItem = (LinearLayout) menuView.findViewById(R.id.menu_refresh);
        feedbackMenuItem = (LinearLayout) menuView.findViewById(R.id.menu_feedback);
        settingMenuItem = (LinearLayout) menuView.findViewById(R.id.menu_setting);
        // The popup spans the full width and wraps its height; onKeyDown shows it at the bottom of
        // the root view.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setAnimationStyle(R.style.menuPopupAnimation);
        refreshMenuItem.setOnClickListener(refreshClickListener);
        feedbackMenuItem.setOnClickListener(feedbackClickListener);
        settingMenuItem.setOnClickListener(settingClickListener);
    }

    /**
     * set the visibility and view size for the gallery,value is getting from
     * the layout.xml.
     */
    private void initGallery() {
        // The gallery's minimum size comes from the background drawable's intrinsic size. Each
        // item's size comes from the default gallery bitmap, the same bitmap whose size
        // initGalleryLoader uses as its resize target.
        galleryLayout = (GalleryLayout) galleryContainer.findViewById(R.id.final_page_detail_img_gallery);
        Drawable bg = this.getResources().getDrawable(R.drawable.final_page_gallery_bg);
        int bgWidth = bg.getIntrinsicWidth();
        int bgHeight = bg.getIntrinsicHeight();
        galleryLayout.setMinimumHeight(bgHeight);
        galleryLayout.setMinimumWidth(bgWidth);

        Bitmap tempBm = BitmapUtils.decodeResource(this.getResources(), R.drawable.final_page_detail_gallery_default_img);
        galleryLayout.setItemSize(tempBm.getWidth(), tempBm.getHeight());
        descView = (TextView) abstractLayout.findViewById(R.id.final_page_detail_desc);
        versionView = (TextView) abstractLayout.findViewById(R.id.final_page_version);
        sizeView = (TextView) abstractLayout.findViewById(R.id.final_page_size);
    }

    /**
     * update the galler ImageView by doing next three steps:<br>
     * 1.check whether the gallery has been initiated,if not, add view from
     * galleryImages<br>
     * 2.load images from http for the added views.<br>
     * 3.set the gallery scrollListener<br>
     */
    private void refreshGallery() {
        // When the child count already equals a non-zero image count, the views are reused and the
        // gallery scrolls back to the first item. Otherwise all items are rebuilt, one per image.
        // Both paths load positions 0 to 3 inclusive, and a new scroll listener replaces the old
        // one on every call.
        int galleryCount = galleryImages.size();
        // only refresh the same size
        if ((galleryLayout.getChildCount() == galleryCount) && (galleryCount != 0)) {
            galleryLayout.scrollToItem(0);
            loadGalleryImages(galleryLayout, galleryImages, 0, 3);
        } else {
            galleryLayout.removeAllViews();
            for (int index = 0; index < galleryCount; index++) {
                FinalAppPageGalleryItem galleryItem = new FinalAppPageGalleryItem(this, this, 1, index);
                galleryLayout.addView(galleryItem);
            }
            galleryLayout.invalidate();
            galleryContainer.invalidate();
            loadGalleryImages(galleryLayout, galleryImages, 0, 3);
        }
        galleryLayout.setScrollListener(new FinalAppPageScrollListener(this));
    }

    /**
     * show the description,version,size info in the second detail screen, and
     * show the gallery of the detail screen.
     */
    private void showDetailInfo() {
        // Gallery and download lists are copied out of detailInfoMap into new lists, and a missing
        // key leaves them empty. With no gallery images, the container is hidden and
        // refreshGallery is skipped. Version and size are shown after their label strings, and the
        // description passes through stripQuotesAndNewlines.
        galleryInfos = new ArrayList();
        if (detailInfoMap.containsKey(AppKeys.GALLERY_INFOS)) {
            galleryInfos.addAll((ArrayList) detailInfoMap.get(AppKeys.GALLERY_INFOS));
        }
        downloadInfos = new ArrayList();
        if (detailInfoMap.containsKey(AppKeys.DOWNLOAD_INFOS)) {
            downloadInfos.addAll((ArrayList) detailInfoMap.get(AppKeys.DOWNLOAD_INFOS));
        }
        
        galleryImages = new ArrayList();
        galleryImages.addAll(AppDetailManager.toGalleryList(galleryInfos));
        if (galleryImages.size() == 0) {
            // if galleryImages is empty,just not show the gallery
            galleryContainer.setVisibility(View.GONE);
        } else {
            galleryContainer.setVisibility(View.VISIBLE);
            // refresh the gallery image views
            refreshGallery();
        }
        String desc = detailInfoMap.get(AppKeys.DESCRIPTION) == null ? "" : detailInfoMap.get(AppKeys.DESCRIPTION).toString();
        desc = FormatUtils.stripQuotesAndNewlines(desc);
        descView.setText(desc);
        String version = detailInfoMap.get(AppKeys.VERSION) == null ? "" : detailInfoMap.get(AppKeys.VERSION).toString();
        version = getResources().getString(R.string.final_page_abstract_version) + version;
        versionView.setText(version);
        String size = detailInfoMap.get(AppKeys.SIZE) == null ? "" : detailInfoMap.get(AppKeys.SIZE).toString();
        size = getResources().getString(R.string.final_page_abstract_size) + size;
        sizeView.setText(size);
    }

    /**
     * init the comment adapters and bind the merged adapter to the list.
     */
    private void initCommentsAdapters() {
        // The adapters are created here but join the merged adapter only in updateCommentsView.
        // Both use the same row layout, and data keys map by position to view ids: bigPhotoUrl to
        // the image, nickName to the nickname, score to the rating bar, upNum to the count and
        // content to the text.
        commentsAdapter = new MergeAdapter();

        // add myselfs' comment
        final String dataKeys[] = new String[] { "bigPhotoUrl", "nickName", "score", "upNum",
                "content" };
        myCommentAdapter = new CommentListAdapter(this, myComments, R.layout.final_page_comments_list_item, dataKeys, new int[] {
                R.id.comments_list_item_img, R.id.comments_list_item_nickname, R.id.comments_list_item_ratingbar,
                R.id.comments_list_item_num, R.id.comments_list_item_content }, this.profileImageLoader);
        myCommentAdapter.setViewBinder(new BaseActivityViewBinder(this));

        // add hot comments
        hotCommentsAdapter = new CommentListAdapter(this, hotComments, R.layout.final_page_comments_list_item, dataKeys, new int[] {
                R.id.comments_list_item_img, R.id.comments_list_item_nickname, R.id.comments_list_item_ratingbar,
                R.id.comments_list_item_num, R.id.comments_list_item_content }, this.profileImageLoader);
        hotCommentsAdapter.setViewBinder(new BaseActivityViewBinder(this));

        listView.setAdapter(commentsAdapter);
        listView.setOnItemClickListener(new FinalAppPageCommentItemClickListener(this));
    }

    /**
     * update the comment ListView by doing several parts: detailInfo has
     * loaded<br>
     * 1.check the myComments part ,which will contain current account's comment<br>
     * 2.check the comments part, which contains hotComments<br>
     * 3.check whether show the [show all comment] button<br>
     * 4.show the description view when there is no comment
     */
    private void updateCommentsView() {
        // Sections are appended, so the merged adapter must be empty on entry;
        // initCommentsAdapters (new adapter) and resetCommentFooters (clear) provide that. The
        // own-comment section comes before the hot comments. An existing own comment also turns
        // the button into edit and supplies the text and score that the editor prefills.
        if (myComments.size() > 0) {
            myCommentTitle.setText(R.string.final_page_mycomment);
            commentsAdapter.addView(myCommentBar);
            commentsAdapter.addAdapter(myCommentAdapter);
            // set the editor button title
            commentButton.setText(R.string.final_page_edit_comment);
            
            myCommentContentText = ((HashMap)myComments.get(0)).get("content") == null ? 
                    "" : ((HashMap)myComments.get(0)).get("content").toString();
            myCommentScoreText = ((HashMap)myComments.get(0)).get("score") == null?
                    "0" : ((HashMap)myComments.get(0)).get("score").toString();
            
        } else {
            commentButton.setText(R.string.final_page_submit_comment);
        }
        if (hotComments.size() > 0) {
            allCommentsTitle.setText(String.format(getResources().getString(R.string.final_page_all_comments_with_count),
                    totalCommentCount));
            commentsAdapter.addView(allCommentsBar);
            commentsAdapter.addAdapter(hotCommentsAdapter);
            
            // The more-comments footer appears only when the total exceeds 3. A total of "12"
            // shows the footer with 9, while "3" or fewer shows just the comment button bar.
            final int remainingCommentCount = Integer.parseInt(totalCommentCount) - 3;
            if (remainingCommentCount > 0) {
                setCommentsMoreVisible(true);
                commentsMoreText.setText(String.format(getResources().getString(R.string.final_page_more_comments),
                        remainingCommentCount));
            } else {
                setCommentsMoreVisible(false);
            }
        } else {
            setCommentsMoreVisible(false);
        }
        if ((myComments.size() <= 0) && hotComments.size() <= 0) {
            commentsAdapter.addView(commentsDescView);
        }
        // The merged adapter is set on the list again after its sections have been appended.
        listView.setAdapter(commentsAdapter);
        commentsAdapter.notifyDataSetChanged();
    }

    /**
     * assign the listener to several buttons.
     */
    private void initListeners() {
        // for download
        downloadButton.setOnClickListener(new FinalAppPageDownloadClickListener(this));
        // for have
        haveButton.setOnClickListener(new FinalAppPageCancelClickListener(this));
        // for want
        wantButton.setOnClickListener(new FinalAppPageWantClickListener(this));
        // for share
        shareButton.setOnClickListener(new FinalAppPageActionClickListener(this));
        // for grade
        gradeButton.setOnClickListener(new FinalAppPageOption2ClickListener(this));
        // for comments
        commentButton.setOnClickListener(new FinalAppPageOption1ClickListener(this));

    }

    /**
     * show an AlertDialog for the 3 common sharing methods in mobile.
     */
    final void showShareDialog() {
        // Sharing is refused while buttonLayout is visible together with either the top panel or
        // the error panel. Otherwise, a dialog lists weibo, SMS and e-mail in that order.
        if ((buttonLayout.getVisibility() == View.VISIBLE)
                && ((detailTopPanel.getVisibility() == View.VISIBLE) || (errorPanel.getVisibility() == View.VISIBLE))) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] items = new String[] { getResources().getString(R.string.share_to_weibo),
                getResources().getString(R.string.share_to_sms), getResources().getString(R.string.share_to_email) };
        builder.setTitle(R.string.ishare).setItems(items, new FinalAppPageShareDialogListener(this))
                .setNegativeButton(R.string.button_negative, null).show();
    }

    /**
     * init the imageLoader for the gallery.
     */
    private void initGalleryLoader() {
        // The gallery loader resizes to the default gallery image's size and keeps its cache on,
        // with fade-in and rounded corners off.
        Bitmap tempBm = BitmapUtils.decodeResource(this.getResources(), R.drawable.final_page_detail_gallery_default_img);
        galleryImageLoader = new ThumbnailCache(this, tempBm);
        galleryImageLoader.setResizeEnabled(true);
        galleryImageLoader.setRoundCorners(false);
        galleryImageLoader.setTargetHeight(tempBm.getHeight());
        galleryImageLoader.setTargetWidth(tempBm.getWidth());
        galleryImageLoader.setFadeInEnabled(false);
        galleryImageLoader.setCacheEnabled(true);
    }

    /**
     * read the app info from the intent, fill the header and start loading
     * the detail.
     */
    private void handleIntent() {
        // A data URI takes precedence: its "id" query parameter goes to loadDetail, and softId is
        // left as it was. Without a URI, the extras supply softId, the header texts and an
        // optional bitmap stored under ICON_URL. A null softId becomes "" before the detail is
        // requested by softId.
        iconBitmap = this.defaultBm;
        final Uri uri = getIntent().getData();
        if (uri != null) {
            final String forumName = uri.getQueryParameter("id");
            ApperLog.logInfo("schema is " + forumName);
            ApperLog.logInfo("uri is " + uri.toString());
            setHeaderInfo(statusText, ratingText, nameText, iconBitmap);
            loadDetail(forumName);
        } else {
            // get the intent-extras
            final Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                Object iconUrl = null;
                // get appid
                softId = extras.getString("softid");
                fromPush = extras.getBoolean("push");
                // get status text
                statusText = extras.getString(Constants.SOFT_STATUS);
                ratingText = extras.getString(AppKeys.RATING);
                nameText = extras.getString(AppKeys.NAME);
                iconUrl = extras.get(AppKeys.ICON_URL);
                // get recommend control
                recommendControl = extras.getBoolean("recommend_control", true);
                // ICON_URL may hold either a URL or a bitmap, and only the Parcelable form
                // replaces the default icon.
                if (iconUrl instanceof Parcelable) {
                    iconBitmap = (Bitmap) extras.getParcelable(AppKeys.ICON_URL);
                }
                // opened from a push notification
                if(fromPush) {
                	EventStats.reportEvent(this, "push_on", "push_on");
                }
            }
            if (softId == null) {
                softId = "";
            }
            setHeaderInfo(statusText, ratingText, nameText, iconBitmap);
            loadDetail(null);
        }
    }

    /**
     * init the receiver for the appChange broadcast.
     */
    private void initReceiver() {
        // Listens for the three actions softwarechange, packageadded and packageremoved. onDestroy
        // unregisters the receiver.
        softwareChangeReceiver = new FinalAppPageStatusReceiver(this);
        final IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.netease.action.softwarechange");
        statusFilter.addAction("com.netease.action.packageadded");
        statusFilter.addAction("com.netease.action.packageremoved");
        registerReceiver(softwareChangeReceiver, statusFilter);
    }

    /**
     * init the defaultIconLoader settings.
     */
    private void initIconLoader() {
        final Bitmap bm = BitmapUtils.decodeResource(this.getResources(), R.drawable.default_icon);
        defaultIconLoader = new BaseImageLoader(this, bm);
        defaultIconLoader.setTargetWidth(bm.getWidth());
        defaultIconLoader.setTargetHeight(bm.getHeight());
        defaultIconLoader.setResizeEnabled(true);
        defaultIconLoader.setRoundCorners(true);
    }

    /**
     * reset the footer and remove loading footer, and notify data change: this
     * action mainly for when reload data done<br>
     */
    public void resetCommentFooters() {
        // Removes both result footers and empties the merged adapter, then attaches the loading
        // footer again. setCommentsMoreVisible takes it off once the comments have been drawn.
        listView.removeFooterView(commentsMoreFooter);
        listView.removeFooterView(commentButtonBar);
        commentsAdapter.clear();
        listView.addFooterView(commentsLoadingFooter);
    }

    /**
     * open the comment editor with login check: if not login, copared to
     * share,need login to proceed ,while comment editor must use cookie to
     * submit data ,so must login
     * 
     * @param source
     */
    public void openCommentsEditor(final int source) {
        // With an empty cookie, the login activity opens under request code 1 with type 1.
        // Otherwise, the comment editor opens under request code 2 with the current comment text
        // and score. onActivityResult tells these two results apart by the code.
        String version = "";
        if (detailInfoMap.get(AppKeys.VERSION) != null) {
            version = detailInfoMap.get(AppKeys.VERSION).toString();
        }
        if (preferences.getString("cookie", "").equals("")) {
            final Intent intent = new Intent(this, PersonalCenterLoginActivity.class);
            Bundle bd = new Bundle();
            bd.putInt("type", 1);
            bd.putInt("source", source);
            bd.putString("appid", softId);
            bd.putString("version", version);
            bd.putString("softtype", softType);
            intent.putExtras(bd);
            startActivityForResult(intent, 1);
        } else {
            final Intent intent = new Intent(this, FinalAppPageCommentsActivity.class);
            Bundle bd = new Bundle();
            bd.putString("appid", softId);
            bd.putString("version", version);
            bd.putInt("source", source);
            bd.putString("comments", myCommentContentText);
            bd.putString("score", myCommentScoreText);
            bd.putString("softtype", softType);
            intent.putExtras(bd);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * set what view to disply for the listview, as there are two footer : loadmorebutton and commentbuttonbar
     * @param hasMore - whether there is more comments
     */
    public void setCommentsMoreVisible(final boolean hasMore) {
        // The loading footer is removed first. With more comments, the more footer goes above the
        // comment button bar; otherwise only the button bar is added.
        listView.removeFooterView(commentsLoadingFooter);
        if (hasMore) {
            listView.addFooterView(commentsMoreFooter);
            listView.addFooterView(commentButtonBar);
        } else {
            listView.addFooterView(commentButtonBar);
        }
    }

    /**
     * init the profile, gallery and icon image loaders.
     */
    public void initImageLoaders() {
        // Builds the profile loader, then the gallery and icon loaders. It runs before
        // handleIntent, whose loadDetail passes profileImageLoader to the comment adapters.
        final Bitmap temp = BitmapUtils.decodeResource(getResources(), R.drawable.personal_center_default_profile_img);
        profileImageLoader = new BaseImageLoader(this, temp);
        profileImageLoader.setTargetWidth(temp.getWidth());
        profileImageLoader.setTargetHeight(temp.getHeight());
        profileImageLoader.setResizeEnabled(true);
        profileImageLoader.setRoundCorners(true);
        initGalleryLoader();
        initIconLoader();
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // While the popup is showing, a touch only dismisses it and is reported as consumed, so it
        // never reaches the views below.
        boolean flag = true;
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            flag = super.dispatchTouchEvent(event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A result from the editor (code 2) applies its outcome directly. Any other OK result,
            // such as code 1 after login, asks again for the operation state under code 3 with the
            // new cookie. Both cases then reload the comments under code 2.
            if ((requestCode == 2) && (data != null)) {
                final Bundle bd = data.getExtras();
                final HashMap postCommentMap = new HashMap();
                postCommentMap.putAll((HashMap) bd.getSerializable("postCommentMap"));
                final String wantOrOwn = postCommentMap.get("wantOrOwn") == null ? "failed" : postCommentMap.get("wantOrOwn").toString();
                final String score = postCommentMap.get("score") == null ? "failed" : postCommentMap.get("score").toString();

                // want and have are exclusive here: a successful result sets one and clears the
                // other, chosen by the i_want extra. A missing field counts as "failed" and leaves
                // the buttons unchanged.
                final boolean want = bd.getBoolean("i_want");
                // set want/have result
                if (wantOrOwn.equals("success")) {
                    if (want) {
                        setWantState(true);
                        setHaveState(false);
                    } else {
                        setHaveState(true);
                        setWantState(false);
                    }
                }
                // set grade result
                if (score.equals("success")) {
                    setGradeState(true);
                }
            } else {
                String cookie = preferences.getString("cookie", "");
                softwareService.requestOperation(messageHandler, 3, softId, cookie);
            }
            // reload comments
            resetCommentFooters();
            String cookie = preferences.getString("cookie", "");
            softwareService.requestComments(messageHandler, 2, cookie,softId, "1", "10", null,
                    null, 3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.final_application_page_activity);
        app.addActivity(this);
        softwareService = new AppDetailManager(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        initImageLoaders();
        initViews();
        handleIntent();
        initPopupMenu();
        initListeners();
        shareTargets = NetUtils.queryShareActivities(this, "message/rfc822");
        ApperLog.logInfo("----FinalAppPageActivity---onCreate()------");
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
        if (softwareChangeReceiver != null) {
            unregisterReceiver(softwareChangeReceiver);
        }
        ApperLog.logInfo("----FinalAppPageActivity---onDestroy()------");
        // Each gallery item's single image view has its drawable callback cleared and its drawable
        // removed, so no bitmap stays linked to the destroyed views. The inner loop runs only for
        // index 0.
        int galleryCount = galleryLayout.getChildCount();
        for (int index = 0; index < galleryCount; index ++) {
            RecommendLayout themeItem = (RecommendLayout) galleryLayout.getChildAt(index);
            for (int i = 0; i < 1; i++) {
               ImageView gallery = (ImageView) themeItem.getImageView(i).findViewById(R.id.final_page_gallery_img);
                BitmapDrawable d = (BitmapDrawable) gallery.getDrawable();
                if (d != null) {
                    d.setCallback(null);
                }
                gallery.setImageDrawable(null);
            }
        }
        if (hotComments != null) {
            hotComments.clear();
        }
        if (myComments != null) {
            myComments.clear();
        }
        if (detailInfoMap != null) {
            detailInfoMap.clear();
        }
        if (galleryImages != null) {
            galleryImages.clear();
        }
        
        galleryImageLoader.release();
        imageDownloader.clearCache();
        profileImageLoader.clearCache();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean flag = true;
        // Repeated key events go straight to the superclass. The menu key toggles the popup but
        // does not show it while the activity is finishing. Back only closes an open popup and
        // does not leave the page.
        if (event.getRepeatCount() >= 1) {
            flag = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!menuPopup.isShowing()) {
                if (!isFinishing()) {
                    menuPopup.showAtLocation((View) findViewById(R.id.finalapppageactivity), Gravity.BOTTOM, 0, 0);
                }
            } else {
                menuPopup.dismiss();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not just on exit: it releases the gallery loader and clears the
        // icon and profile caches.
        galleryImageLoader.release();
        imageDownloader.clearCache();
        profileImageLoader.clearCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean setBaseViewValue(final View view, final Object data, final String text) {
        // Returns true when the view was handled here. An EllipsizingTextView is limited to 3
        // lines and given the text. A RatingBar takes the parsed text, and text that does not
        // parse leaves the rating unchanged but still returns true. Any other view type returns
        // false.
        boolean result = true;
        if (view instanceof EllipsizingTextView) {
            final EllipsizingTextView ellipsizingTextView = (EllipsizingTextView) view;
            ellipsizingTextView.setMaxLines(3);
            ellipsizingTextView.setText(text);
        } else if (view instanceof RatingBar) {
            try {
                ((RatingBar) view).setRating(Float.parseFloat(text));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            result = false;
        }
        return result;
    }
}
