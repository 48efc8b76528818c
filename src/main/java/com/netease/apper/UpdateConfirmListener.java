/*
 * Confirm button of the new-version dialog built by UpdateDialogHandler; it starts UpdateService
 * with the download url carried from the version check, using the handler's activity as context.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.netease.service.UpdateService;

class UpdateConfirmListener implements OnClickListener
{
    final UpdateDialogHandler owner;
    final String url;
    
    UpdateConfirmListener(UpdateDialogHandler owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(owner.activity, UpdateService.class);
        intent.putExtra("url", url);
        owner.activity.startService(intent);
    }
}
