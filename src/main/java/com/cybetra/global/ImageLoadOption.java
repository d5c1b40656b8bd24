/*
 * Builds the four image display setups once; screens then pass one of these static fields to the
 * image loader, so init must run before any of them is read or they are still null.
 */
package com.cybetra.global;

import android.graphics.Bitmap;

import com.cybetra.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片加载的显示选项，WelcomeAct启动时初始化一次
 */
public class ImageLoadOption {
	// 头像
	public static DisplayImageOptions mAvatarimgOption;
	// 商品图
	public static DisplayImageOptions mGoodImgOption;
	// 刷新时不闪烁的商品图：加载中保留原图
	public static DisplayImageOptions mGoodNoFlickerOption;
	// 详情大图：不缩小
	public static DisplayImageOptions mDetailOption;

	public static void init() {
		// Avatars and product images show a placeholder while loading, for an empty address and on
		// failure, cache in memory and on disk, and decode as RGB_565 at two bytes per pixel.
		mAvatarimgOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avator_hold)
				.showImageForEmptyUri(R.drawable.avator_hold).showImageOnFail(R.drawable.avator_hold)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mGoodImgOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.point_img)
				.showImageForEmptyUri(R.drawable.point_img).showImageOnFail(R.drawable.point_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// With no loading placeholder and no view reset, the old picture stays shown until the new
		// one arrives.
		mGoodNoFlickerOption = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
				.showImageForEmptyUri(R.drawable.point_img).showImageOnFail(R.drawable.point_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mDetailOption = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
