package com.netease.apper;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.util.ApperLog;

class UpdateDialogHandler extends Handler
{
    final MainTabActivity activity;
    
    UpdateDialogHandler(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        Bundle bundle = msg.getData();
        // A message without data, or one that arrives after the activity is destroyed, is dropped,
        // because showing a dialog on a destroyed activity would fail.
        if (bundle == null || activity.destroyed)
            return;
        
        String response = bundle.getString("content");
        
        switch (msg.what)
        {
        case 0 :
            // content becomes the dialog text, and url goes to UpdateConfirmListener.
            final String url = bundle.getString("url");

            new AlertDialog.Builder(activity)
            .setTitle(R.string.update_dialog_title)
            .setMessage(response)
            .setPositiveButton(R.string.button_positive, new UpdateConfirmListener(this, url))
            .setNegativeButton(R.string.button_negative, new UpdateDialogCancelListener(this))
            .show();
            
            break;
            
        case 1 :
            ApperLog.logError("SHOW_UPDATE_INFO_ACTION");
            
            // Empty notes show no dialog.
            if (!TextUtils.isEmpty(response))
            {
                new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.netversion) 
                        + activity.getResources().getString(R.string.update_version_desc))
                .setMessage(response)
                .setNegativeButton(R.string.button_iknow, new UpdateKnowListener(this))
                .show();
            }
            
            break;
        }
    }
}
