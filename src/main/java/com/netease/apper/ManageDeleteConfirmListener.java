/*
 * Click handler for the delete screen's confirm button. It first adds every item whose check flag
 * is set in the download database to the activity's selectedItems. If no item is checked, it shows
 * a "nothing selected" toast. Otherwise it opens a yes/no dialog whose two buttons use the
 * positive and negative listeners, each built around this object.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import com.netease.db.DownloadDao;

class ManageDeleteConfirmListener implements View.OnClickListener {

    final ManageDeleteActivity activity;
    
    ManageDeleteConfirmListener(ManageDeleteActivity manageDeleteActivity){
        this.activity = manageDeleteActivity;
    }
    
    @Override
    public void onClick(View v) {
        int count = 0;
        // The check state comes from the database, looked up by each item's autoid, rather than
        // from the list views.
        for(int i = 0; i < activity.items.size(); i++){
            HashMap map = (HashMap) activity.items.get(i);
            Integer key = (Integer)map.get("autoid");
            if(DownloadDao.isChecked(activity.app.getDatabase(), key)){
                count++;
                activity.selectedItems.add(map);
            }
        }
        if(count == 0){
            Toast.makeText(activity, R.string.no_items_selected, Toast.LENGTH_SHORT).show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(android.R.drawable.ic_menu_more);
            builder.setTitle(R.string.delete_confirm_title)
                    .setMessage(activity.getResources().getString(R.string.delete_confirm_message));
            // Both dialog listeners receive this listener so they can reach the delete activity
            // through its activity field.
            builder.setPositiveButton(R.string.button_positive, new ManageDeletePositiveListener(this))
                    .setNegativeButton(R.string.button_negative, new ManageDeleteNegativeListener(this));
            builder.show();
        }
        
    }

}
