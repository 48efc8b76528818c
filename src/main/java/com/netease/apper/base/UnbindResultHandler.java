/*
 * Handles the unbind thread's reply. Every message first dismisses the progress dialog, and only
 * what 101 is processed further. An AllBindUserInfo stored under UnbindUserThread with status 1
 * saves its userName as the account preference and shows the success tip. A missing bundle, a
 * missing result or any other status shows the failure tip.
 */
package com.netease.apper.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.netease.apper.R;
import com.netease.types.AllBindUserInfo;

class UnbindResultHandler extends Handler {
	final BaseShareAccountActivity activity;
	
	UnbindResultHandler(BaseShareAccountActivity activity){
		this.activity = activity;
	}
	
	@Override
	  public void handleMessage(Message msg) {
	      super.handleMessage(msg);
	      if(activity.progressDialog != null){
				activity.progressDialog.dismiss();
			}
	      
	      
	      Bundle bundle = msg.getData();
	      switch(msg.what) {
	      case 101:
	    	if(bundle != null){
	    		AllBindUserInfo abu = (AllBindUserInfo) bundle.getParcelable("UnbindUserThread");
	    		if( abu != null){
	    			if(abu.status == 1){
	    				// commit writes the preference synchronously before the success tip
	    				// appears.
	    				PreferenceManager.getDefaultSharedPreferences(activity.activity).edit().putString("account", abu.userName).commit();
	    				activity.Tips(R.string.unbind_suc_desc);
	    			}else{
	    				activity.Tips(R.string.unbind_fail_desc);
	    			}
	    		}else{
    				activity.Tips(R.string.unbind_fail_desc);
	    		}
	    	}else{
				activity.Tips(R.string.unbind_fail_desc);
	    	}
	    	break;
	      }
	  }

}
