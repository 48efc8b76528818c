/*
 * Shared base for screens that bind social share accounts. onCreate registers two broadcast
 * receivers, one for share results and one for bind and unbind info, and onDestroy removes them
 * and resets every account's bind-loading value. handleCheckBindResult takes a bind check's
 * outcome and either saves the account, opens sign-in, or asks for confirmation in a dialog.
 * onUnbindResult may start an UnbindUserThread that replies through the handler field. Subclasses
 * supply list enabling and share-result handling.
 */
package com.netease.apper.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.binding.UnbindUserThread;
import com.netease.db.ShareAccountHelper;
import com.netease.types.BindRequestInfo;
import com.netease.types.CheckBindResultInfo;
import com.netease.types.ResultTexts;
import com.netease.util.LoginNavigator;

public abstract class BaseShareAccountActivity extends BaseActivity {
	/**
	 * Optional observer told of state changes through notifyStatus; when null, notifications are
	 * dropped.
	 */
	private StringCallback statusListener;

	protected boolean busy = false;

	/**
	 * Set to this in onCreate; the dialog-building methods that use it need onCreate to have run
	 * first.
	 */
	public BaseShareAccountActivity activity;

	public ProgressDialog progressDialog;

	private BroadcastReceiver shareActionReceiver = new ShareResultReceiver(
			this);

	private BroadcastReceiver bindResultReceiver = new BindInfoReceiver(this);

	/**
	 * Creates the dialog only once and refreshes its message on every call; it never calls show().
	 */
	protected void showBindingDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setMessage(activity.getString(R.string.binding));
	}

	protected abstract void enableList();

	protected void showBindFailure() {
		Tips(R.string.bind_fail_desc);
	}

	/**
	 * Result 0 and 1 give fixed failure and success toasts; 2 puts the account type's name and
	 * userId into the failure text; any other value shows nothing.
	 */
	protected void showBindResult(int result, String userId,
			int type) {

		ResultTexts texts = ShareAccountHelper.getAccountInfo(activity,
				type);

		switch (result) {
		case 0:
			Tips(R.string.bind_fail_desc);
			break;

		case 1:
			Tips(R.string.bind_suc_desc);
			break;

		case 2:
			Tips(getResources().getString(
					R.string.bind_fail_desc2, texts.name, userId));
			break;

		default:
			break;
		}
	}

	/**
	 * Status 11 stores the account as bound (flag 1) and confirms. 0 opens sign-in. 10 opens
	 * sign-in when no bound user id came back, otherwise a dialog whose buttons either bind with
	 * that id or unbind. Other statuses do nothing.
	 */
	public void handleCheckBindResult(int type, String userId,
			CheckBindResultInfo res) {
		int status = res.status;
		String tipMsg = null,
		bindUserId = res.userId;

		tipMsg = getString(R.string.token_bind_dilog_msg,
				userId, res.userName);

		switch (status) {
		case 11:
			// 绑定成功
			ShareAccountHelper.saveAccount(this, type, res.userPic,
					res.userName, "", 1);

			Toast.makeText(this, R.string.bind_suc_desc,
					Toast.LENGTH_SHORT).show();
			break;
		case 0:
			LoginNavigator.openWeiboLogin(this, type);
			break;

		case 10:
			if (TextUtils.isEmpty(bindUserId)) {
				LoginNavigator.openWeiboLogin(this, type);
			} else {
				new AlertDialog.Builder(activity).setMessage(tipMsg)
						.setPositiveButton(R.string.button_positive,
								new BindConfirmListener(this, this, type,
										bindUserId))
						.setNegativeButton(R.string.button_negative,
								new UnbindClickListener(this, this, type))
						.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * One handler is shared by the unbind thread and the sign-in user request for their replies.
	 */
	private final Handler handler = new UnbindResultHandler(this);

	/**
	 * Status 0 or 10 clears the stored account (flag 0). 11 first notifies the listener, then
	 * sends an unbind request on a new thread, carrying the saved cookie or "" when none is
	 * stored.
	 */
	final void onUnbindResult(int type, CheckBindResultInfo res) {

		int status = res.status;

		switch (status) {
		case 0:
		case 10:
			ShareAccountHelper.saveAccount(this, type, "", "", "", 0);
			Tips(R.string.unbind_suc_desc);
			break;

		case 11:
			notifyStatus(STR_STATUS_UNBIND_USER_INFO);
			BindRequestInfo ar = new BindRequestInfo();
			ar.cookie = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("cookie", "");
			ar.type = type;

			UnbindUserThread thread = new UnbindUserThread(activity, ar,
					handler);
			thread.start();
			break;

		default:
			break;
		}

	}

	/**
	 * Same text as one of the actions bindResultReceiver is registered for in onCreate.
	 */
	private static final String STR_STATUS_UNBIND_USER_INFO = "GET_UNBIND_USER_INFO";

	void notifyStatus(String state) {
		if (this.statusListener != null) {
			statusListener.onResult(state);
		}
	}

	protected abstract void onShareResult(Intent intent);

	/**
	 * The sign-in page opened by LoginNavigator.openWeiboLogin answers with the account's token:
	 * binding starts with it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			LoginNavigator.startUserRequest(this, data.getStringExtra("token"),
					data.getIntExtra("weibo_type", 0), handler);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before any setContentView, so subclasses set their layout
		// only after calling this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction("SHARE_ACTION_FAILED");
		filter.addAction("SHARE_ACTION_OK");

		activity.registerReceiver(shareActionReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("GET_BIND_USER_INFO");
		filter2.addAction("GET_UNBIND_USER_INFO");
		activity.registerReceiver(bindResultReceiver, filter2);

		busy = false;

		showBindingDialog();

	}

	public void setStatusListener(StringCallback statusListener) {
		this.statusListener = statusListener;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (this.shareActionReceiver != null) {
			activity.unregisterReceiver(shareActionReceiver);
		}

		if (this.bindResultReceiver != null) {
			activity.unregisterReceiver(bindResultReceiver);
		}
		// Puts every account's bind-loading value back to 0 when the screen is destroyed.
		ShareAccountHelper.setAllBindLoading(this, 0);

	}

}
