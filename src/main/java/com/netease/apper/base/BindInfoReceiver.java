/*
 * Handles bind and unbind result broadcasts for a BaseShareAccountActivity. Every broadcast first
 * dismisses any open progress dialog and re-enables the list. Then, by action, the weibo type and
 * the CheckBindThread result are read from the extras and handed to the activity, or a failure is
 * shown.
 */
package com.netease.apper.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.apper.R;
import com.netease.db.ShareAccountHelper;
import com.netease.types.CheckBindResultInfo;
import com.netease.types.ResultTexts;
import com.netease.util.LoginNavigator;

class BindInfoReceiver extends BroadcastReceiver {
	final BaseShareAccountActivity activity;
	
	BindInfoReceiver(BaseShareAccountActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		String action = intent.getAction();
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
		activity.enableList();
		
		if(action.equals("GET_BIND_USER_INFO")){
			// Clears the loading flag on every account type, not only the one named in the extras,
			// before the result is examined.
			ShareAccountHelper.setAllBindLoading(activity.activity, 0);
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				int weiboType = bundle.getInt("weibo_type");
				CheckBindResultInfo cbr = bundle.getParcelable("CheckBindThread");
				if(cbr != null){
					
					ResultTexts result = ShareAccountHelper.getAccountInfo(activity.activity, weiboType);
					activity.handleCheckBindResult(weiboType, result.name, cbr);
	
				}else{
					// A bundle without a result opens the login screen for that type instead of
					// reporting a failure.
					LoginNavigator.openWeiboLogin(activity.activity, weiboType);
				}
			}else{
				activity.showBindFailure();
			}
		}else if(action.equals("GET_UNBIND_USER_INFO")){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				int weiboType = bundle.getInt("weibo_type");
				CheckBindResultInfo cbr = bundle.getParcelable("CheckBindThread");
				if(cbr != null){
						
					activity.onUnbindResult(weiboType, cbr);
						
				}else{
					activity.Tips(R.string.unbind_fail_desc);
				}
			}else{
				activity.Tips(R.string.unbind_fail_desc);
			}
		}
	}
}
