/*
 * Confirm button of the quiet-period dialog. It reads both time pickers and passes the values to
 * saveTimeRange. If they are rejected, it keeps the dialog open and shows a short toast. If
 * accepted, it lets the dialog close, saves the four time fields and push_onoff true, updates the
 * preference summary, and restarts PushService.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.netease.service.PushService;

import java.lang.reflect.Field;

/** “确定”按钮监听 */
class QuietPeriodConfirmListener implements DialogInterface.OnClickListener {

	final QuietPeriodClickListener owner;

	QuietPeriodConfirmListener(QuietPeriodClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int newStartHour = owner.owner.startTimePicker.getCurrentHour();
		int newStartMinute = owner.owner.startTimePicker.getCurrentMinute();
		int newEndHour = owner.owner.endTimePicker.getCurrentHour();
		int newEndMinute = owner.owner.endTimePicker.getCurrentMinute();

		// mShowing is the Dialog field that dismiss checks. Setting it to false makes the button's
		// automatic dismiss do nothing, so the user can correct the times in place.
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField(
					"mShowing");
			field.setAccessible(true);

			// 验证
			if (!owner.owner.saveTimeRange(newStartHour, newStartMinute, newEndHour, newEndMinute)) {
				field.set(dialog, false);
				Toast.makeText(owner.owner, R.string.push_tip_60,
						Toast.LENGTH_SHORT).show();
			} else {
				field.set(dialog, true);// 关闭Dialog
				// 存储时间并重置推送服务！
				owner.owner.preferencesEditor.putInt("startHour",
						owner.owner.startHour);
				owner.owner.preferencesEditor.putInt("startMinute",
						owner.owner.startMinute);
				owner.owner.preferencesEditor.putInt("endHour",
						owner.owner.endHour);
				owner.owner.preferencesEditor.putInt("endMinute",
						owner.owner.endMinute);
				owner.owner.preferencesEditor.commit();
				owner.owner.periodPreference.setSummary(owner.owner
						.formatTimeRange(owner.owner.startHour, owner.owner.startMinute, owner.owner.endHour, owner.owner.endMinute));

				// Turning push on here happens whether or not it was on before, and the restart
				// below runs in either case.
				owner.owner.preferencesEditor.putBoolean("push_onoff",
						true);
				owner.owner.preferencesEditor.commit();
				// 重启推送服务！
				Intent intent = new Intent(owner.owner, PushService.class);
				owner.owner.stopService(intent);
				owner.owner.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
