/*
 * Handles two kinds of results for the comments screen. Message 0 is the reply to a posted
 * comment, and message 1 carries the user's earlier comment and score for this app. For a post, it
 * shows a toast for each part that failed, then finishes with RESULT_OK and hands the reply bundle
 * back for FinalAppPageActivity. For earlier values, it fills the text box and rating bar and sets
 * activity.comments and activity.score, which CommentExitClickListener later compares against.
 */
package com.netease.apper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

class CommentResultHandler extends Handler
{
    final FinalAppPageCommentsActivity activity;

    CommentResultHandler(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        // The progress dialog shown on submit is closed before any outcome is handled.
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();

        String result;
        String comment;
        String wantOrOwn;
        String score;
        Bundle data = null;
        
        switch (msg.what)
        {
        case 0:
            data = msg.getData();
            
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.putAll((HashMap<String, Object>)data.getSerializable("postCommentMap"));
            
            // A missing result reads as empty, but a missing comment, wantOrOwn or score reads as
            // "failed", so each missing part produces a failure toast.
            result = map.get("result") == null ? "" : map.get("result").toString();
            comment = map.get("comment") == null ? "failed" : map.get("comment").toString();
            wantOrOwn = map.get("wantOrOwn") == null ? "failed" : map.get("wantOrOwn").toString();
            score = map.get("score") == null ? "failed" : map.get("score").toString();
            
            boolean on_want = false;
            
            if (activity.source == 4)
            {
                on_want = true;
            }

            // A "fast" result only shows a toast and returns without finishing, so the user stays
            // on the screen.
            if (result.equals("fast"))
            {
                Toast.makeText(activity, R.string.comments_page_fast_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            
            if (comment.equals("failed"))
            {
                Toast.makeText(activity, R.string.comments_page_comment_failed, Toast.LENGTH_SHORT).show();
            }
            
            if (wantOrOwn.equals("failed"))
            {
                int string = on_want ? R.string.comments_page_iwant_failed : R.string.comments_page_ihave_failed;
                Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
            }
            
            if (score.equals("failed"))
            {
                Toast.makeText(activity, R.string.comments_page_igrade_failed, Toast.LENGTH_SHORT).show();
            }

            // The reply bundle itself, with i_want added, becomes the result extras.
            data.putBoolean("i_want", on_want);
            
            Intent intent = new Intent(activity, FinalAppPageActivity.class);
            intent.putExtras(data);
            
            activity.setResult(Activity.RESULT_OK, intent); 
            activity.finish();
            break;
            
        case 1:
            data = msg.getData();
            
            @SuppressWarnings("unchecked")
            HashMap<String, String> myCommentMap = (HashMap<String, String>)data.getSerializable("myCommentMap");
            @SuppressWarnings("unchecked")
            HashMap<String, Object> myScoreMap = (HashMap<String, Object>)data.getSerializable("myScoreMap");
            
            if (myCommentMap != null)
            {
                activity.comments = myCommentMap.get("content") == null ? "" : myCommentMap.get("content").toString();
                activity.score = myCommentMap.get("score") == null ? "0" : myCommentMap.get("score").toString();
                
                if (!activity.comments.equals(""))
                    activity.commentEdit.setText(activity.comments);
                
                // A nonzero score in myCommentMap settles the rating, and the break skips
                // myScoreMap; for example, content "ok" with score "4" sets the text and 4 stars.
                // A score of "0" falls through so that myScoreMap can supply it.
                if (!activity.score.equals("0"))
                {
                    activity.ratingBar.setRating(Float.parseFloat(activity.score));
                    break;
                }
            }
            
            if (myScoreMap != null)
            {
                activity.score = myScoreMap.get("score") == null ? "0" : myScoreMap.get("score").toString();
                
                if (!activity.score.equals("0"))
                    activity.ratingBar.setRating(Float.parseFloat(activity.score));
            }
            break;
        }
    }
}
