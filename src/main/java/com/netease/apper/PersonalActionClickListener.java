/*
 * Click handler for the delete and detail buttons on personal center list items, driven by the
 * button's tag. The tag's prefix picks the wish list or the installed list and the action, and the
 * rest of the tag is the soft id. Delete marks the item as deleting and collapses it, redraws both
 * lists and starts a PersonalDeleteThread. Detail opens the app page with the item's info and its
 * icon.
 */
package com.netease.apper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.HashMap;

import com.netease.util.AppKeys;
import com.netease.util.ApperLog;
import com.netease.util.ItemStateKeys;

class PersonalActionClickListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    PersonalActionClickListener(PersonalCenterActivity personalCenterActivity) {
        this.activity = personalCenterActivity;
    }

    @Override
    public void onClick(View v) {
        Object actionTag = v.getTag();
        if (actionTag != null) {
            String tagStr = actionTag.toString();
            View selectedView = null;
            // Every tag handled below starts with a 12-character prefix such as "delete_want_", so
            // "delete_want_123" gives the soft id "123".
            String softId = tagStr.substring(12);
            // The stored cookie is sent with the delete request and defaults to an empty string.
            String cookie = activity.preferences3.getString("cookie", "");
            ListView selectedListView = null;
            int position = -1;
            HashMap itemMap = null;
            // The want and have tags choose which list view and adapter supply the row and its
            // data map.
            if (tagStr.startsWith("delete_want_") || tagStr.startsWith("detail_want_")) {
                selectedListView = activity.iWantListView;
                // getPositionForView finds the list row that contains the clicked button.
                position = selectedListView.getPositionForView(v);
                selectedView = activity.iWantAdapter.getView(position, null, selectedListView);
                itemMap = (HashMap) selectedListView.getItemAtPosition(position);
            } else if (tagStr.startsWith("delete_have_") || tagStr.startsWith("detail_have_")) {
                selectedListView = activity.iHadListView;
                position = selectedListView.getPositionForView(v);
                selectedView = activity.iHadAdapter.getView(position, null, selectedListView);
                itemMap = (HashMap) selectedListView.getItemAtPosition(position);
            }

            ApperLog.logInfo("position: " + position);
            if (tagStr.startsWith("delete_")) {
                // 显示进度条
                selectedView.findViewById(R.id.personal_center_list_item_loading_layout).setVisibility(View.VISIBLE);
                // 隐藏item的按钮层
                selectedView.findViewById(R.id.personal_center_list_item_button_layout).setVisibility(View.GONE);
                // 给itemMap设置已点标记
                itemMap.put(ItemStateKeys.keyDeleting, "1");
                // 设置该项为不展开
                itemMap.put(ItemStateKeys.keyExpanded, "0");
                // 刷新adapter，进度条生效
                activity.iHadAdapter.notifyDataSetChanged();
                // Both adapters are refreshed because either list may hold the item.
                activity.iWantAdapter.notifyDataSetChanged();
                // The current tab is recorded now and passed to the thread, which sends it back
                // together with the result.
                int currentTab = activity.tabHost.getCurrentTab();
                new PersonalDeleteThread(this, tagStr, cookie, softId, position, currentTab).start();
            } else if (tagStr.startsWith("detail_")) {
                Intent intent = new Intent(activity, FinalAppPageActivity.class);
                intent.putExtra("softid", softId);
                // Info values that are missing are sent as empty strings.
                intent.putExtra(AppKeys.keyPrimaryInfo, itemMap.get(AppKeys.keyPrimaryInfo) == null ? "" : itemMap.get(AppKeys.keyPrimaryInfo).toString());
		    	intent.putExtra(AppKeys.keySecondaryInfo, itemMap.get(AppKeys.keySecondaryInfo) == null ? "" : itemMap.get(AppKeys.keySecondaryInfo).toString());
		    	intent.putExtra(AppKeys.keyExtraInfo, itemMap.get(AppKeys.keyExtraInfo) == null ? "" : itemMap.get(AppKeys.keyExtraInfo).toString());
                // The icon is taken as a Bitmap from the drawable already set on the row's image
                // view.
                Bitmap icon = ((BitmapDrawable) ((ImageView) selectedView.findViewById(R.id.personal_center_list_item1_img)).getDrawable()).getBitmap();
                intent.putExtra(AppKeys.keyIcon, icon);
                activity.startActivity(intent);
            }
        }
    }
}
