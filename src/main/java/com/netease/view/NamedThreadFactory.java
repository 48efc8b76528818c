/*
 * Gives each pool thread the name "MyAsyncTask #n", where an atomic counter starting at 1 hands
 * concurrent calls distinct numbers.
 */
package com.netease.view;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

	private final AtomicInteger threadNumber = new AtomicInteger(1);

	NamedThreadFactory() {
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, (new StringBuilder()).append(
				"MyAsyncTask #").append(threadNumber.getAndIncrement())
				.toString());
	}
}
