/*
 * Refreshes the personal center profile whenever the observed content changes. The Handler given
 * to the constructor decides which thread onChange runs on.
 */
package com.netease.apper;

import android.database.ContentObserver;
import android.os.Handler;

/** 内容变化处理 */
	class PersonalCenterContentObserver extends ContentObserver {
		
		final PersonalCenterActivity activity;
		
		public PersonalCenterContentObserver(PersonalCenterActivity activity, Handler handler) {
			super(handler);
			this.activity = activity;
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			activity.refreshProfile();
		}
		
	}
