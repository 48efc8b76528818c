/*
 * Lets the user write or edit a comment and rating for one app and choose share accounts. onCreate
 * reads the id, version, source, prefilled comment, score and type from the extras, then initViews
 * either fills the editor from them or requests the user's existing comment. Listeners are
 * attached afterwards, and the selected account's name and logo are saved as a baseline. Each
 * onResume compares the current account with that baseline, and the back key uses this together
 * with edit detection to set RESULT_OK or ask before leaving. Share accounts come from a content
 * provider cursor kept open until onDestroy.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.account.ShareAccountAdapter;
import com.netease.apper.base.BaseShareAccountActivity;
import com.netease.appdetail.AppDetailManager;
import com.netease.db.ShareAccountContract;
import com.netease.db.ShareAccountHelper;
import com.netease.image.cache.DefaultImageWorker;
import com.netease.util.BitmapUtils;
import com.netease.util.FormatUtils;
import com.netease.view.ResizeRelativeLayout;

/**
 * 写评论的窗口
 */
public class FinalAppPageCommentsActivity extends
		BaseShareAccountActivity {

	private final int sourceDefault = 0;

	private final int sourceAlternate = 1;
	
	private ImageView avatarImage;
	
	private TextView nicknameText;
	
	private TextView titleText;
	
	private ImageView backButton;
	
	ListView shareAccountList;
	
	private ShareAccountAdapter accountAdapter;

	/**
	 * Opened in loadAccounts and closed in onDestroy.
	 */
	private Cursor accountCursor;

	/**
	 * 当前应用的id
	 */
	String appId = "";

	/**
	 * 当前应用的版本
	 */
	String version = "";

	/**
	 * 写评论的来源
	 */
	int source;

	AppDetailManager requestClient;

	/**
	 * 用户的评论分数
	 */
	String score = "";

	/**
	 * 用户的评论内容
	 */
	String comments = "";

	/**
	 *  应用程序类型： 游戏或应用
	 */
	private String softType = "";

	/**
	 * 评论打分控件
	 */
	RatingBar ratingBar;

	/**
	 * 评论编辑输入框
	 */
	EditText commentEdit;

	/**
	 * 评论的说明文字
	 */
	private TextView commentDescText;

	/**
	 * 评论的分数变化的文字描述
	 */
	private TextView ratingDescText;

	/**
	 * 提交评论按钮
	 */
	private Button submitButton;
	
	/**
	 * Shows the selected account's logo, falling back to the default profile image, at that
	 * image's size.
	 */
	private DefaultImageWorker avatarLoader;

	/**
	 * 保存用户的用户名
	 */
	private String savedUserName = "";

	/**
	 * 保存用户的用户头像
	 */
	private String savedUserId = "";

	/**
	 * 更换用户信息的标识
	 */
	private boolean accountChanged = false;

	SharedPreferences preferences;

	/**
	 * 处理请求结果的handler
	 */
	final Handler handler = new CommentResultHandler(this);

	/**
	 * 设置评论描述文字
	 * @param rating 用户评分
	 */
	void setRatingDescription(float rating) {
		// Uses exact comparison, so only whole star values 1 to 5 get their own text; 0 and
		// fractional ratings such as 2.5 fall back to the general description.
		if (rating == 1.0f) {
			this.ratingDescText.setText(this
					.getString(R.string.final_page_comments_rating_desc1));
		} else if (rating == 2.0f) {
			this.ratingDescText.setText(this
					.getString(R.string.final_page_comments_rating_desc2));
		} else if (rating == 3.0f) {
			this.ratingDescText.setText(this
					.getString(R.string.final_page_comments_rating_desc3));
		} else if (rating == 4.0f) {
			this.ratingDescText.setText(this
					.getString(R.string.final_page_comments_rating_desc4));
		} else if (rating == 5.0f) {
			this.ratingDescText.setText(this
					.getString(R.string.final_page_comments_rating_desc5));
		} else {
			this.ratingDescText.setText(this
					.getString(R.string.final_page_comments_rating_desc));
		}
	}

	/**
	 * 根据评论类型设置评论标题
	 */
	private void setTitleForType(int type) {
		// type is the source extra. Type 4 hides the rating and clears the description, matching
		// onKeyDown, which compares only the text for source 4. Values outside 1 to 5 leave the
		// defaults from the layout.
		if (type == 1) {
			this.titleText.setText(R.string.comment);
		} else if (type == 2) {
			this.titleText.setText(R.string.score);
			this.commentEdit.setHint(R.string.comment_edit_text_hint_igrade);
		} else if (type == 4) {
			this.titleText.setText(R.string.iwant);
			this.ratingBar.setVisibility(View.GONE);
			this.ratingDescText.setVisibility(View.GONE);
			this.commentEdit.setHint(R.string.comment_edit_text_hint_iwant);
			this.commentDescText.setText("");
		} else if (type == 3) {
			this.titleText.setText(R.string.ihave);
			this.commentEdit.setHint(R.string.comment_edit_text_hint_igrade);
		} else if (type == 5) {
			this.titleText.setText(R.string.ishare);
			this.commentEdit.setHint(R.string.comment_edit_text_hint_ishare);
		}
	}

	/**
	 * 初始化其他控件
	 */
	private void initViews() {

		RelativeLayout topBarLayout = (RelativeLayout) this
				.findViewById(R.id.comment_page_topbar_layout);
		this.titleText = (TextView) topBarLayout
				.findViewById(R.id.top_main_text);
		this.backButton = (ImageView) topBarLayout
				.findViewById(R.id.top_id_image);
		this.backButton.setImageResource(R.drawable.back_button_selector);
		this.backButton.setOnClickListener(backButtonClickListener());
		ResizeRelativeLayout resizeLayout = (ResizeRelativeLayout) this
				.findViewById(R.id.final_page_comments_resize_layout);
		resizeLayout.setPendingAction(new FinalAppPageCommentsScrollRunnable(this));
		topBarLayout.findViewById(R.id.top_search_button)
				.setVisibility(View.GONE);
		Bitmap defaultAvatar = BitmapUtils.decodeResource(
				this.getResources(),
				R.drawable.personal_center_default_profile_img);
		this.avatarLoader = new DefaultImageWorker(this, defaultAvatar);
		this.avatarLoader.setTargetWidth(defaultAvatar.getWidth());
		this.avatarLoader.setTargetHeight(defaultAvatar.getHeight());

		ratingBar = (RatingBar) this
				.findViewById(R.id.final_page_comments_ratingbar);
		ratingDescText = (TextView) this
				.findViewById(R.id.final_page_comments_rating_desc);
		commentEdit = (EditText) this
				.findViewById(R.id.final_page_comments_edittext);
		// The existing comment is fetched when source is 4 or when either prefilled value is
		// missing or empty; otherwise the editor is restored from the extras, which requires score
		// to parse as a float.
		if (source == 4 || comments == null || comments.equals("")
				|| score == null || score.equals("")) {
			String cookie = preferences.getString("cookie", "");
			progressDialog.setMessage(getResources().getString(
					R.string.comments_page_get_comments));
			progressDialog.show();
			requestClient.requestMyComment(handler, sourceAlternate, cookie,
					appId, String.valueOf(source));

		} else {
			commentEdit.setText(comments);
			ratingBar.setRating(Float.parseFloat(score));
		}

		// Found after the branch above but before onCreate calls setTitleForType, which for type 4
		// clears this text.
		commentDescText = (TextView) this
				.findViewById(R.id.final_page_comments_comments_desc);
		// softType "1" selects the game description; any other value gets the app description.
		if (this.softType.equals("1"))
			commentDescText.setText(R.string.final_page_comments_desc_game);
		else
			commentDescText.setText(R.string.final_page_comments_desc_app);

		this.submitButton = (Button) this
				.findViewById(R.id.final_page_comments_button);
		
		this.avatarImage = (ImageView) this
				.findViewById(R.id.comments_activity_img);
		this.nicknameText = (TextView) this
				.findViewById(R.id.comments_activity_nickname);	
		this.shareAccountList = (ListView) this
				.findViewById(R.id.comments_share_account_list);
	
	}
	
	/**
	 * 提交评论事件监听器
	 */
	private View.OnClickListener createSubmitListener() {
		return new CommentSubmitClickListener(this);
	}

	private void loadAccounts() {
		// Called before the query, so the cursor is read after it has run.
		ShareAccountHelper.enableAllComments(this);
		accountCursor = this.getContentResolver().query(
				ShareAccountContract.shareAccountUri,
				ShareAccountHelper.columns, null, null, null);
		this.accountAdapter = new ShareAccountAdapter(this, accountCursor, true);
		this.shareAccountList.setAdapter(accountAdapter);
		// The cursor stays owned by this activity; the adapter reads from it until onDestroy
		// closes it.
		this.shareAccountList.setOnItemClickListener(accountItemClickListener);
	}

	/**
	 * 分享账号列表项的点击监听器
	 */
	private AdapterView.OnItemClickListener accountItemClickListener=new CommentItemClickListener(this);

	private TextWatcher createTextWatcher() {
		return new CommentTextWatcher(this);
	}

	private RatingBar.OnRatingBarChangeListener createRatingListener() {
		return new CommentRatingChangeListener(this);
	}

	private View.OnTouchListener createTouchListener() {
		return new CommentRatingTouchListener(this);
	}

	/**
	 * 更新评论提交按钮的状态
	 */
	final void updateSubmitState() {
		// Only ever enables: once a rating above zero or some text has enabled the button, nothing
		// here disables it again.
		if (ratingBar.getRating() > 0.0f
				|| (commentEdit.getText() != null && !commentEdit.getText()
						.toString().equals(""))) {
			this.submitButton.setEnabled(true);
		}
	}

	/**
	 * 加载第一次进入须要填写评论的用户信息
	 */
	private void loadAccountInfo() {
		// Saves the selected name and logo as the baseline that refreshAccountInfo compares
		// against.
		this.savedUserName = ShareAccountHelper.getSelectedName(this);
		String logo = ShareAccountHelper.getSelectedLogo(this);
		this.savedUserId = FormatUtils.identity(logo);
		this.avatarImage.setOnClickListener(new LogoSettingClickListener(this));
		this.nicknameText
				.setOnClickListener(new NickNameSettingClickListener(this));
	}

	/**
	 * 更换选中的用户信息
	 */
	private void refreshAccountInfo() {
		String newName = ShareAccountHelper.getSelectedName(this);
		String newLogo = ShareAccountHelper.getSelectedLogo(this);
		newLogo = FormatUtils.identity(newLogo);
		// TextUtils.equals accepts null names; the logo is passed through FormatUtils.identity
		// both here and in loadAccountInfo, so both sides are compared in the same form.
		if (TextUtils.equals(this.savedUserName, newName) && this.savedUserId.equals(newLogo)) {
			accountChanged = false;
		} else {
			accountChanged = true;
		}
		avatarLoader.displayImage(newLogo, avatarImage);
		// With no account name, the nickname falls back to a display form of the stored "account"
		// value.
		if (newName == null || newName.equals("")) {
			String email = this.preferences.getString("account", "");
			nicknameText.setText(FormatUtils.displayName(email));
		} else {
			nicknameText.setText(newName);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.final_page_comments_activity);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		app.addActivity(this);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			appId = bundle.getString("appid");
			version = bundle.getString("version");
			source = bundle.getInt("source");
			comments = bundle.getString("comments");
			score = bundle.getString("score");
			softType = bundle.getString("softtype");
		}
		this.requestClient = new AppDetailManager(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// initViews must come first: the listeners below, setTitleForType and loadAccounts all use
		// the views it looks up.
		this.initViews();
		this.submitButton.setOnClickListener(this.createSubmitListener());
		this.ratingBar
				.setOnRatingBarChangeListener(this.createRatingListener());
		this.ratingBar.setOnTouchListener(this.createTouchListener());
		this.commentEdit.addTextChangedListener(this.createTextWatcher());
		this.loadAccountInfo();
		this.setTitleForType(source);
		this.loadAccounts();
	}
	
	@Override
	protected void onShareResult(Intent intent) {
		
	}
	
	@Override
	protected void enableList() {
		this.shareAccountList.setEnabled(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		if (this.accountCursor != null) {
			this.accountCursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean callSuper = true;

		boolean isChanged = false;
		String thisComments = this.commentEdit.getText().toString();
		// Source 4 hides the rating, so only the text counts as a change; other sources also
		// compare the rating with the original score, which must parse as a float.
		if (this.source == 4) {
			isChanged = !(this.comments.equals(thisComments));
		} else {
			isChanged = ratingBar.getRating() != Float.parseFloat(this.score)
					|| !(this.comments.equals(thisComments));
		}

		// The account change is reported as RESULT_OK even when the exit dialog below is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.accountChanged) {
			this.setResult(RESULT_OK);
		}

		// Unsaved text or rating on back asks for confirmation; other keys, and back without
		// changes, take the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isChanged) {
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage(
							this.getResources().getString(
									R.string.comments_page_exit_dialog_text))
					.setPositiveButton(
							R.string.button_positive,
							new FinalAppPageCommentsFinishListener(this))
					.setNegativeButton(R.string.button_negative,
							new CommentEmptyDialogListener(this)).show();
		} else {
			callSuper = super.onKeyDown(keyCode, event);
		}

		return callSuper;
	}

	@Override
	protected View.OnClickListener backButtonClickListener() {
		return new CommentExitClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so coming back from another screen updates the avatar and name and
		// recomputes accountChanged.
		refreshAccountInfo();
	}

}
