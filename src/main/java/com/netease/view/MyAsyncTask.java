/*
 * One-shot background task run on a shared thread pool. execute checks the status, calls
 * onPreExecute on the caller's thread, stores params in the AsyncWorker and submits the
 * FutureTask, after which the worker calls doInBackground on a pool thread. The static
 * InternalHandler calls finish, onProgressUpdate and onCancelled on its own thread when given a
 * TaskMessage.
 */
package com.netease.view;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class MyAsyncTask<Params, Progress, Result> {

	private final static BlockingQueue workQueue = new LinkedBlockingQueue(5);
	private final static ThreadFactory threadFactory = new NamedThreadFactory();
	/**
	 * 5 core threads run first, then up to 5 tasks wait in the queue, then extra threads start up
	 * to 25, idle extras ending after 5 seconds. With 25 busy and 5 queued, a 31st submission
	 * silently drops the oldest queued task.
	 */
	private final static ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 25, 5L, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
	private volatile TaskStatus status = TaskStatus.PENDING;
	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that initialises
	 * this class, and the task callbacks run there.
	 */
	static final InternalHandler handler = new InternalHandler();

	private final WorkerBase worker = new AsyncWorker(this);
	private final FutureTask future = new TaskFuture(this, worker);

	void finish(Result obj) {
		// A cancelled task gets null in onPostExecute; status becomes FINISHED only afterwards.
		onPostExecute(isCancelled() ? null : obj);
		status = TaskStatus.FINISHED;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onCancelled() {
	}

	protected void onPostExecute(Result obj) {
	}

	public final boolean cancel(boolean flag) {
		return future.cancel(flag);
	}

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
		if (status != TaskStatus.PENDING) {
			 switch(status)
			{
			default:
				break;
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed (a task can be executed only once)");
			}
		}
		status = TaskStatus.RUNNING;
		onPreExecute();
		worker.params = params;
		executor.execute(future);
		return this;
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}
}
