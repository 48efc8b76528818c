/*
 * Applies background results to SearchActivity's views on the handler's thread. Message 1, sent by
 * HotWordsThread and setPage, fills the page at pageIndex from hotWords and starts a fresh slide
 * animation on each of the ten texts. Message 2, sent by SuggestThread with the suggestion list in
 * obj, refreshes the suggestion list view.
 */
package com.netease.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;

import com.netease.apper.R;

import java.util.ArrayList;

class SearchHandler extends Handler {

    final SearchActivity activity;

    SearchHandler(SearchActivity searchactivity) {
        super();
        activity = searchactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 1:
            // Show the current page of hot words and animate them in
            activity.fillPage(activity.hotWords, activity.pageIndex);
            TranslateAnimation atranslateanimation[] = activity.createAnimations();
            activity.resultText1.startAnimation(atranslateanimation[0]);
            activity.resultText2.startAnimation(atranslateanimation[1]);
            activity.resultText3.startAnimation(atranslateanimation[2]);
            activity.resultText4.startAnimation(atranslateanimation[3]);
            activity.resultText5.startAnimation(atranslateanimation[4]);
            activity.resultText6.startAnimation(atranslateanimation[5]);
            activity.resultText7.startAnimation(atranslateanimation[6]);
            activity.resultText8.startAnimation(atranslateanimation[7]);
            activity.resultText9.startAnimation(atranslateanimation[8]);
            activity.resultText10.startAnimation(atranslateanimation[9]);
            break;
        case 2:
            // Show the suggestion list
            activity.suggestions.clear();
            activity.suggestions.addAll((ArrayList) message.obj);
            if (activity.suggestions.size() > 0)
            {
                activity.suggestList.setVisibility(View.VISIBLE);
                // The adapter is built on the first non-empty result and reused afterwards.
                if (activity.suggestAdapter == null)
                {
                    activity.suggestAdapter = new ArrayAdapter(activity, R.layout.search_suggest_listview_item, activity.suggestions);
                    activity.suggestList.setAdapter(activity.suggestAdapter);
                } else
                {
                    activity.suggestAdapter.notifyDataSetChanged();
                }
                // searchText follows the current lastInput whenever suggestions are shown.
                activity.searchText = activity.lastInput.toString();
            } else
            {
                // An empty result hides the list; the adapter's list was already emptied above.
                activity.suggestList.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }
}
