/*
 * A lazily created singleton that wraps one worker thread; jobs run in the order they were passed
 * to execute.
 */
package com.galmeto.kkcommon.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work (database writes, file and cache jobs) one job at a time, in order, off
 * the main thread.
 */
public class BackgroundExecutor {
	private static BackgroundExecutor instance;
	/**
	 * Never shut down, so its thread lives as long as the process.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized BackgroundExecutor getInstance() {
		if (instance == null) {
			instance = new BackgroundExecutor();
		}
		return instance;
	}

	public void execute(Runnable job) {
		executor.execute(job);
	}
}
