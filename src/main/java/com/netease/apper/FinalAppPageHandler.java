/*
 * Handles results posted to the detail page's message handler and chains the requests that build
 * the page. Detail data (code 0 or 4) is shown together with the operation state and triggers a
 * comments request answered with code 2; code 2 shows comments and then either requests
 * recommendations, answered with code 5, or posts code 6 to hide the recommendation pager. Code 3
 * updates only the operation state.
 */
package com.netease.apper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.util.AppKeys;

class FinalAppPageHandler extends Handler { 
	final FinalAppPageActivity activity;
	
	FinalAppPageHandler(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
		
	}
	
  @Override
   public void handleMessage(Message msg) {
       super.handleMessage(msg);
       // The cookie is read on every message, even for codes that send no request.
       String cookieValue = activity.preferences.getString("cookie", "");
       switch (msg.what) {
            case 0:
            	activity.showAppDetail(msg);
                
                // want/have/grade state, sent with the detail
                activity.showOperationState(msg);
                
                // 获取软件评论
                activity.softwareService.requestComments(activity.messageHandler,
                		2, cookieValue,
                		activity.softId, "1", "10", null, null,
                		3);
                break;
            case 2:
            	// Loading is finished as soon as comments arrive, before the recommendation step.
            	activity.detailLayout.finishLoading();
                //获取相关推荐结果
            		activity.showComments(msg);

                    if (activity.recommendControl) {
                        // 详情页推荐
                        activity.softwareService.requestRecommends(activity.messageHandler,
                        		5, cookieValue,
                        		activity.softId, "1", "10", null, null,
                        		3);
                    } else {
                    	// With recommendControl false, code 6 is posted at once so the pager and
                    	// its title are hidden.
                    	activity.messageHandler.sendEmptyMessage(6);
                    }
            	break;
            case 3:
                // want/have/grade state only (requestOperation)
                activity.showOperationState(msg);
                break;
            case 4:
            	// 获取详情页数据
                activity.showAppDetail(msg);
                
                // want/have/grade state, sent with the detail
                activity.showOperationState(msg);

                // Code 4 differs from code 0 by taking softId from the loaded detail map, so the
                // comments request uses that id.
                activity.softId = (String) activity.detailInfoMap.get(AppKeys.SOFT_ID);
                // 获取软件评论
                activity.softwareService.requestComments(activity.messageHandler,
                		2, cookieValue,
                		activity.softId, "1", "10", null, null,
                		3);
                break;
            case 5:
                activity.showRecommendApps(msg);
                break;
            case 6:
                activity.detailPager.setVisibility(View.GONE);
                activity.findViewById(R.id.final_page_detail_pager_title).setVisibility(
                        View.GONE);
                break;
        }
    }
}
