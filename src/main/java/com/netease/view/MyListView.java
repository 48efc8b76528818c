package com.netease.view;

import android.content.Context;
import android.widget.ListView;

/**
 * The plain list that FinalPageDetailLayout and MyListViewWithLoadInfo create in code.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}
}
