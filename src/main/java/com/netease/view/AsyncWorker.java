/*
 * Callable body for MyAsyncTask: drops the pool thread to background priority (10), then runs
 * doInBackground with the stored params.
 */
package com.netease.view;

import android.os.Process;

class AsyncWorker extends WorkerBase {

	final MyAsyncTask owner;

	AsyncWorker(MyAsyncTask task) {
		super();
		owner = task;
	}

	@Override
	public Object call() {
		Process.setThreadPriority(10);
		return owner.doInBackground(super.params);
	}
}
