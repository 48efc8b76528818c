/*
 * Runs one of three PersonalCenter list queries, chosen by a numeric type, and posts the map back
 * together with the type and a position the caller supplied.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class PersonalListTask extends Thread {
	final PersonalCenter center;
	/**
	 * Chooses the query in run; it is separate from whoAreU, which becomes the message id.
	 */
	final int type;
	final String userId;
	final String offset;
	final String count;
	final int whoAreU;
	final int position;
	final Handler handler;

	PersonalListTask(PersonalCenter personalcenter, int listType, String userId,
			String offset, String count, int type, int position, Handler handler) {
		super();
		center = personalcenter;
		this.type = listType;
		this.userId = userId;
		this.offset = offset;
		this.count = count;
		whoAreU = type;
		this.position = position;
		this.handler = handler;
	}

	@Override
	public void run() {
		HashMap map = null;
		Bundle data = new Bundle();
		// Values other than 0, 1 and 2 leave map null, and the message is still sent with a null
		// entry. For example, type 1 calls queryFavoriteList with userId, offset and count.
		switch (type) {
		default:
			break;
		case 0:
			map = PersonalCenter.queryDownloadList(center.context,
					userId, offset, count);
			break;
		case 1:
			map = PersonalCenter.queryFavoriteList(center.context,
					userId, offset, count);
			break;
		case 2:
			map = PersonalCenter.queryUpdateList(center.context,
					userId, offset, count);
			break;
		}
		data.putSerializable("personalCenterListBean", map);
		Message msg = new Message();
		msg.what = whoAreU;
		// arg1 and arg2 echo type and position, so one handler can route replies from several
		// lists and rows.
		msg.arg1 = type;
		msg.arg2 = position;
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
