/*
 * Opens the app detail screen for a tapped search result. It reads the row's backing map from the
 * adapter and copies the id, name, summary and source into the intent. Each is copied as a string,
 * and a missing entry becomes empty. The intent also carries the row button's label and the icon
 * bitmap taken from the row's image view.
 */
package com.netease.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.apper.FinalAppPageActivity;
import com.netease.apper.R;
import com.netease.util.AppKeys;
import com.netease.apper.api.SearchFetcher;
import com.netease.util.ExtraKeys;

import java.util.HashMap;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultListActivity activity;

    ResultItemClickListener(SearchResultListActivity searchResultListActivity) {
        activity = searchResultListActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The adapter's items are cast to HashMap; an item of any other type throws
        // ClassCastException here.
        HashMap map = (HashMap) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(activity, FinalAppPageActivity.class);
        intent.putExtra("softid", map.get(SearchFetcher.keywordId) == null ?
                "" : (map.get(SearchFetcher.keywordId)).toString());


        Button btn = (Button) view.findViewById(R.id.detail_list_item_button);
        CharSequence btntxt = btn.getText();
        intent.putExtra(ExtraKeys.BUTTON_TEXT, btntxt);


        intent.putExtra(AppKeys.NAME, map.get(AppKeys.NAME) == null ?
                "" : (map.get(AppKeys.NAME)).toString());
        intent.putExtra(AppKeys.SUMMARY, map.get(AppKeys.SUMMARY) == null ?
                "" : (map.get(AppKeys.SUMMARY)).toString());

        intent.putExtra(AppKeys.SOURCE, map.get(AppKeys.SOURCE) == null ?
                "" : (map.get(AppKeys.SOURCE)).toString());

        ImageView image = (ImageView) view.findViewById(R.id.detail_list_item_img);
        // The cast assumes the row image currently holds a BitmapDrawable. The bitmap itself
        // travels in the intent extras rather than a reference to it.
        Bitmap temp = ((BitmapDrawable) image.getDrawable()).getBitmap();
        intent.putExtra(AppKeys.ICON, temp);
        activity.startActivity(intent);
    }
}
