/*
 * Handles replies from the logo, name and bind-sync threads for BaseUserInfoSettingActivity. Every
 * message first dismisses the progress dialog, and then msg.what picks the case. Each case reads a
 * parcelable result from the bundle under its thread's key and either updates local state or shows
 * a tip. Other what values do nothing more.
 */
package com.netease.apper.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.apper.R;
import com.netease.db.ShareAccountHelper;
import com.netease.types.AllBindUserInfo;
import com.netease.types.SimpleBindResultInfo;

class UserInfoSettingHandler extends Handler {
	final BaseUserInfoSettingActivity activity;
	
	UserInfoSettingHandler(BaseUserInfoSettingActivity activity){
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
      case 102:
    	if(bundle != null){
    		SimpleBindResultInfo snt = (SimpleBindResultInfo) bundle.getParcelable("SetLogoThread");
    		if( snt != null){
    			// On success, msg.arg1 names the account whose logo is marked selected; a failure
    			// of any kind shows the set-logo tip.
    			if(snt.status == 1){
    				ShareAccountHelper.setLogoSelected(activity.activity, msg.arg1, 1);
    				
    			}else{
    				activity.Tips(R.string.set_logo_fail_desc);
    			}
    		}else{
    			activity.Tips(R.string.set_logo_fail_desc);
    		}
    	}else{
    		activity.Tips(R.string.set_logo_fail_desc);
    	}
    	break;
      // Same as 102, but for the nickname, keyed SetNameThread.
      case 103:
    	  if(bundle != null){
      		SimpleBindResultInfo snt = (SimpleBindResultInfo) bundle.getParcelable("SetNameThread");
      		if( snt != null){
      			if(snt.status == 1){
      				ShareAccountHelper.setNameSelected(activity.activity, msg.arg1,1);
      			}else{
      				activity.Tips(R.string.set_nickname_fail_desc);
      			}
      		}else{
      			activity.Tips(R.string.set_nickname_fail_desc);
      		}
    	  }else{
    		  activity.Tips(R.string.set_nickname_fail_desc);
      	  }
    	  break;
    	  
      case 105:
    	  // Visibility is refreshed before the result is checked, so it happens even when the sync
    	  // reply is missing.
    	  activity.updateVisibility();
    	  if(bundle != null){
    		  AllBindUserInfo snt = (AllBindUserInfo) bundle.getParcelable("RefreshBindUserInfoThread");
    		  if( snt != null){
    			  if(snt != null){
    				  // Status 1 and 0 show two different success tips and -1 shows a failure tip;
    				  // any other status shows nothing.
    				  switch(snt.status){
    				  case 1:
    					  activity.Tips(R.string.bind_sync_suc_desc);
    					  break;
    				  case 0:
    					  activity.Tips(R.string.bind_sync_suc_desc2);
    					  break;
    				  case -1:
    					  activity.Tips(R.string.bind_sync_fail_desc2);
    					  break;
    				  }
    			  }
    		  }else{
    			  activity.Tips(R.string.bind_sync_fail_desc);
    		  }
    	  }else{
    		  activity.Tips(R.string.bind_sync_fail_desc);
    	  }
    	  break;
      }
  }

}
