package com.netease.view;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs the task's worker and, once it is done, posts the outcome to InternalHandler: what 1 with
 * the result, or what 3 when the task was cancelled (its onPostExecute is then not called).
 */
class TaskFuture extends FutureTask {

	final MyAsyncTask owner;

	TaskFuture(MyAsyncTask owner, WorkerBase worker) {
		super(worker);
		this.owner = owner;
	}

	@Override
	protected void done() {
		Object result = null;
		try {
			result = get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			MyAsyncTask.handler.obtainMessage(3, new TaskMessage(owner, (Object[]) null)).sendToTarget();
			return;
		}
		MyAsyncTask.handler.obtainMessage(1, new TaskMessage(owner, result)).sendToTarget();
	}
}
