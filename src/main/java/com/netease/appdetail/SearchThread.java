/*
 * Worker thread that runs SearchLoader.querySearch with its stored parameters and sends the map to
 * the handler as "search_results" under the what code.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SearchThread extends Thread {

	final Handler handler;
	final String keyword;
	final String scheme;
	final String rom;
	final String resolution;
	final int what;
	final SearchLoader owner;

	SearchThread(SearchLoader owner, String keyword, String scheme, String rom,
			String resolution, int what, Handler handler) {
		this.owner = owner;
		this.keyword = keyword;
		this.scheme = scheme;
		this.rom = rom;
		this.resolution = resolution;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		// A failed search still sends a message, with a null "search_results".
		bundle.putSerializable(
				"search_results",
				SearchLoader.querySearch(owner.context, keyword,
						scheme, rom, resolution));
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
};
