/*
 * Runs EventStats.initStats on a background thread, using the application context of the owner's
 * activity.
 */
package com.netease.apper.base;

import com.netease.util.EventStats;

class ClearCacheThread extends Thread {
	final ExitConfirmListener owner;
	
	ClearCacheThread(ExitConfirmListener owner){
		this.owner = owner;
	}
	@Override
	public void run(){
		EventStats.initStats(owner.activity.getApplicationContext());
	}
}
