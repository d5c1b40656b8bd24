/*
 * Works with external storage: checks that it is mounted, makes folders, deletes files and writes
 * a bitmap as a JPEG under a folder relative to the storage root.
 */
package com.cybetra.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡上的文件：应用目录、保存图片、删除
 */
public class FileUtil {
	// 应用在SD卡上的目录
	public static final File MAINFILE = new File(Environment.getExternalStorageDirectory(), "tounimei");

	public static boolean checkSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean mkdir(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean delete(File file) {
		// False for null, a missing file or a failed delete.
		return file != null && file.exists() && file.delete();
	}

	/**
	 * 把图片存为SD卡上 path 目录下的 name.jpg，返回保存的文件；失败返回null
	 */
	public static File savePhotoToSDCard(Bitmap photo, String path, String name) {
		if (photo == null || !checkSDCardAvailable()) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		// The result is ignored; if the folder cannot be made, opening the file throws and null is
		// returned.
		mkdir(dir);
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			// An existing name.jpg is overwritten.
			out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
