/*
 * Reads the stored soft ids for one APP category on its own thread and posts them back through a
 * Handler. IndexDataLoader.startAllSoftLoad creates and starts it.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.apper.APP;
import com.netease.db.DownloadDao;

import java.util.ArrayList;

final class AllSoftTask extends Thread {
	final APP category;
	/**
	 * Copied into Message.what so the receiving Handler can tell this result apart from the other
	 * messages it handles.
	 */
	final int whoAreU;
	final Handler handler;

	AllSoftTask(APP app, int type, Handler handler) {
		super();
		category = app;
		whoAreU = type;
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList datas = DownloadDao.getSoftIds(category);
		Bundle bundle = new Bundle();
		// The DAO's list goes into the Bundle as is, with no null or empty check.
		bundle.putSerializable("allSoftIdinDB", datas);
		Message message = new Message();
		message.what = this.whoAreU;
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
