package com.netease.account;

import android.content.Context;

import com.netease.image.cache.BaseImageLoader;

import java.util.List;

/**
 * The must-have list's adapter; its rows bind as those of CommentListAdapter.
 */
public class NecessaryListAdapter extends CommentListAdapter {

	public NecessaryListAdapter(Context context, List data, int resource, String[] from, int[] to,
			BaseImageLoader imageLoader) {
		super(context, data, resource, from, to, imageLoader);
	}
}
