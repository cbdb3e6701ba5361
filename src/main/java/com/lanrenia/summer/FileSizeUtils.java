/*
 * Reports storage and RAM sizes in bytes and formats byte counts as short strings with a B, K, M
 * or G suffix. Storage figures come from StatFs on the data directory or the external storage
 * directory. Total RAM comes from /proc/meminfo and free RAM from ActivityManager. The external
 * storage methods return -1 when the medium is not mounted.
 */
package com.lanrenia.summer;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtils {
	private static final int ERROR =-1;

	private static  DecimalFormat fileIntegerFormat = new DecimalFormat( "#0" );
	private static  DecimalFormat fileDecimalFormat = new DecimalFormat( "#0.#" );


	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static long getAvailableInternalStarageSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// From API 18 StatFs reports bytes directly; older versions only give block counts, so the
		// size is blocks times block size, for example 1000 free blocks of 4096 bytes give
		// 4,096,000.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return stat.getAvailableBytes();
		}
		long blockSize = stat.getBlockSize();
		long availBlocks = stat.getAvailableBlocks();
		return availBlocks * blockSize;
	}

	public static long getTotalInternalMemorySize() {

		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availBlocks = stat.getAvailableBlocks();
			return availBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/*
     * Reads the total RAM from /proc/meminfo.
     *
     * @return long type memory size.
     */
	public static long getTotalMemorySize(Context context) {
		String memInfoPath = "/proc/meminfo";
		String memTotalLine;
		int totalRAM = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(fileReader, 2048);
			// Only the first line is read, and stripping every non-digit turns "MemTotal: 3900000
			// kB" into 3900000, a count of kilobytes.
			memTotalLine = reader.readLine();
			memTotalLine = memTotalLine.substring(memTotalLine.indexOf("MemTotal:"));
			reader.close();
			totalRAM = Integer.parseInt(memTotalLine.replaceAll("\\D+", ""));
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		// Multiplying by 1024L does the math in long: 3,900,000 kB times 1024 is 3,993,600,000
		// bytes, beyond the int range.
		return totalRAM * 1024L;

	}

	/**
	 * @param context
	 * @return long type memory size
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	public static String formatFileSize(long fileSize, boolean isInteger) {
		DecimalFormat df = isInteger ? fileIntegerFormat:fileDecimalFormat;
		String fileSizeString = "";
		// Sizes below 1024 bytes get a B suffix, but zero skips that branch and falls into the K
		// branch, so 0 prints as "0K"; 1536 bytes prints "1.5K" with the decimal format.
		if (fileSize < 1024 && fileSize > 0) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024.0) + "K";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
