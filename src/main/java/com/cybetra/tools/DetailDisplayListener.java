/*
 * After an image finishes loading, resizes its view to the full screen width and a height in the
 * image's proportions.
 */
package com.cybetra.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * For description images: once loaded, the view takes the screen width and the height that keeps
 * the picture's aspect.
 */
public class DetailDisplayListener extends SimpleImageLoadingListener {
	protected Context mContext;

	public DetailDisplayListener(Context context) {
		mContext = context;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null || loadedImage.getWidth() == 0) {
			return;
		}
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Integer math that truncates: a 600×800 image on a 1080-pixel-wide screen gives 1080 ×
		// 800 / 600 = 1440. The zero-width check above keeps this from dividing by zero.
		int height = width * loadedImage.getHeight() / loadedImage.getWidth();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}
}
