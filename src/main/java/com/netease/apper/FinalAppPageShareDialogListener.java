/*
 * Share dialog listener: choice 0 opens the comments editor with argument 5; any other choice
 * builds a share text and download link and passes them to share with the page's share targets.
 */
package com.netease.apper;

import android.content.DialogInterface;

import com.netease.util.AppKeys;

class FinalAppPageShareDialogListener implements DialogInterface.OnClickListener {
	final FinalAppPageActivity activity;
	
	FinalAppPageShareDialogListener(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
		  if (which == 0) {
			  activity.openCommentsEditor(5);
		  }
		  else {
		  // Choice indexes are shifted by 3 before share, so dialog item 1 becomes 4.
		  which = which + 3;
        String title = activity.detailInfoMap.get(AppKeys.SOFT_NAME) == null ? ""
                : activity.detailInfoMap.get(AppKeys.SOFT_NAME).toString();
        // The app name is wrapped in quotes and put into the final_page_share_content format; a
        // missing name or download link becomes an empty string.
        title = String.format(activity.getResources().getString(R.string.final_page_share_content),
        		"\"" + title + "\"");
        String downloadLink = activity.detailInfoMap.get(AppKeys.DOWNLOAD_URL) == null ? ""
                : activity.detailInfoMap.get(AppKeys.DOWNLOAD_URL).toString();
        activity.softwareService.share(title, downloadLink, which, activity.shareTargets);
		  }
    }
}
