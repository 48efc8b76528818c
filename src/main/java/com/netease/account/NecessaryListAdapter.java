package com.netease.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.image.cache.BaseImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The must-have list's adapter; its app rows bind as those of CommentListAdapter. The category
 * rows NecessaryListHandler puts before each group hold only "Necessary_List_Title_Key" and show
 * that name as a title.
 */
public class NecessaryListAdapter extends CommentListAdapter {

	private static final String TITLE_KEY = "Necessary_List_Title_Key";

	private final Context context;

	public NecessaryListAdapter(Context context, List data, int resource, String[] from, int[] to,
			BaseImageLoader imageLoader) {
		super(context, data, resource, from, to, imageLoader);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((Map) getItem(position)).containsKey(TITLE_KEY) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return super.getView(position, convertView, parent);
		}
		TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		title.setText(String.valueOf(((Map) getItem(position)).get(TITLE_KEY)));
		return title;
	}
}
