package com.cybetra.tools;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's cache: its internal and external cache folders and the image loader's disk cache,
 * which WelcomeAct may put beside them or on the SD card. Settings shows their size and clears
 * them; preferences, databases and saved pictures are left alone.
 */
public class DataCleanManager {

	/**
	 * @return the cache size as text, e.g. "0.00KB", "1.25MB"
	 */
	public static String getApplicationSize(Context context) {
		long size = 0;
		for (File dir : getCacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return getFormatSize(size);
	}

	public static void cleanApplicationData(Context context) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		for (File dir : getCacheDirs(context)) {
			deleteContents(dir);
		}
	}

	private static List<File> getCacheDirs(Context context) {
		List<File> dirs = new ArrayList<File>();
		dirs.add(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			dirs.add(external);
		}
		if (ImageLoader.getInstance().isInited()) {
			File image = ImageLoader.getInstance().getDiskCache().getDirectory();
			// Not counted twice when it lies inside one of the cache folders
			if (image != null && !isInside(image, dirs)) {
				dirs.add(image);
			}
		}
		return dirs;
	}

	private static boolean isInside(File file, List<File> dirs) {
		String path = file.getAbsolutePath();
		for (File dir : dirs) {
			String parent = dir.getAbsolutePath();
			if (path.equals(parent) || path.startsWith(parent + File.separator)) {
				return true;
			}
		}
		return false;
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	// 删除文件夹里的内容，文件夹本身保留
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	private static String getFormatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		double kb = size / 1024.0;
		if (kb < 1024) {
			return format.format(kb) + "KB";
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return format.format(mb) + "MB";
		}
		return format.format(mb / 1024.0) + "GB";
	}
}
