package com.netease.view;

/**
 * Base of the image tasks that take url strings and hand back an untyped result. Executing with
 * strings passes them on as a String[], which the subclasses' doInBackground casts to.
 */
public abstract class BackgroundTask extends MyAsyncTask<Object, Object, Object> {

	public final BackgroundTask execute(String... params) {
		super.execute((Object[]) params);
		return this;
	}
}
