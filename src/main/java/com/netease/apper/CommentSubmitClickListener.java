/*
 * Validates the comment form and posts it. The rating is cut to a whole number, and the comment is
 * trimmed and measured with FormatUtils.displayWidth. Each source value applies its own check
 * before anything is sent. Once the checks pass, it shows the progress dialog, records a stats
 * event and calls requestPostComment with activity.handler and message code 0.
 */
package com.netease.apper;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.netease.db.ShareAccountHelper;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;
import com.netease.util.FormatUtils;

class CommentSubmitClickListener implements OnClickListener
{
    final FinalAppPageCommentsActivity activity;
    
    CommentSubmitClickListener(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        String cookie = activity.preferences.getString("cookie", "");
        String appId = activity.appId;
        // The cast drops fractions: 3.5 stars sends "3", and 0.5 sends "0", which source 2
        // rejects.
        String score = String.valueOf((int) activity.ratingBar.getRating());
        
        String comment = "";
        
        // When there is no text, the comment stays empty, giving width 0, which fails the source 1
        // range.
        if (activity.commentEdit.getText() != null)
            comment = activity.commentEdit.getText().toString().trim();
        
        int length = FormatUtils.displayWidth(comment);
        ApperLog.logInfo("length " + length);
        String version = activity.version;
        String shareTo = ShareAccountHelper.getShareToTypes(activity);
        
        //打分为空
        if (activity.source == 2 && score.equals("0"))
        {
            Toast.makeText(activity, R.string.comments_page_grade_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        
        //有评价需满足1-2000，不必选分享平台，只有分享需要
        if (activity.source == 1 && (length < 1 || length > 2000))
        {
            Toast.makeText(activity, R.string.comments_page_comment_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Only source 5 needs a share target. An empty string from getShareToTypes means none is
        // chosen.
        if (activity.source == 5 && shareTo.equals(""))
        {
            Toast.makeText(activity, R.string.comments_page_share_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.comments_page_submitting));
        activity.progressDialog.show();
        
        EventStats.reportEvent(activity, "comment", "comment");
        // The source number is sent as a string, along with the score, the trimmed text and the
        // share types from ShareAccountHelper.
        activity.requestClient.requestPostComment(activity.handler, 0, cookie, appId, version, String.valueOf(activity.source), score, comment, shareTo);
    }
}
