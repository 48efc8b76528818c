package com.netease.account;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.netease.view.PercentTextView;

import java.util.List;
import java.util.Vector;

/**
 * A SimpleAdapter over maps whose image views are filled by displayImage, with the url as value.
 * Progress bars and percent labels are bound from the row's download JSON and kept, so the
 * screen can update them while the download runs.
 */
public abstract class BaseImageListAdapter extends SimpleAdapter {

	/** The count label of the section this adapter fills. */
	protected final TextView countView;
	final Vector<ProgressBar> progressBars = new Vector<ProgressBar>();
	final Vector<PercentTextView> percentTextViews = new Vector<PercentTextView>();
	ViewValueSetter valueSetter;

	public BaseImageListAdapter(Context context, List data, int resource, String[] from, int[] to,
			TextView countView) {
		super(context, data, resource, from, to);
		this.countView = countView;
		super.setViewBinder(new DownloadRowBinder(this));
	}

	public abstract void displayImage(ImageView v, String url);

	@Override
	public void setViewImage(ImageView v, String value) {
		displayImage(v, value);
	}
}
