/*
 * Stacks a MyListView, a loading panel and a load-failed panel, each filling the whole view, and
 * switches between them by visibility. init builds all three from either constructor. showList,
 * showLoading and showFailed each leave exactly one of them visible, while finishLoading hides
 * only the loading panel. Callers reach the views through the getters to fill or wire them.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.apper.R;

public class FinalPageDetailLayout extends RelativeLayout {
	private MyListView listView;
	private LinearLayout loadingView;
	private LinearLayout failedView;
	private LayoutInflater inflater;

	public FinalPageDetailLayout(Context context) {
		super(context);
		init(context);
	}

	public FinalPageDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void showList() {
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
	}

	/**
	 * The panels are added after the list, so when visible they are drawn over it; each call adds
	 * a further set of three children.
	 */
	public void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = new com.netease.view.MyListView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(listView, params);
		// A cache color hint of 0 (transparent) stops the list from painting a solid background
		// while scrolling, so what lies behind stays visible.
		listView.setCacheColorHint(0);
		listView.setDivider(context.getResources().getDrawable(
				R.drawable.list_divider));
		// Inflated with no parent, the layouts' own root params are dropped in favour of the
		// MATCH_PARENT params given to addView.
		loadingView = (LinearLayout) inflater.inflate(R.layout.loading_layout,
				null);
		addView(loadingView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		failedView = (LinearLayout) inflater.inflate(
				R.layout.load_failed_layout, null);
		addView(failedView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void showLoading() {
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
	}

	public void showFailed() {
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the loading view only: a failed view shown before stays (the comments reply comes
	 * after the detail, even when the detail failed).
	 */
	public void finishLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * The loading view, shown over the top of the page until the detail arrives.
	 */
	public LinearLayout getTopPanel() {
		return loadingView;
	}

	/**
	 * The failed view, which holds the refresh button.
	 */
	public LinearLayout getErrorPanel() {
		return failedView;
	}

	public MyListView getListView() {
		return listView;
	}

	/**
	 * Same object as getTopPanel; likewise getFailedView returns the same view as getErrorPanel.
	 */
	public LinearLayout getLoadingView() {
		return loadingView;
	}

	public LinearLayout getFailedView() {
		return failedView;
	}
}
