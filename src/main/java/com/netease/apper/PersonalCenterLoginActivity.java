/*
 * Shows a login screen with username and password fields, a sign-up button and a list of share
 * accounts read from a content provider, and stores what a login returns. The package-private
 * methods saveLoginResult, saveUserInfo, fetchUserInfo, showLoginError and navigateAfterLogin take
 * login and user-info results but are never called inside this class; listener, handler and thread
 * objects built with this activity are handed to the views and threads instead. Results go into
 * the default SharedPreferences held in prefs, and the app object's logged-in and user-info flags
 * are set. onCreate must run first, because prefs, progressDialog and the views are only assigned
 * there.
 */
package com.netease.apper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.account.LoginAccountAdapter;
import com.netease.apper.base.BaseActivity;
import com.netease.binding.OpenIdLoginThread;
import com.netease.db.ShareAccountContract;
import com.netease.db.ShareAccountHelper;
import com.netease.service.FlashPushService;
import com.netease.types.BindRequestInfo;
import com.netease.util.LoginNavigator;
import com.netease.view.ResizeRelativeLayout;

import java.util.HashMap;

public class PersonalCenterLoginActivity extends BaseActivity {
	private TextView descText;
	private LoginAccountAdapter accountAdapter;
	/**
	 * Cursor over every share account row; it stays open while the adapter uses it and is closed
	 * in onDestroy.
	 */
	private Cursor accountCursor;
	private ListView accountList;

	EditText usernameEdit;
	EditText passwordEdit;
	private Button signInButton;
	private Button signUpButton;

	/**
	 * Shared by fetchUserInfo and onActivityResult; it is created in onCreate, so neither may run
	 * before that.
	 */
	ProgressDialog progressDialog;

	/** 登录后的跳转类型，为 1 时跳转到 FinalAppPageCommentsActivity */
	private int type = -1;
	/** 应用的ID */
	private String appId = "";
	/** 应用的版本 */
	private String version = "";
	/** 编辑评论页面来源 */
	private int source = -1;
	/** 连接的微薄类型 */
	private int shareAccountType = 0;
	/**
	 * Only sent on, as the "softtype" extra, when navigateAfterLogin opens the comments page for
	 * type 1.
	 */
	private String softType = "";

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so this
	 * handler exists before any view does.
	 */
	Handler loginHandler = new LoginErrorHandler(PersonalCenterLoginActivity.this);

	/**
	 * Attached to the account list in initAccountList.
	 */
	private AdapterView.OnItemClickListener accountItemClickListener = new WeiboLoginItemClickListener(PersonalCenterLoginActivity.this);
	/** 保存用户信息 **/
	private SharedPreferences prefs;

	/**
	 * Must run after setContentView, because every lookup here goes through findViewById;
	 * initAccountList is called last because it needs accountList assigned.
	 */
	private void initViews() {
		View menuButton = findViewById(R.id.top_search_button);
		menuButton.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.top_main_text);
		title.setText(getResources().getText(R.string.login_in_title));
		ImageView back = (ImageView) findViewById(R.id.top_id_image);
		back.setImageResource(R.drawable.back_button_selector);
		back.setOnClickListener(backButtonClickListener());

		ResizeRelativeLayout ll = (ResizeRelativeLayout) findViewById(R.id.person_center_login_resize_layout);
		ll.setPendingAction(new LoginFocusScrollRunnable(PersonalCenterLoginActivity.this));

		accountList = (ListView) findViewById(R.id.login_account_list);
		usernameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		signUpButton = (Button) findViewById(R.id.sign_up_button);
		signInButton = (Button) findViewById(R.id.sign_in_button);
		descText = (TextView) findViewById(R.id.login_desc1);
		signInButton.setOnClickListener(signInClickListener());
		signUpButton.setOnClickListener(signUpClickListener());

		initAccountList();
	}
	
	/**
	 * A missing "login_error_info" entry counts as empty text, so it falls to the invalid-user
	 * toast. Only text starting with "netError", for example "netError:timeout", shows the timeout
	 * toast.
	 */
	final void showLoginError(HashMap resMap){
		String errorMsg = "";
		if (resMap.get("login_error_info") == null) {
			errorMsg = "";
		} else {
			errorMsg = resMap.get("login_error_info").toString();
		}
		if (errorMsg.startsWith("netError")) {
			Toast.makeText(PersonalCenterLoginActivity.this, R.string.login_timeout, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(PersonalCenterLoginActivity.this, R.string.login_invalid_user, Toast.LENGTH_SHORT).show();
		}
	}

	private View.OnClickListener signInClickListener() {
		return new LoginButtonClickListener(PersonalCenterLoginActivity.this);
	}

	private void initAccountList() {
		// No selection or sort arguments are given, so every share account row is returned with
		// the columns listed by ShareAccountHelper.
		accountCursor = getContentResolver().query(ShareAccountContract.shareAccountUri, ShareAccountHelper.columns, null, null, null);
		accountAdapter = new LoginAccountAdapter(this, accountCursor, true);
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(accountItemClickListener);

	}
	
	/**
	 * type 6 only sets RESULT_OK with an intent naming the all-comments page, without starting it.
	 * Type 1 sets RESULT_OK and starts the comments page with the stored extras. Type 0 depends on
	 * shareAccountType. Any other type, including the default -1, does nothing, and no branch
	 * finishes the activity.
	 */
	final void navigateAfterLogin(){
		switch (type) {
		case 6:
			setResult(Activity.RESULT_OK, new Intent(this, FinalAppPageAllCommentsActivity.class));
			break;
		case 1:
			setResult(Activity.RESULT_OK);
			Intent intent1 = new Intent(PersonalCenterLoginActivity.this, FinalAppPageCommentsActivity.class);
			Bundle args = new Bundle();
			args.putString("appid", appId);
			args.putString("version", version);
			args.putInt("source", source);
			args.putString("softtype", softType);
			intent1.putExtras(args);
			startActivity(intent1);
			break;
		case 0:
			// Any share type other than 0, -2 and -3 opens the weibo login only when that type is
			// not already bound. Type 0 picks the share account settings, -2 the nickname settings
			// and -3 the logo settings.
			if (shareAccountType != 0 && shareAccountType != -3
					&& shareAccountType != -2) {
				if(!ShareAccountHelper.isBound(this, shareAccountType)){
					LoginNavigator.openWeiboLogin(this,shareAccountType);
				}
			} else {
				Intent intent2 = new Intent();
				switch (shareAccountType) {
				case 0:
					intent2.setClass(PersonalCenterLoginActivity.this, ShareAccountSetting.class);
					break;
				case -2:
					intent2.setClass(PersonalCenterLoginActivity.this, NickNameSettingActivity.class);
					break;
				case -3:
					intent2.setClass(PersonalCenterLoginActivity.this, LogoSettingActivity.class);
					break;

				}
				// FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the target screen,
				// closing everything above it in the task.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
			}
			break;
		}
	}

	private View.OnClickListener signUpClickListener() {
		return new SignUpClickListener(PersonalCenterLoginActivity.this);
	}

	/**
	 * Stores "flash_push" as true before starting the service; prefs must already be set by
	 * onCreate.
	 */
	public void startFlashPush() {
		prefs.edit().putBoolean("flash_push", true).commit();
		Intent intent = new Intent(this, FlashPushService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startService(intent);
	}

	/**
	 * Each of the five entries falls back to "" when missing, so an empty cookie can be stored and
	 * returned. The logged-in flag is still set in that case.
	 */
	String saveLoginResult(final HashMap resMap) {
		String cookie = "";
		if (resMap.get("login_cookie") == null) {
			cookie = "";
		} else {
			cookie = resMap.get("login_cookie").toString();
		}
		String username = "";
		if (resMap.get("login_username") == null) {
			username = "";
		} else {
			username = resMap.get("login_username").toString();
		}
		String p_info = "";
		if (resMap.get("P_INFO") == null) {
			p_info = "";
		} else {
			p_info = resMap.get("P_INFO").toString();
		}
		String s_info = "";
		if (resMap.get("S_INFO") == null) {
			s_info = "";
		} else {
			s_info = resMap.get("S_INFO").toString();
		}

		String ntes_sess = "";
		if (resMap.get("NTES_SESS") == null) {
			ntes_sess = "";
		} else {
			ntes_sess = resMap.get("NTES_SESS").toString();
		}
		// 去掉类似 "@163.com" 的邮箱后缀
		if (username.endsWith("@163.com")) {
			String[] strings = username.split("@");
			username = strings[0];
		}
		// 用户名和cookie保存在Shared Preference 里
		prefs.edit().putString("account", username).commit();
		// Each key is committed in its own edit, so this is five separate synchronous writes
		// rather than one.
		prefs.edit().putString("cookie", cookie).commit();
		prefs.edit().putString("P_INFO", p_info).commit();
		prefs.edit().putString("S_INFO", s_info).commit();
		prefs.edit().putString("NTES_SESS", ntes_sess).commit();

		app.setLoggedIn(true);

		return cookie;
	}

	/**
	 * Given to OpenIdLoginThread in onActivityResult.
	 */
	Handler weiboLoginHandler = new LoginResultHandler(this);

	/**
	 * Stores ownCount as "haveCount", wantCount as "wantCount" and replyCount as "commentCount",
	 * with missing values saved as "". The user-info-loaded flag is set even when the bundle or
	 * the "personalCenterUserInfo" entry is absent.
	 */
	void saveUserInfo(final Bundle bundle) {
		// 先取出 用户信息
		if (bundle != null) {
			if (bundle.getSerializable("personalCenterUserInfo") != null) {
				HashMap resMap = (HashMap) bundle.getSerializable("personalCenterUserInfo");
				String ownCount = "";
				if (resMap.get("ownCount") == null) {
					ownCount = "";
				} else {
					ownCount = resMap.get("ownCount").toString();
				}
				String wantCount = "";
				if (resMap.get("wantCount") == null) {
					wantCount = "";
				} else {
					wantCount = resMap.get("wantCount").toString();
				}
				String replyCount = "";
				if (resMap.get("replyCount") == null) {
					replyCount = "";
				} else {
					replyCount = resMap.get("replyCount").toString();
				}

				prefs.edit().putString("haveCount", ownCount).commit();
				prefs.edit().putString("wantCount", wantCount).commit();
				prefs.edit().putString("commentCount", replyCount).commit();
			}
		}
		app.setUserInfoLoaded(true);
	}
	
	/**
	 * A null or empty account returns before the dialog is shown; otherwise the dialog is shown
	 * before the loading thread starts.
	 */
	void fetchUserInfo (final String account) {
		if(account==null || account.equals(""))
			return;
		progressDialog.setMessage(getResources().getString(R.string.getting_user_info));
		progressDialog.show();

		new UserInfoLoadThread(PersonalCenterLoginActivity.this, account).start();
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is handled, and only with RESULT_OK and non-null data. A missing
		// "weibo_type" extra becomes 0.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK && data != null) {
				progressDialog.setMessage(getResources().getString(R.string.loginning));
				progressDialog.setCancelable(true);
				progressDialog.show();
				String token = data.getStringExtra("token");
				int weibo_type = data.getIntExtra("weibo_type", 0);
				BindRequestInfo info = new BindRequestInfo();
				info.accessToken = token;
				info.type = weibo_type;
				new OpenIdLoginThread(PersonalCenterLoginActivity.this, info, weiboLoginHandler).start();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_center_login_activity);
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(PersonalCenterLoginActivity.this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);

		// Runs before the extras are read, so descText already exists when type is 5.
		initViews();
		Bundle args = this.getIntent().getExtras();
		// With no extras the defaults stay, so navigateAfterLogin does nothing. With extras but no
		// "type" key, getInt gives 0, which takes the share-account branch, and a missing string
		// key gives null.
		if (args != null) {
			type = args.getInt("type");
			appId = args.getString("appid");
			version = args.getString("version");
			source = args.getInt("source");
			shareAccountType = args.getInt("share_account_type");
			softType = args.getString("softtype");
			if (type == 5) {
				descText.setText(getResources().getString(R.string.login_for_flash_push));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		// The cursor is closed here rather than by the adapter.
		if (accountCursor != null) {
			accountCursor.close();
		}
	}

}
