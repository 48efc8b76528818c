/*
 * Background thread that calls PersonalCenter.updatePersonalField with the cookie and soft id
 * captured when the wanted mark was cleared.
 */
package com.netease.apper;

import com.netease.appdetail.PersonalCenter;

class FinalAppPageWantThread extends Thread {
	final FinalAppPageWantClickListener outer;
	final String cookie;
	final String softId;

	FinalAppPageWantThread(FinalAppPageWantClickListener outer, String cookie, String softId) {
		this.outer = outer;
		this.cookie = cookie;
		this.softId = softId;
	}

	@Override
	public void run() {
		PersonalCenter.updatePersonalField(outer.activity, cookie, softId);
	}
}
