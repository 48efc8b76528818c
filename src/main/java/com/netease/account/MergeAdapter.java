package com.netease.account;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Shows several adapters and single views, in the order they were added, as one list. A single
 * view is one row that cannot be selected or clicked and is never recycled; the adapters' rows
 * keep their own view types, numbered after those of the adapters added before them.
 */
public class MergeAdapter extends BaseAdapter {

	private final ArrayList pieces = new ArrayList();
	private final DataSetObserver observer = new PieceObserver(this);

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	public void addView(View view) {
		pieces.add(view);
		notifyDataSetChanged();
	}

	/**
	 * Drops every adapter and view, leaving an empty list.
	 */
	public void removeAllPieces() {
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i) instanceof ListAdapter) {
				((ListAdapter) pieces.get(i)).unregisterDataSetObserver(observer);
			}
		}
		pieces.clear();
		notifyDataSetChanged();
	}

	public void clear() {
		removeAllPieces();
	}

	private static int countOf(Object piece) {
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < pieces.size(); i++) {
			count += countOf(pieces.get(i));
		}
		return count;
	}

	/**
	 * The index of the piece holding position; offset[0] receives the position within it.
	 */
	private int pieceAt(int position, int[] offset) {
		for (int i = 0; i < pieces.size(); i++) {
			int size = countOf(pieces.get(i));
			if (position < size) {
				offset[0] = position;
				return i;
			}
			position -= size;
		}
		throw new IndexOutOfBoundsException("No row at position " + position + " past the end");
	}

	@Override
	public Object getItem(int position) {
		int[] offset = new int[1];
		Object piece = pieces.get(pieceAt(position, offset));
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getItem(offset[0]) : piece;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int types = 0;
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i) instanceof ListAdapter) {
				types += ((ListAdapter) pieces.get(i)).getViewTypeCount();
			}
		}
		return Math.max(types, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int[] offset = new int[1];
		int index = pieceAt(position, offset);
		Object piece = pieces.get(index);
		if (!(piece instanceof ListAdapter)) {
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		int type = ((ListAdapter) piece).getItemViewType(offset[0]);
		if (type < 0) {
			return type;
		}
		for (int i = 0; i < index; i++) {
			if (pieces.get(i) instanceof ListAdapter) {
				type += ((ListAdapter) pieces.get(i)).getViewTypeCount();
			}
		}
		return type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] offset = new int[1];
		Object piece = pieces.get(pieceAt(position, offset));
		return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(offset[0]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] offset = new int[1];
		Object piece = pieces.get(pieceAt(position, offset));
		if (piece instanceof ListAdapter) {
			return ((ListAdapter) piece).getView(offset[0], convertView, parent);
		}
		return (View) piece;
	}
}
