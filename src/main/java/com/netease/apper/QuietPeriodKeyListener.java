/*
 * Key listener for the quiet-period dialog. On back, it sets mShowing to true so dismiss really
 * closes the dialog, even after a rejected confirm left the field false. It returns true for every
 * key, so the dialog's default key handling never runs.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

/** back键监听 */
class QuietPeriodKeyListener implements  DialogInterface.OnKeyListener {

	final QuietPeriodClickListener owner;

	QuietPeriodKeyListener(QuietPeriodClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
