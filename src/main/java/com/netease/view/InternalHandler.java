/*
 * Delivers a TaskMessage to its task on this handler's thread: 1 finishes with data[0], 2 reports
 * progress, 3 cancels; other codes are ignored.
 */
package com.netease.view;

import android.os.Handler;
import android.os.Message;

class InternalHandler extends Handler {

	@Override
	public void handleMessage(Message message) {
		TaskMessage taskMessage = (TaskMessage) message.obj;
		switch (message.what) {
		default:
			break;

		case 1:
			taskMessage.task.finish(taskMessage.data[0]);
			break;

		case 2:
			taskMessage.task.onProgressUpdate(taskMessage.data);
			break;

		case 3:
			taskMessage.task.onCancelled();
			break;
		}
	}
}
