/*
 * Exercises MergeAdapter, which chains single views and whole adapters into one list: each merged
 * position is mapped to the piece holding it, each adapter's view types are shifted past those of
 * earlier pieces, and a change in a piece is passed on to the merged list's observers.
 */
package com.netease.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MergeAdapterTest {

	/** Rows alternate between two view types. */
	static class TwoTypeAdapter extends BaseAdapter {
		final Context context;
		/**
		 * Not final, so the change test can grow it before notifying.
		 */
		int count;

		TwoTypeAdapter(Context context, int count) {
			this.context = context;
			this.count = count;
		}

		public int getCount() { return count; }
		public Object getItem(int position) { return "row" + position; }
		public long getItemId(int position) { return position; }
		@Override public int getViewTypeCount() { return 2; }
		/**
		 * Even positions are type 0 and odd ones type 1, so the shifted merged types can be
		 * traced.
		 */
		@Override public int getItemViewType(int position) { return position % 2; }
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(context);
			view.setText((String) getItem(position));
			return view;
		}
	}

	@Test
	public void mapsPositionsAndViewTypesAcrossParts() {
		Context context = RuntimeEnvironment.getApplication();
		View header = new View(context);
		View footer = new View(context);
		ArrayAdapter<String> first = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b")));
		TwoTypeAdapter second = new TwoTypeAdapter(context, 3);

		MergeAdapter merge = new MergeAdapter();
		merge.addView(header);
		merge.addAdapter(first);
		merge.addAdapter(second);
		merge.addView(footer);

		// header, a, b, row0, row1, row2, footer
		assertEquals(7, merge.getCount());
		assertSame(header, merge.getItem(0));
		assertEquals("a", merge.getItem(1));
		assertEquals("b", merge.getItem(2));
		// Position 3 is the second adapter's position 0: 3 minus the header's one row minus the
		// first adapter's two rows.
		assertEquals("row0", merge.getItem(3));
		assertEquals("row2", merge.getItem(5));
		assertSame(footer, merge.getItem(6));

		// The second adapter's types come after the first adapter's single type.
		assertEquals(3, merge.getViewTypeCount());
		// Position 1 is "a" with the first adapter's only type, 0; position 3 is row0, inner type
		// 0 shifted by 1 to 1; position 4 is row1, inner type 1 shifted to 2.
		assertEquals(0, merge.getItemViewType(1));
		assertEquals(1, merge.getItemViewType(3));
		assertEquals(2, merge.getItemViewType(4));
		// A single view reports the ignore type, so the list does not recycle it for other rows.
		assertEquals(AdapterView.ITEM_VIEW_TYPE_IGNORE, merge.getItemViewType(0));

		// Single views are shown as they are and cannot be clicked; adapter rows can.
		assertSame(footer, merge.getView(6, null, null));
		// This view comes from the second adapter's getView at its position 1.
		assertEquals("row1", ((TextView) merge.getView(4, null, null)).getText().toString());
		assertFalse(merge.isEnabled(0));
		assertTrue(merge.isEnabled(2));
	}

	@Test
	public void followsChangesOfItsPartsAndEmpties() {
		Context context = RuntimeEnvironment.getApplication();
		TwoTypeAdapter part = new TwoTypeAdapter(context, 1);
		MergeAdapter merge = new MergeAdapter();
		merge.addAdapter(part);
		final int[] changes = new int[1];
		merge.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});

		// The part grows and notifies; the merged list reports one change and recounts its rows
		// from the part.
		part.count = 4;
		part.notifyDataSetChanged();
		assertEquals(1, changes[0]);
		assertEquals(4, merge.getCount());

		merge.removeAllPieces();
		assertEquals(0, merge.getCount());
		// A removed part no longer reaches the merged list.
		part.notifyDataSetChanged();
		// Exactly one more change is counted across the removal and the part's later notify
		// together.
		assertEquals(2, changes[0]);
	}

	@Test(expected = IndexOutOfBoundsException.class)
	public void positionPastTheEndFails() {
		// One view fills only position 0, so position 1 is past the end.
		MergeAdapter merge = new MergeAdapter();
		merge.addView(new View(RuntimeEnvironment.getApplication()));
		merge.getItem(1);
	}
}
