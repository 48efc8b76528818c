/*
 * Click handler on the app detail page that opens the detail contents screen, passing the page's
 * detail info map as the appDetailInfoMap extra.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

class FinalAppPageDetailClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;
	
	FinalAppPageDetailClickListener(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}

	@Override
    public void onClick(View v) {
        // 跳转到details页
        Intent detail = new Intent(activity,
                FinalPageDetailContensActivity.class);
        detail.putExtra("appDetailInfoMap",
                activity.detailInfoMap);
        activity.startActivity(detail);
    }
}
