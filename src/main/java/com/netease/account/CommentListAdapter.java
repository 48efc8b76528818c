package com.netease.account;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.netease.image.cache.BaseImageLoader;

import java.util.List;

/**
 * The list adapter of the comment, ranking, category, search, recommend, topic and personal
 * lists: each row is a map whose values under from[i] go to the view to[i]. Image views get
 * their value as a url through the loader; a ViewValueSetter, when set, binds a value first and
 * leaves to the adapter whatever it does not bind.
 */
public class CommentListAdapter extends SimpleAdapter {

	private final BaseImageLoader imageLoader;

	public CommentListAdapter(Context context, List data, int resource, String[] from, int[] to,
			BaseImageLoader imageLoader) {
		super(context, data, resource, from, to);
		this.imageLoader = imageLoader;
	}

	public void setViewBinder(ViewValueSetter setter) {
		super.setViewBinder(setter == null ? null : new ValueSetterBinder(setter));
	}

	public void setValueBinder(ViewValueSetter setter) {
		setViewBinder(setter);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		imageLoader.displayImage(value, v);
	}
}
