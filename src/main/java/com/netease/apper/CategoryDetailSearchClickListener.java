/*
 * Opens the search screen from the category page with a plain explicit intent that carries no
 * extras, so nothing about the current category is passed along.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

import com.netease.search.SearchActivity;

/**
 * 打开搜索页
 */
class CategoryDetailSearchClickListener implements View.OnClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailSearchClickListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchActivity.class);
		activity.startActivity(intent);
	}
}
