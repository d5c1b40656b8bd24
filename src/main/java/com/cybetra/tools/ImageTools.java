/*
 * Reads a photo file into a bitmap of at most about 1000 pixels a side, reads the camera rotation
 * from its EXIF data, and rotates or stretches bitmaps; a caller can load a photo, then rotate it
 * by the angle read.
 */
package com.cybetra.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Loading and resizing of the photos picked for a share.
 */
public class ImageTools {
	// 读入图片的最大边长
	private static final int MAX_SIDE = 1000;

	/**
	 * Decodes the file at the smallest power-of-two sampling that keeps both sides within 1000
	 * pixels.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the size and consumes the stream, so a second stream is opened
		// for the real decode.
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Halves until both sides fit: 4000×3000 needs i = 2 (1000×750), so inSampleSize is 4.
		while ((options.outWidth >> i) > MAX_SIDE
				|| (options.outHeight >> i) > MAX_SIDE) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * The rotation the camera recorded in the file's EXIF data, in degrees (0 when none).
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Other orientations, such as mirrored ones, keep 0; an unreadable file is logged and
			// also gives 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Returns a new bitmap; for 90 and 270 its width and height swap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Stretches the bitmap to width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Each side gets its own factor, so the aspect ratio is not kept.
		matrix.postScale((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
