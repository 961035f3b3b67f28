/*
 * Reports the free and total size of the data partition in whole megabytes. Each call asks StatFs
 * afresh, and callers share one instance that is made on the first getInstance call.
 */
package com.game.core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage figures for the game, in megabytes, of the storage that holds the app's data.
 */
public class ApiForCocos2d {

	private static final long MB = 1024 * 1024;
	private static ApiForCocos2d instance;

	public static ApiForCocos2d getInstance() {
		if (instance == null) {
			instance = new ApiForCocos2d();
		}
		return instance;
	}

	// 可用空间 (MB): what the app itself may still use
	public long freeSpace() {
		// getAvailableBytes counts only the blocks the app may use, so it can be lower than the
		// free bytes. The integer division drops any part megabyte, so 1,048,575 bytes gives 0.
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / MB;
	}

	// 总空间 (MB)
	public long totalSpace() {
		return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / MB;
	}
}
