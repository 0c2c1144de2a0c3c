/*
 * One process-wide cached pool: threads are made on demand, reused while idle, and named
 * aus-worker-1, aus-worker-2 and so on.
 */
package com.privolix.qiuai.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background pool for the app's network and database work.
 */
public class ThreadUtil {

	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "aus-worker-" + (++count));
			// Daemon threads do not keep the JVM from exiting.
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
