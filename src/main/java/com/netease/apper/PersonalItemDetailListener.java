/*
 * Item-click handler that opens the app page for a personal center row. It reads the soft id from
 * the row map's comment-id key and copies the primary, secondary and extra info, using empty
 * strings when they are missing. It also passes the bitmap from the row's image view as the icon.
 */
package com.netease.apper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.HashMap;

import com.netease.util.AppKeys;
import com.netease.apper.api.UserCenterApi;

class PersonalItemDetailListener implements AdapterView.OnItemClickListener{
    final PersonalCenterActivity activity;

    PersonalItemDetailListener(PersonalCenterActivity personalCenterActivity){
        this.activity = personalCenterActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
    	HashMap itemMap = (HashMap)parent.getItemAtPosition(position);
    	String softId = itemMap.get(UserCenterApi.keyCommentId) == null ? "" : itemMap.get(UserCenterApi.keyCommentId).toString();
    	Intent intent = new Intent(activity, FinalAppPageActivity.class);
    	intent.putExtra("softid", softId);
    	intent.putExtra(AppKeys.keyPrimaryInfo, itemMap.get(AppKeys.keyPrimaryInfo) == null ? "" : itemMap.get(AppKeys.keyPrimaryInfo).toString());
    	intent.putExtra(AppKeys.keySecondaryInfo, itemMap.get(AppKeys.keySecondaryInfo) == null ? "" : itemMap.get(AppKeys.keySecondaryInfo).toString());
    	intent.putExtra(AppKeys.keyExtraInfo, itemMap.get(AppKeys.keyExtraInfo) == null ? "" : itemMap.get(AppKeys.keyExtraInfo).toString());
        // The row's image view must already hold a BitmapDrawable for this cast to work.
        Bitmap icon = ((BitmapDrawable)((ImageView)view.findViewById(R.id.personal_center_list_item2_img)).getDrawable()).getBitmap();
        intent.putExtra(AppKeys.keyIcon, icon);
    	activity.startActivity(intent);
    }
}
