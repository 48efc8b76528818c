/*
 * Lays a loading panel and a load-failed panel over a plain ListView, each filling the whole view,
 * and shows the load state by toggling only the panels. showList hides both panels, while
 * showLoading and showFailed show one and hide the other. The list's own visibility is never
 * changed. The remaining public methods are alternative names that forward to these three.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.apper.R;

public class ListViewWithLoadInfo extends RelativeLayout {
	private ListView listView;
	private LinearLayout loadingView;
	private LinearLayout failedView;
	private LayoutInflater inflater;
	
	public ListViewWithLoadInfo(Context context) {
		super(context);
		init(context);
	}

	public ListViewWithLoadInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The list stays visible in every state; it is uncovered once both panels are hidden.
	 */
	public void showList(){
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
	}
	/**
	 * The panels are added after the list and so drawn over it; inflating with a null parent drops
	 * the layouts' root params in favour of the MATCH_PARENT ones given here.
	 */
	public void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = new ListView(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(listView, params);
		listView.setCacheColorHint(0);
		listView.setDivider(context.getResources().getDrawable(R.drawable.list_divider));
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
		loadingView.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
	}

	public void showFailed() {
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
	}

	/**
	 * hideLoading, stopLoading and onLoadFinished all end in showList, so they also hide a failed
	 * panel.
	 */
	public void hideLoading() {
		showList();
	}

	public void stopLoading() {
		showList();
	}

	public void showFailedView() {
		showFailed();
	}

	public void onLoadStart() {
		showLoading();
	}

	public void onLoadFinished() {
		showList();
	}

	public void onLoadFailed() {
		showFailed();
	}

	public ListView getListView() {
		return listView;
	}

	public LinearLayout getLoadingView() {
		return loadingView;
	}

	public LinearLayout getFailedView() {
		return failedView;
	}
}
