package com.cybetra.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions for uploads. Sizes are those of the JPEG bytes (quality 100) that are sent.
 */
public class BitmapTools {

	/**
	 * The picture as JPEG, Base64 without line breaks; upload fields send it as it is.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		return Base64.encodeToString(bitmapToBytes(bitmap), Base64.NO_WRAP);
	}

	public static int getBitmapByteSize(Bitmap bitmap) {
		return bitmapToBytes(bitmap).length;
	}

	/**
	 * Side scale that brings a picture of byteSize bytes down to about target bytes: the bytes
	 * follow the area, so the sides shrink by the square root. A picture already small enough
	 * keeps its size (1).
	 */
	public static float commpressScale(int byteSize, int target) {
		if (byteSize <= target || byteSize <= 0) {
			return 1f;
		}
		return (float) Math.sqrt((double) target / byteSize);
	}

	/**
	 * Scales both sides by scale and returns the JPEG bytes.
	 */
	public static byte[] bitmapToSize(Bitmap bitmap, float scale) {
		if (scale >= 1f) {
			return bitmapToBytes(bitmap);
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bitmapToBytes(scaled);
	}

	public static Bitmap byteToBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * A drawable that is not a bitmap is drawn at its own size (1 pixel for a side it has none).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	private static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
