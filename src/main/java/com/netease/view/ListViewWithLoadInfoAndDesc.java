/*
 * Overlays a list, a loading panel, a failure panel and a description text in one RelativeLayout
 * and switches between them by visibility alone. init builds all four children; the list and
 * panels fill the layout and the description spans the width at its own height, so they stack and
 * the show methods choose what is seen. Until a show method runs, the list, loading and failed
 * views are all visible together.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.apper.R;

public class ListViewWithLoadInfoAndDesc extends RelativeLayout{
	
	private ListView listView;
	private LinearLayout loadingView;
	private LinearLayout failedView;
	private TextView descView;
	
	private LayoutInflater inflater;
	
	public ListViewWithLoadInfoAndDesc(Context context) {
		super(context);
		init(context);
	}
	
	public ListViewWithLoadInfoAndDesc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void showList()
	{
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		descView.setVisibility(View.GONE);
	}

	/**
	 * Run by both constructors; each call adds four more children and replaces the field
	 * references.
	 */
	public void init(Context context)
	{
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		listView = new ListView(context);
		addView(listView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// A zero cache hint, that is transparent, lets the background show through while the list
		// scrolls.
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setDivider(context.getResources().getDrawable(R.drawable.list_divider));
		
		loadingView =
			(LinearLayout)inflater.inflate(R.layout.loading_layout, null);
		loadingView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		failedView =
			(LinearLayout)inflater.inflate(R.layout.load_failed_layout, null);
		failedView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addView(failedView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		descView = (TextView)inflater.inflate(R.layout.final_page_comments_desc, null);
		addView(descView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Only the description starts hidden.
		descView.setVisibility(View.GONE);
		
		setGravity(Gravity.TOP);
		// 20 pixels of top padding keep the panel content off the top edge.
		loadingView.setPadding(0, 20, 0, 0);
		failedView.setPadding(0, 20, 0, 0);
	}
	
	/**
	 * Leaves the list as it was, so the loading panel draws over it.
	 */
	public void showLoading()
	{
		loadingView.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
		descView.setVisibility(View.GONE);
	}
	
	/**
	 * Also leaves the list's visibility untouched.
	 */
	public void showFailed()
	{
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
		descView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides only the loading view; the caller then shows the list or the description.
	 */
	public void finishLoading()
	{
		loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * The only method that hides the list as well.
	 */
	public void showDesc()
	{
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		descView.setVisibility(View.VISIBLE);
	}

	public ListView getListView() {
		return listView;
	}

	public LinearLayout getLoadingView() {
		return loadingView;
	}

	public TextView getDescView() {
		return descView;
	}

	public LinearLayout getFailedView() {
		return failedView;
	}

}
