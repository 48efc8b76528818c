/*
 * Toggles the binding of a share-account row when it is tapped on the comment screen. A visible
 * spinner in the row marks a request in flight, and the whole list is disabled while it runs. If
 * LoginNavigator.updateBindState reports failure, both are reset here.
 */
package com.netease.apper;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;

import com.netease.account.ShareAccountAdapter;
import com.netease.db.ShareAccountHelper;
import com.netease.util.LoginNavigator;

class CommentItemClickListener implements OnItemClickListener
{
    final FinalAppPageCommentsActivity activity;
    
    CommentItemClickListener(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ProgressBar loading = (ProgressBar) view.findViewById(R.id.comment_bind_loading);
        
        // A visible spinner means this row is already waiting, so a second tap is ignored.
        if (loading != null && loading.getVisibility() == View.VISIBLE)
            return;
        
        if (loading != null)
            loading.setVisibility(View.VISIBLE);
        activity.shareAccountList.setEnabled(false);
        
        ShareAccountAdapter adapter = (ShareAccountAdapter) parent.getAdapter();
        @SuppressWarnings("deprecation")
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        // Column 7 of the adapter's cursor holds the account type used by the ShareAccountHelper
        // lookups and the bind update.
        int type = cursor.getInt(7);
        boolean isBind = ShareAccountHelper.isBound(activity, type);
        boolean isEnabled = ShareAccountHelper.isCommentSelected(activity, type);
        boolean success = LoginNavigator.updateBindState(activity, type, isBind, isEnabled);
        
        // On success, the spinner and the disabled list are left as they are.
        if (!success)
        {
            if (loading != null)
                loading.setVisibility(View.GONE);
            activity.shareAccountList.setEnabled(true);
        }
    }
}
