/*
 * Cancel button of the quiet-period dialog. It sets the mShowing field inherited from Dialog back
 * to true, undoing a false left by a rejected confirm, so the button's automatic dismiss can close
 * the dialog. A reflection failure is only printed.
 */
package com.netease.apper;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/** “取消”按钮监听 */
class QuietPeriodCancelListener implements  DialogInterface.OnClickListener {

	final QuietPeriodClickListener owner;

	QuietPeriodCancelListener(QuietPeriodClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// 利用反射，设置mShowing的值，让dialog可以手动关闭
			Field field = dialog.getClass().getSuperclass().getDeclaredField(
					"mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
