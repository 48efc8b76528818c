/*
 * Shows every comment for one app in a single ListView: an optional "my comment" section above a
 * paged list of all comments. onCreate reads the app id, version and type from the Intent and
 * builds the menu and views, then loadComments requests page one (ten per page) and prepares the
 * adapters. The first page is applied by handleCommentsResult and updateListView, and each later
 * page by handleMoreComments. The "more" footer stays on the list until isLastPage finds the total
 * covered. A successful like or a RESULT_OK from a child screen sets needsRefresh, which the back
 * key turns into RESULT_OK for the previous page.
 */
package com.netease.apper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.account.CommentListAdapter;
import com.netease.account.MergeAdapter;
import com.netease.apper.base.BaseActivity;
import com.netease.apper.base.BaseActivityViewBinder;
import com.netease.appdetail.AppDetailManager;
import com.netease.image.cache.BaseImageLoader;
import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.FormatUtils;
import com.netease.view.ListViewWithLoadInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级评论页
 */
public class FinalAppPageAllCommentsActivity extends BaseActivity{

	private TextView allCommentsLabel;
	/**软件的ID*/
	String softId;
	/**软件的版本*/
	String version;
	/**软件的类型：游戏/应用*/
	private String softType;
	/**提交过程的进度条*/
	ProgressDialog progressDialog;
	/**当前页面的标题*/
	private TextView titleText;
	/**当前页面的返回按钮*/
	private ImageView backButton;
	/**当前页面的写评论按钮*/
	private ImageButton writeCommentButton;
	/**加载评论列表的过程中显示的加载信息布局*/
	private LinearLayout loadInfoLayout;
	/**加载评论列表失败后显示的刷新按钮*/
	private Button refreshButton;
	/**软件详情页的请求管理器*/
	AppDetailManager requestClient;
	/**评论列表对象*/
	private ListViewWithLoadInfo commentsList;
	/**评论列表控件对象*/
	private ListView commentsListView;
	/**当前页面的menu项*/
	public PopupWindow menuPopup;
	/**Menu的刷新按钮*/
	private LinearLayout menuRefresh;
	/**Menu的反馈按钮*/
	private LinearLayout menuFeedback;
	/**Menu的设置按钮*/
	private LinearLayout menuSetting;
	
	/**我的评论列表项*/
	private RelativeLayout myCommentBar;
	/**
	 * Header row placed above the all-comments section; updateListView sets its label to the total
	 * count.
	 */
	private RelativeLayout allCommentsBar;
	/**我的评论列表项上的文字*/
	private TextView myCommentBarText;
	/**第二级评论结果的处理器*/
	Handler handler = new FinalAppPageAllCommentsHandler(this);
	private LayoutInflater layoutInflater;
	/**总的评论数*/
	private String totalCount="0";
	/**当前第多少页*/
	int page=1;
	/**分页标识*/
	String lastCommentId;
	/**排序标识*/
	String lastSort;
	/**我自己最新的评论内容*/
	private String myContent = "";
	/**我自己的评论分数*/
	private String myScore = "0";
	/**返回时是否需要通知上一页刷新*/
	private boolean needsRefresh=false;
	/**
	 * 我的评论列表
	 */
	private ArrayList myComments;
	/**
	 * 热门评论列表
	 */
	private ArrayList hotComments;
	/**
	 * 热门评论列表的适配器
	 */
	private CommentListAdapter hotCommentsAdapter;
	/**
	 * 我的评论列表的适配器
	 */
	private CommentListAdapter myCommentsAdapter;
	/**
	 * 默认图片加载器
	 */
	private BaseImageLoader avatarLoader;
	/**合并所有子Adapter的适配器*/
	private MergeAdapter adapter;
	/**热门评论列表的“更多”按钮*/
	private RelativeLayout moreLayout;
	/**“更多”文字*/
	TextView moreText;
	/**“更多”加载进度条*/
	ProgressBar moreProgress;
	/**登录返回后需要重新点击的按钮*/
	Button postCommentButton;
	
	SharedPreferences preferences;
	/**
	 * Set when onActivityResult replays postCommentButton's click; handleUpResult clears it and
	 * only then reloads page one, so the reload waits for the result of that click.
	 */
	private boolean pendingRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.final_page_allcomments_activity);
		// Registered with the application here and removed again in onDestroy.
		app.addActivity(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// initMenu and initViews must run before loadComments, which uses commentsList and,
		// through initAdapters, commentsListView.
		initMenu();
		initViews();
		softId = getIntent().getStringExtra("softid");
		version = getIntent().getStringExtra("version");
		softType = getIntent().getStringExtra("softtype");
		requestClient = new AppDetailManager(this);
		// softId, requestClient and preferences have to be set first, because loadComments reads
		// all three.
		loadComments();
	}
	
	private View.OnClickListener menuRefreshListener=new FinalAppPageAllCommentsDismissListener(this);
	
	private View.OnClickListener menuFeedbackListener= new FinalAppPageAllCommentsFeedbackListener(this);
	
	private View.OnClickListener menuSettingListener= new FinalAppPageAllCommentsSettingListener(this);

	/**
	 * 处理第一页评论结果
	 */
	final void handleCommentsResult(Message msg) {
		// The loading view is replaced by the list whatever the result holds, including an empty
		// or missing map.
		this.commentsList.showList();
		Bundle bundle = msg.getData();
		if (bundle.getSerializable("commentsMap") != null) {
			HashMap commentsMap = (HashMap) bundle
					.getSerializable("commentsMap");
			ArrayList hotList = (ArrayList) commentsMap.get("hotComments");
			// A list is replaced only when the response carries entries; an empty or missing list
			// keeps what was shown before, so a reload that returns nothing leaves the old
			// comments visible.
			if (hotList != null && hotList.size() > 0) {
				hotComments.clear();
				hotComments.addAll(hotList);
			}
			ArrayList myList = (ArrayList) commentsMap.get("myComment");
			if (myList != null && myList.size() > 0) {
				myComments.clear();
				myComments.addAll(myList);
			}
			// totalCount stays a string and is parsed by isLastPage; a missing value becomes "0",
			// which makes page one count as the last.
			this.totalCount = commentsMap.get("totalCount") == null ? "0"
					: commentsMap.get("totalCount").toString();
		}
		updateListView();
	}

	/**
	 * 初始化菜单
	 */
	private void initMenu()
	{
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    	View contentView = layoutInflater.inflate(R.layout.menu_finalpage, null);  
    	menuRefresh = (LinearLayout)contentView.findViewById(R.id.menu_refresh);    	
    	menuFeedback = (LinearLayout) contentView.findViewById(R.id.menu_feedback);    	
    	menuSetting = (LinearLayout) contentView.findViewById(R.id.menu_setting);    	
		// Full-width popup holding the three menu entries; onKeyDown shows it at the bottom on the
		// menu key and dismisses it on menu or back.
		menuPopup = new PopupWindow(contentView,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);		    
		menuPopup.setAnimationStyle(R.style.menuPopupAnimation);		    
		menuRefresh.setOnClickListener(menuRefreshListener);
		menuFeedback.setOnClickListener(menuFeedbackListener);
		menuSetting.setOnClickListener(menuSettingListener);		
	}
	
	/**
	 * 处理更多评论结果
	 */
	final void handleMoreComments(Message msg) {
		// The footer leaves its loading state before the response is checked, so it recovers even
		// when no data came back.
		this.moreProgress.setVisibility(View.GONE);
		this.moreText.setText(R.string.more_button);
		this.commentsList.showList();
		Bundle bundle = msg.getData();
		if (bundle.getSerializable("commentsMap") != null) {
			HashMap commentsMap = (HashMap) bundle
					.getSerializable("commentsMap");
			ArrayList hotList = (ArrayList) commentsMap.get("hotComments");
			if (hotList != null && hotList.size() > 0) {
				// Appends instead of replacing, so hotComments grows page by page; readLastComment
				// and updateUpCount both work on the combined list.
				hotComments.addAll(hotList);
			}
		}
		if (isLastPage()) {
			commentsListView.removeFooterView(moreLayout);
		}
		adapter.notifyDataSetChanged();
	}
		private void initViews() {
		this.layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout topBarLayout = ((RelativeLayout) this
				.findViewById(R.id.special_page_topbar_layout));
		titleText = (TextView) topBarLayout
				.findViewById(R.id.top_main_text);
		titleText.setText(R.string.comments_detail_title);
		backButton = (ImageView) topBarLayout
				.findViewById(R.id.top_id_image);
		backButton.setImageResource(R.drawable.back_button_selector);
		backButton.setOnClickListener(backButtonClickListener());
		writeCommentButton = (ImageButton) topBarLayout
				.findViewById(R.id.top_search_button);
		writeCommentButton.setImageResource(R.drawable.comment_button_selector);
		writeCommentButton.setOnClickListener(createWriteListener());
		commentsList = (ListViewWithLoadInfo) this.findViewById(R.id.comments_list);
		commentsListView = this.commentsList.getListView();
		this.loadInfoLayout = this.commentsList.getFailedView();
		refreshButton = (Button) loadInfoLayout.findViewById(R.id.refresh_btn);
		
		// Footer row for loading more; it is removed once isLastPage holds and re-added by
		// reloadFirstPage when the list has no footer left.
		moreLayout = (RelativeLayout) layoutInflater.inflate(R.layout.comment_more_layout, null);	
		moreText=(TextView) moreLayout.findViewById(R.id.list_more_text);
		moreProgress = (ProgressBar)moreLayout.findViewById(R.id.list_more_pb);	
		moreProgress.setVisibility(View.GONE);
		commentsListView.addFooterView(moreLayout);
		
		// Both section bars come from the same layout and differ only in the text updateListView
		// sets on them.
		allCommentsBar = (RelativeLayout) layoutInflater
				.inflate(R.layout.manage_bar_layout, null);
		this.allCommentsLabel = (TextView) allCommentsBar.findViewById(R.id.manage_bar_text);
		this.myCommentBar = (RelativeLayout) layoutInflater
				.inflate(R.layout.manage_bar_layout, null);
		myCommentBarText = (TextView)this.myCommentBar.findViewById(R.id.manage_bar_text);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(
				R.string.comments_page_submitting));

		setRefreshListener();
	}

	/**
	 * 读取热门评论的最后一项
	 */
	final void readLastComment() {
		// Expects at least one hot comment: lastIndex is the size, so the last entry sits at
		// lastIndex - 1. Its sort and id become lastSort and lastCommentId, the paging markers for
		// the next request.
		int lastIndex = hotComments.size();
		HashMap lastMap = (HashMap) hotComments.get(lastIndex - 1);
		this.lastSort = lastMap.get("sort") == null ? null : lastMap.get(
				"sort").toString();
		this.lastCommentId = lastMap.get("id") == null ? null : lastMap
				.get("id").toString();
	}

	/**
	 * 当前结果集是否已经是最后一页
	 * @return boolean 当前结果集是否是最后一页
	 */
	final boolean isLastPage() {
	
		// Ten comments per page: with totalCount "25", page 2 gives 25 > 20, so it is not the last
		// page; page 3 gives 25 > 30 false, so it is. totalCount must hold an integer string.
		return !( Integer.parseInt(this.totalCount) > this.page * 10) ;
				
	}

	/**
	 * 初始化评论列表的Adapter
	 */
	private void initAdapters() {
		// The avatar loader has to exist before the two adapters, which both receive it.
		this.initAvatarLoader();
		adapter = new MergeAdapter();
		// Both adapters bind the same six keys of each comment map to the same six row views in
		// order, so keys and ids must stay aligned.
		this.myCommentsAdapter = new CommentListAdapter(this, this.myComments,
				R.layout.final_page_detail_comments_list_item, new String[] {
						"bigPhotoUrl", "nickName", "score", "upButton", "content",
						"commentTime" }, new int[] {
						R.id.comments_list_item_img,
						R.id.comments_list_item_nickname,
						R.id.comments_list_item_ratingbar,
						R.id.comments_list_item_button,
						R.id.comments_list_item_content,
						R.id.comments_list_item_time}, this.avatarLoader);
		myCommentsAdapter.setValueBinder(new BaseActivityViewBinder(this));
		this.hotCommentsAdapter = new CommentListAdapter(this, hotComments,
				R.layout.final_page_detail_comments_list_item, new String[] {
						"bigPhotoUrl", "nickName", "score", "upButton", "content",
						"commentTime" }, new int[] {
						R.id.comments_list_item_img,
						R.id.comments_list_item_nickname,
						R.id.comments_list_item_ratingbar,
						R.id.comments_list_item_button,
						R.id.comments_list_item_content,
						R.id.comments_list_item_time }, avatarLoader);
		hotCommentsAdapter.setValueBinder(new BaseActivityViewBinder(this));
		
		// The merge adapter is still empty here; updateListView fills it once the first result
		// arrives.
		commentsListView.setAdapter(adapter);
		commentsListView.setOnScrollListener(new FinalAppPageAllCommentsScrollListener(this));

	}

	private void updateListView() {
		if (this.isLastPage()) {
			commentsListView.removeFooterView(moreLayout);
		}
		// The merged list is rebuilt from scratch on each call, and a section is added only for a
		// non-empty list: with no own comment the list begins at the all-comments bar.
		this.adapter.removeAllPieces();
		if (myComments.size() > 0) {
			this.myCommentBarText.setText(R.string.final_page_mycomment);
			adapter.addView(this.myCommentBar);
			adapter.addAdapter(this.myCommentsAdapter);
			// Caches the first own comment's text and score (defaults "" and "0") so
			// openCommentEditor can prefill the editor with them.
			this.myContent = ((HashMap) myComments.get(0)).get("content") == null ? ""
					: ((HashMap) myComments.get(0)).get("content").toString();
			this.myScore = ((HashMap) myComments.get(0)).get("score") == null ? "0"
					: ((HashMap) myComments.get(0)).get("score").toString();
		}
		if (hotComments.size() > 0) {
			// With totalCount "25" the label reads the all-comments text followed by "(25)".
			String labelString = this.getResources().getString(
					R.string.final_page_all_comments)
					+ "(" + this.totalCount + ")";
			this.allCommentsLabel.setText(labelString);
			adapter.addView(this.allCommentsBar);
			adapter.addAdapter(this.hotCommentsAdapter);
		}

		commentsListView.setAdapter(adapter);
		commentsListView.setOnItemClickListener(new FinalAppPageAllCommentsItemClickListener(this));
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * 加载评论列表
	 */
	private void loadComments()
		{
			// New lists are created before initAdapters so the adapters wrap these exact
			// instances; later code must therefore change the lists in place (clear, addAll)
			// rather than replace them.
			this.hotComments = new ArrayList();
			this.myComments = new ArrayList();		
			this.commentsList.showLoading();		
			String cookie = preferences.getString("cookie", "");
			// Requests page 1 with ten items and no paging markers; reloadFirstPage repeats the
			// same call.
			this.requestClient.requestComments(handler, 1, cookie, this.softId,
					"1", "10", null, null, 10);
			this.initAdapters();
	}
	
	/**
	 * 重载第一页
	 */
	final void reloadFirstPage(){
		this.commentsList.showLoading();
		// Resets the page so isLastPage counts from the first ten again.
		this.page=1;
		// A previous last page may have removed the footer; the count check keeps it from being
		// added twice.
		if (commentsListView.getFooterViewsCount() == 0) {
			commentsListView.addFooterView(moreLayout);
		}
		String cookie = preferences.getString("cookie", "");
		this.requestClient.requestComments(handler,1, cookie,this.softId, "1", "10",null,null,10);
	}

	
	private View.OnClickListener createWriteListener()
	{
		return new FinalAppPageAllCommentsRetryListener(this);
	}	
	
	/**
	 * 读取默认头像
	 */
	public void initAvatarLoader() {
		// The placeholder's own size becomes the target size, so loaded avatars are resized to
		// match it with rounded corners.
		Bitmap avatarPlaceHolder = BitmapUtils.decodeResource(this.getResources(),
				R.drawable.personal_center_default_profile_img);
		avatarLoader = new BaseImageLoader(this, avatarPlaceHolder);
		avatarLoader.setTargetWidth(avatarPlaceHolder.getWidth());
		avatarLoader.setTargetHeight(avatarPlaceHolder.getHeight());
		avatarLoader.setResizeEnabled(true);
		avatarLoader.setRoundCorners(true);
	}
 
	/**
	 * 跳转到写评论页面
	 * @param source 写评论的来源
	 */
	public void openCommentEditor(int source) {
		String cookie = preferences.getString("cookie", "");
		// An empty cookie means no login session, so the login screen opens with type 1 and the
		// source; otherwise the editor opens prefilled with myContent and myScore. Both use
		// request code 0, so a RESULT_OK from either makes onActivityResult reload page one.
		if (cookie.equals("")) {
			Intent intent = new Intent(this,
					PersonalCenterLoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putInt("source", source);
			bundle.putString("appid", softId);
			bundle.putString("version", version);
			bundle.putString("softtype", softType);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(this, FinalAppPageCommentsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("appid", softId);
			bundle.putString("version", version);
			bundle.putInt("source", source);
			bundle.putString("comments", myContent);
			bundle.putString("score", myScore);
			bundle.putString("softtype", softType);

			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * 处理点赞结果
	 */
	public void handleUpResult(Message msg) {
		Bundle bundle = msg.getData();
		HashMap map = (HashMap) bundle.get("postUpMap");
		// A missing state reads as "-1". Only state "0" with a non-empty upNum counts as success;
		// any other answer shows the server's msg, or the default failure text when msg is
		// missing.
		String state = map.get("state") == null ? "-1" : map.get("state")
				.toString();
		String comId = map.get("comId") == null ? "" : map.get("comId")
				.toString();
		String msgString = map.get("msg") == null ? this.getResources()
				.getString(R.string.final_page_up_failed) : map.get("msg")
				.toString();
		String upNum = map.get("upNum") == null ? "" : map.get("upNum")
				.toString();

		if (state.equals("0") && !upNum.equals("")) {
			this.updateUpCount(comId, upNum);
			this.needsRefresh = true;
		} else {
			Toast.makeText(this, msgString, Toast.LENGTH_SHORT).show();
		}
		// Runs after success and failure alike, so a reload deferred by onActivityResult always
		// happens once the like result is in.
		if(this.pendingRefresh){
			pendingRefresh = false;
			reloadFirstPage();
		}
	}

	/**
	 * 更新点赞次数
	 * @param comId 被赞的评论ID
	 * @param num 最新的赞的数量
	 */
	public void updateUpCount(String comId, String num) {
		// A null or empty id matches no comment, so nothing is updated.
		if (comId == null || "".equals(comId))
			return;

		for (int i = 0; i < hotComments.size(); i++) {
			// Only the first hot comment with a matching id is changed. Its existing upButton
			// JSONObject gets the new count and isComUped "true", which disables the button when
			// the row is bound again.
			if (comId.equals(((HashMap) hotComments.get(i)).get("id")
					.toString())) {

				JSONObject json = (JSONObject) ((HashMap) hotComments.get(i))
						.get("upButton");
				try {
					json.put("upNum", num);
					json.put("isComUped", "true");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				((HashMap) hotComments.get(i)).put("upButton", json);
				this.adapter.notifyDataSetChanged();
				break;

			}
		}
	}

	/**
	 * 评论点赞按钮的事件监听器
	 */
	public View.OnClickListener createUpClickListener() {
		return new FinalAppPageAllCommentsReplyListener(this);
	}

	private void setRefreshListener(){
		View.OnClickListener listener=new FinalAppPageAllCommentsRefreshListener(this);
		refreshButton.setOnClickListener(listener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 1 replays postCommentButton's click and defers the reload to
			// handleUpResult through pendingRefresh; any other code reloads page one at once.
			// Either way the previous page is told to refresh when leaving.
			if (requestCode == 1) {
				this.postCommentButton.performClick();
				this.pendingRefresh = true;
			} else {
				reloadFirstPage();
			}
			this.needsRefresh = true;
		}
	}

	/**
	 * 列表项的值绑定到View上时调用，处理点赞按钮和评分控件的赋值
	 */
	@Override
	public boolean setBaseViewValue(View view, Object data, String description) {
		boolean handled = false;
		if (view instanceof Button) {
			Button button = (Button) view;
			// The button value is JSON with upNum and isComUped. {"upNum":"3","isComUped":"false"}
			// shows "(3)" in green and enabled; a missing isComUped counts as already liked,
			// giving grey and disabled.
			JSONObject json = FormatUtils.parseJsonObject(description);
			String count = "";
			String isUped = "";
			try {
				count = json.isNull("upNum") ? "0" : json.getString("upNum");
				isUped = json.isNull("isComUped") ? "true" : json
						.getString("isComUped");
				button.setText("(" + count + ")");
				if ("true".equals(isUped)) {
					button.setTextColor(0xffa4a6b0);
					button.setEnabled(false);
				} else {
					button.setTextColor(0xff9aa970);
					button.setEnabled(true);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			button.setTag(json);
			button.setOnClickListener(createUpClickListener());

			handled = true;
		} else if (view instanceof RatingBar) {
			RatingBar ratingBar = (RatingBar) view;
			try {
				// The rating value is parsed as a float; a value that does not parse leaves the
				// bar unchanged. Only Button and RatingBar report true, so other views are left to
				// the caller.
				ratingBar.setRating(Float.parseFloat(description));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			handled = true;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		ApperLog.logInfo("----FinalAppPageAllCommentsActivity---onDestroy()------");	
		
		// Releases both image caches and empties the comment lists when the screen is destroyed.
		if(imageDownloader != null){
			imageDownloader.clearCache();
		}
		if(this.avatarLoader != null){
			this.avatarLoader.clearCache();
		}
		
		
		if(hotComments != null){
			hotComments.clear();			
		}
		if(myComments != null){
			myComments.clear();
		}
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean callSuper = true;
		// Repeated events go straight to the default handling, so holding a key does not toggle
		// the menu over and over.
		if (event.getRepeatCount() >= 1) {
			callSuper = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 点击menu事件
			if (!menuPopup.isShowing()) {
				// The popup is not shown while the activity is finishing.
				if (!this.isFinishing()) {
					menuPopup
							.showAtLocation(
									(View) this
											.findViewById(R.id.special_necessary_activity),
									Gravity.BOTTOM, 0, 0);
				}
			} else {
				menuPopup.dismiss();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 点击back事件
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				// RESULT_OK is set only when a like succeeded or a child screen returned
				// RESULT_OK; otherwise back leaves without a result.
				if (this.needsRefresh) {
					Intent intent = new Intent(this, FinalAppPageActivity.class);
					setResult(RESULT_OK, intent);
				}
				callSuper = super.onKeyDown(keyCode, event);
			}
		} else {
			callSuper = super.onKeyDown(keyCode, event);
		}
		return callSuper;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApperLog.logInfo("----FinalAppPageAllCommentsActivity---onResume()------");
	}
	@Override
	protected void onStart() {
		super.onStart();
	}


}
