/*
 * Sets adDisplayed, opens the main tab screen and finishes the welcome screen, so Back does not
 * return to it.
 */
package com.netease.apper;

import android.content.Intent;

class WelcomeNavigateTask implements Runnable {
	final Welcome welcome;

	WelcomeNavigateTask(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void run() {
		welcome.adDisplayed = true;
		Intent intent = new Intent(welcome, MainTabActivity.class);

		welcome.startActivity(intent);
		welcome.finish();
	}
}
