/*
 * Item-click handler that shows or hides a personal center row's button layer and keeps the row
 * map's expanded flag in step with it. Rows that show their deleting progress ignore clicks.
 * Expanding a row clears the flag on the other rows, redraws both lists so only this row appears
 * expanded, and scrolls when the row is near the end.
 */
package com.netease.apper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;

import com.netease.util.ApperLog;
import com.netease.util.ItemStateKeys;
import com.netease.util.NetUtils;

class PersonalItemExpandListener implements AdapterView.OnItemClickListener{
    final PersonalCenterActivity activity;

    PersonalItemExpandListener(PersonalCenterActivity personalCenterActivity){
        this.activity = personalCenterActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Positions at or beyond the item count are ignored.
        if(parent.getCount() <= position) return;
        View loadingLabel = view.findViewById(R.id.personal_center_list_item_loading_layout);
        //如果正在作删除操作，则不做事件响应
        if(loadingLabel == null || loadingLabel.getVisibility() == View.VISIBLE) return;

        View buttonLayout = view.findViewById(R.id.personal_center_list_item_button_layout);
        // The row map is the adapter's own item, so changing it here changes the data the adapters
        // draw from.
        HashMap itemMap = (HashMap)parent.getItemAtPosition(position);
        if(itemMap != null){
            // The layout's current visibility, not the stored flag, decides whether the row
            // collapses or expands.
            if(buttonLayout.getVisibility() == View.VISIBLE){
                buttonLayout.setVisibility(View.GONE);
                itemMap.put(ItemStateKeys.keyExpanded, "0");
            }else{
                buttonLayout.setVisibility(View.VISIBLE);
                itemMap.put(ItemStateKeys.keyExpanded, "1");
                // 其他展开项设置为不展开状态
                int count = parent.getAdapter().getCount() - 1;
                ApperLog.logInfo("parent count: " + count);
                for (int i = 0; i < count; ++ i) {
                    if (i == position)
                        continue;
                    HashMap map = (HashMap)parent.getAdapter().getItem(i);
                    map.put(ItemStateKeys.keyExpanded, "0");
                }
                // 刷新adapter，更新展开项
                activity.iHadAdapter.notifyDataSetChanged();
                // Both adapters are redrawn because the clicked row may belong to either list.
                activity.iWantAdapter.notifyDataSetChanged();
                // The scroll helper receives the list and the expanded row's position.
                NetUtils.scrollIfNearEnd((ListView)parent, position);
            }
        }
    }
}
