/*
 * Background thread that calls PersonalCenter.removePersonalField with the cookie and soft id
 * captured at click time, keeping that call off the UI thread.
 */
package com.netease.apper;

import com.netease.appdetail.PersonalCenter;

class FinalAppPageCancelThread extends Thread {
	final FinalAppPageCancelClickListener outer;
	final String cookie;
	final String softId;

	FinalAppPageCancelThread(FinalAppPageCancelClickListener outer, String cookie, String softId) {
		this.outer = outer;
		this.cookie = cookie;
		this.softId = softId;
	}

	@Override
	public void run() {
		PersonalCenter.removePersonalField(outer.activity, cookie, softId);
	}
}
