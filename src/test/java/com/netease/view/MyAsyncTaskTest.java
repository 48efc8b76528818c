/*
 * Checks MyAsyncTask's threading contract. doInBackground runs off the main thread, and
 * onPostExecute runs on the main looper only after the work ends. cancel(true) interrupts the
 * worker, and onCancelled runs in place of onPostExecute. A second execute throws
 * IllegalStateException. RecordingTask's two latches let each test see when the worker starts and
 * decide when it finishes.
 */
package com.netease.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyAsyncTaskTest {

	/**
	 * backgroundThread is volatile because the worker thread writes it and the test thread reads
	 * it.
	 */
	static class RecordingTask extends MyAsyncTask<String, Void, String> {
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch started = new CountDownLatch(1);
		volatile Thread backgroundThread;
		Thread resultThread;
		String result;
		boolean posted;
		boolean cancelled;

		@Override
		protected String doInBackground(String... params) {
			backgroundThread = Thread.currentThread();
			started.countDown();
			try {
				// Waits at most 5 s for release. An interrupt from cancel(true) ends the wait
				// early, and the task still returns a value that must then be dropped.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// cancel(true) interrupts the worker
			}
			return params[0] + "!";
		}

		@Override
		protected void onPostExecute(String value) {
			posted = true;
			result = value;
			resultThread = Thread.currentThread();
		}

		@Override
		protected void onCancelled() {
			cancelled = true;
		}
	}

	/**
	 * Pumps the main looper up to 500 times, 10 ms apart (about 5 s), until either callback has
	 * run. The worker posts its result at a moment the test cannot predict.
	 */
	private static void idleUntil(RecordingTask task) throws InterruptedException {
		for (int i = 0; i < 500 && !task.posted && !task.cancelled; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void runsInBackgroundThenPostsResultOnMainLooper() throws Exception {
		RecordingTask task = new RecordingTask();
		task.execute("icon");
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		// Nothing reaches the main thread before the work is done.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(task.posted);
		task.release.countDown();
		idleUntil(task);

		assertTrue(task.posted);
		assertEquals("icon!", task.result);
		assertNotSame(Looper.getMainLooper().getThread(), task.backgroundThread);
		assertEquals(Looper.getMainLooper().getThread(), task.resultThread);
		assertFalse(task.cancelled);
	}

	@Test
	public void cancelSkipsTheResult() throws Exception {
		RecordingTask task = new RecordingTask();
		task.execute("icon");
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		// cancel(true) on a task still running must return true.
		assertTrue(task.cancel(true));
		idleUntil(task);

		assertTrue(task.isCancelled());
		assertTrue(task.cancelled);
		assertFalse(task.posted);
		assertNull(task.result);
	}

	@Test(expected = IllegalStateException.class)
	public void runsOnlyOnce() {
		RecordingTask task = new RecordingTask();
		// Opening the latch first keeps the first run from blocking; the second execute must throw
		// whether or not the first has finished.
		task.release.countDown();
		task.execute("a");
		task.execute("b");
	}
}
