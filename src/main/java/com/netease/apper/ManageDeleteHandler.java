/*
 * Main-thread handler that receives the results of the delete screen's two worker threads. Message
 * 1 arrives after the download list has loaded and message 2 after the selected downloads have
 * been removed. On 1 it builds the list adapter. On 2 it broadcasts the change, reports how many
 * items were deleted and closes the screen.
 */
package com.netease.apper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.account.ManageListAdapter;

class ManageDeleteHandler extends Handler {
    
    final ManageDeleteActivity activity;
    
    ManageDeleteHandler(ManageDeleteActivity manageDeleteActivity){
        this.activity = manageDeleteActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
        // Sent by the removal thread, with arg1 holding the number of removed ids and obj holding
        // them as a comma-separated string.
        case 2:
            activity.progressDialog.dismiss();
            int count = msg.arg1;
            String ids = msg.obj.toString();
            // The manage screen's software receiver handles this action; with cancel set to true
            // it changes the button for each listed id to the update label.
            Intent intent = new Intent("com.netease.action.softwarechange");
            intent.putExtra("flag", false);
            intent.putExtra("cancel", true);
            intent.putExtra("msoftid", ids);
            activity.sendBroadcast(intent);
            Intent intent2 = new Intent("com.netease.action.wakeup");
            activity.sendBroadcast(intent2);
            Toast.makeText(activity, String.format(activity.getString(R.string.delete_items_with_count), count), Toast.LENGTH_SHORT).show();
            activity.finish();
            break;
        // Sent by the load thread once activity.items holds all downloads.
        case 1:
            activity.loadList.stopLoading();
            // Each key in the from-array is bound to the view id at the same index; for example,
            // name goes to the title and dpercent goes to the progress bar.
            activity.adapter = new ManageListAdapter(activity, activity.items, R.layout.manage_delete_list_item, 
                    new String[]{"name", "iconurl", "ischecked", "dpercenttext", "dpercent"}, 
                    new int[]{R.id.manage_delete_list_item_title, 
                    R.id.manage_delete_list_item_img, 
                    R.id.manage_delete_list_item_checkbox,
                    R.id.manage_delete_list_item_percentdesc,
                    R.id.manage_delete_list_item_pb}, 
                    activity.imageDownloader, activity.app.getDatabase(), activity.listView, activity.selectAllBox);
            // The select-all box is enabled only when at least one item exists; otherwise it keeps
            // its current state.
            if(activity.items.size()>0) activity.selectAllBox.setEnabled(true);
            activity.listView.setAdapter(activity.adapter);
            break;
        }
        
    }

}
