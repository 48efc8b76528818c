package com.netease.account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.apper.DownloadRowButtonListener;
import com.netease.apper.R;
import com.netease.view.PercentTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a row of a BaseImageListAdapter. The adapter's ViewValueSetter goes first; what it
 * leaves is bound here: a progress bar gets the download's percent and its "autoid" as tag, a
 * percent label the "dpercenttext" and the whole JSON as tag, a button with JSON as value gets
 * the JSON as tag, a DownloadRowButtonListener and, unless it is Details, the "textcontent"
 * label. Other views that are no text or image view get the value as tag.
 */
class DownloadRowBinder implements android.widget.SimpleAdapter.ViewBinder {

	final BaseImageListAdapter owner;
	/** One listener for every row: it reads all it needs from the button's tag. */
	private final DownloadRowButtonListener buttonListener = new DownloadRowButtonListener();

	DownloadRowBinder(BaseImageListAdapter owner) {
		this.owner = owner;
	}

	private static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (owner.valueSetter != null && owner.valueSetter.bindViewValue(view, data, textRepresentation)) {
			return true;
		}
		if (view instanceof ProgressBar) {
			ProgressBar bar = (ProgressBar) view;
			JSONObject json = parse(textRepresentation);
			if (json != null) {
				bar.setTag(json.optInt("autoid"));
				bar.setProgress(json.optInt("dpercent"));
			}
			if (!owner.progressBars.contains(bar)) {
				owner.progressBars.add(bar);
			}
			return true;
		}
		if (view instanceof PercentTextView) {
			PercentTextView text = (PercentTextView) view;
			JSONObject json = parse(textRepresentation);
			if (json != null) {
				text.setTag(json);
				text.setText(json.optString("dpercenttext"));
			}
			if (!owner.percentTextViews.contains(text)) {
				owner.percentTextViews.add(text);
			}
			return true;
		}
		if (view instanceof Button) {
			JSONObject json = parse(textRepresentation);
			if (json != null) {
				view.setTag(json);
				if (view.getId() != R.id.controller_btn_detail) {
					((Button) view).setText(json.optString("textcontent"));
				}
				view.setOnClickListener(buttonListener);
				return true;
			}
			return false;
		}
		if (!(view instanceof TextView) && !(view instanceof ImageView)) {
			view.setTag(textRepresentation);
			return true;
		}
		return false;
	}
}
