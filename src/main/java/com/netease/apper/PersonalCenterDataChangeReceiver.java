/*
 * Redraws the "had" list on any broadcast this receiver gets; the intent's action and extras are
 * ignored.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalCenterDataChangeReceiver extends BroadcastReceiver {
		
			final PersonalCenterActivity activity;
		
			PersonalCenterDataChangeReceiver(PersonalCenterActivity activity) {
					this.activity = activity;
				}

			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast that arrives before the adapter exists is ignored.
				if (activity.iHadAdapter != null) {
					activity.iHadAdapter.notifyDataSetChanged();
				}
			}
			
		}
