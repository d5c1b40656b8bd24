/*
 * Reads a barcode from an image given by Uri and returns its text to the caller. onCreate takes
 * the Uri from the intent data, or failing that from the "image" extra, and hands it to decode.
 * decode loads the bitmap through the content resolver and runs ZXing's MultiFormatReader over its
 * pixels.
 */
package com.cybetra.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扫描二维码：识别传入的图片（intent的data或extra "image"的Uri），
 * 识别成功后以RESULT_OK返回，内容放在extra "code"中；没有图片时只显示提示，返回即取消。
 */
public class CaptureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_page);

		Uri image = getIntent().getData();
		if (image == null) {
			image = getIntent().getParcelableExtra("image");
		}
		if (image != null) {
			String code = decode(image);
			// null covers both an unreadable image and one with no code in it, so both show the
			// same hint, and the screen stays open.
			if (code == null) {
				((TextView) findViewById(R.id.capture_hint)).setText("未识别到二维码");
			} else {
				Intent data = new Intent();
				data.putExtra("code", code);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * 识别图片中的二维码，识别不出时返回null
	 */
	protected String decode(Uri image) {
		Bitmap bitmap;
		try {
			InputStream in = getContentResolver().openInputStream(image);
			// decodeStream returns null instead of throwing for data it cannot read as an image,
			// hence the check below.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// openInputStream's FileNotFoundException is an IOException, so a missing file also
			// ends here.
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row with a stride of width, the layout RGBLuminanceSource
		// reads.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			// NotFoundException and the other decode failures are all ReaderExceptions, so any
			// unreadable image yields null.
			return new MultiFormatReader().decode(binaryBitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * 此界面不发请求
	 */
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}
}
