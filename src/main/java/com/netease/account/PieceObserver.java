package com.netease.account;

import android.database.DataSetObserver;

/**
 * Passes a part's data changes on to the MergeAdapter that shows it.
 */
class PieceObserver extends DataSetObserver {

	final MergeAdapter owner;

	PieceObserver(MergeAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.notifyDataSetChanged();
	}

	@Override
	public void onInvalidated() {
		owner.notifyDataSetInvalidated();
	}
}
