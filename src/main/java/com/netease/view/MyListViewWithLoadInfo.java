/*
 * Holds a MyListView inside a RelativeLayout and builds loading and failure panels inside a
 * separate FrameLayout. Only the list is added to this layout; the container is reachable through
 * getContainer, and where it is shown is left to the caller. The show and hide methods toggle the
 * two panels' visibility and never touch the list.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.apper.R;

public class MyListViewWithLoadInfo extends RelativeLayout{
	
	private MyListView listView;
	private LinearLayout loadingView;
	private LinearLayout failedView;
	private FrameLayout container;
	
	private LayoutInflater inflater;
	
	public MyListViewWithLoadInfo(Context context) {
		super(context);
		init(context);
	}
	
	public MyListViewWithLoadInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Run by both constructors; each call builds a fresh list, panels and container and adds
	 * another list to this layout.
	 */
	public void init(Context context)
	{
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		listView = new MyListView(context);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setDivider(context.getResources().getDrawable(R.drawable.list_divider));
		
		loadingView =
			(LinearLayout)inflater.inflate(R.layout.loading_layout, null);
		
		failedView = 
			(LinearLayout)inflater.inflate(R.layout.load_failed_layout, null);
		
		// Both panels start visible inside the container until a show or hide method runs.
		container = new FrameLayout(context);
		container.addView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		container.addView(failedView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		addView(listView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}
	
	public void showLoading()
	{
		loadingView.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides both panels; nothing here changes the list.
	 */
	public void hideStatus()
	{
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
	}
	
	public void showFailed()
	{
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
	}

	public MyListView getListView() {
		return listView;
	}

	public LinearLayout getLoadingView() {
		return loadingView;
	}

	public LinearLayout getFailedView() {
		return failedView;
	}

	public FrameLayout getContainer() {
		return container;
	}

}
