/*
 * Headline banner: an AutoScrollGallery created in onFinishInflate, plus an Indicator found among
 * the inflated children by id, kept in step through onItemSelected. setAdapter hands the adapter
 * to the gallery and selects the adapter's start position. Each selection syncs the indicator
 * count with the adapter's data count, then maps the gallery position through getRealPosition to
 * the dot to highlight. pager exists only after inflation, so the setters need the view to have
 * been inflated from XML first.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.netease.account.GalleryAdapter;
import com.netease.apper.R;
import com.netease.util.NetUtils;

public class HeadlineGallery extends FrameLayout implements AdapterView.OnItemSelectedListener {
	private AutoScrollGallery pager;
	private Indicator indicator;
	private GalleryAdapter adapter;

	public HeadlineGallery(Context context) {
		super(context);
	}

	public HeadlineGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadlineGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		pager.setOnItemClickListener(l);
	}

	public void setAdapter(GalleryAdapter adapter) {
		this.adapter = adapter;
		pager.setAdapter(adapter);
		if (adapter != null) {
			pager.setSelection(this.adapter.getStartPosition(0));
		}
	}

	public void setAutoScroll(boolean b) {
		if (pager != null)
			pager.setAutoScroll(b);
	}

	public void setAutoPlay(boolean b) {
		setAutoScroll(b);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pager = new AutoScrollGallery(this, getContext());
		pager.setOnItemSelectedListener(this);
		int w = NetUtils.getScreenWidth(this.getContext());
		// Height keeps a 170:480 ratio to screen width; a 720-pixel screen gives 170*720/480 =
		// 255.
		int h = 170 * w / 480;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, h);
		// Index 0 puts the gallery first in draw order, beneath the indicator and the other
		// inflated children.
		addView(pager, 0, params);

		indicator = (Indicator) findViewById(R.id.headline_indicator);

	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		int adapterDataCount = adapter.getDataCount();
		// Calling setCount only when the count differs avoids its reset of the selected index on
		// every selection.
		if (indicator.getCount() != adapterDataCount) {
			indicator.setCount(adapterDataCount);
		}
		int realPos = adapter.getRealPosition(position);
		indicator.setSelectedIndex(realPos);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
