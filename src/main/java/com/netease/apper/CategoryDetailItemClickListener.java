/*
 * Opens the app detail page for a tapped list row. The row's cursor supplies the id, size, version
 * and package name strings. The row view supplies the button's current text and the icon bitmap.
 * All of these travel as intent extras.
 */
package com.netease.apper;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.util.ExtraKeys;
import com.netease.db.CategoryContract;
import com.netease.util.AppKeys;

/**
 * 点击跳到应用详情页
 */
class CategoryDetailItemClickListener implements AdapterView.OnItemClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailItemClickListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try {
			Cursor cursorTmp = (Cursor) parent.getItemAtPosition(pos);
			if (cursorTmp == null || cursorTmp.getCount() == 0) {
				return;
			}

			// Each column lookup falls back to an empty string when the cursor lacks that column,
			// so a projection without it still opens the page with a blank extra.
			String softId = cursorTmp.getColumnIndex(CategoryContract.autoIdColumn) == -1 ? ""
					: cursorTmp.getString(cursorTmp.getColumnIndex(CategoryContract.autoIdColumn));
			String softSize = cursorTmp.getColumnIndex(CategoryContract.textContentColumn) == -1 ? ""
					: cursorTmp.getString(cursorTmp.getColumnIndex(CategoryContract.textContentColumn));
			String version = cursorTmp.getColumnIndex(CategoryContract.progressColumn) == -1 ? ""
					: cursorTmp.getString(cursorTmp.getColumnIndex(CategoryContract.progressColumn));
			String packageName = cursorTmp.getColumnIndex(CategoryContract.nameColumn) == -1 ? ""
					: cursorTmp.getString(cursorTmp.getColumnIndex(CategoryContract.nameColumn));

			Intent intent = new Intent(activity, FinalAppPageActivity.class);
			intent.putExtra("softid", softId);
			intent.putExtra(AppKeys.BUTTON_TEXT, ((Button) view.findViewById(R.id.detail_list_item_button)).getText());
			intent.putExtra(ExtraKeys.SIZE, softSize);
			intent.putExtra(ExtraKeys.VERSION, version);
			intent.putExtra(ExtraKeys.PACKAGE_NAME, packageName);

			// The icon drawable must be a BitmapDrawable; any other type, or a missing view,
			// throws, and the catch below swallows it, so nothing opens.
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.detail_list_item_img)).getDrawable()).getBitmap();
			intent.putExtra(ExtraKeys.ICON, bitmap);

			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
