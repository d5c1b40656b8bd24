/*
 * Static helpers shared by screens: time text, token request parameters, small Chinese numerals
 * and a bitmap sampling factor, plus the debug switch.
 */
package com.cybetra.global;

import android.graphics.BitmapFactory;

import com.cybetra.http.params.KeyIDParams;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局的开关和小工具
 */
public class GlobalFunction {
	// 调试模式：打印请求日志，欢迎页显示调试标记
	public static boolean Debug = false;

	private static final String[] CHINA_NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	/**
	 * 秒数转为 时:分:秒
	 */
	public static String formatSecond(int second) {
		if (second < 0) {
			second = 0;
		}
		// Hours are not wrapped at 24: 3725 gives 01:02:05 and 90000 gives 25:00:00.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 带当前用户token和id的请求参数
	 */
	public static RequestParams getTokenParams() {
		return new KeyIDParams();
	}

	/**
	 * 数字转为中文数字，如 12 -> 十二
	 */
	public static String intToChinaInt(int num) {
		if (num < 10) {
			return CHINA_NUM[Math.max(num, 0)];
		}
		if (num < 100) {
			// A leading one is dropped: 12 gives 十二, 20 gives 二十 and 35 gives 三十五; negatives take
			// the first branch and give 零, and 100 or more comes back as plain digits.
			return (num / 10 == 1 ? "" : CHINA_NUM[num / 10]) + "十" + (num % 10 == 0 ? "" : CHINA_NUM[num % 10]);
		}
		return String.valueOf(num);
	}

	/**
	 * 解码图片的采样率：minSideLength为-1时只按maxNumOfPixels算，结果取2的幂
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lower is the shrink the pixel budget forces and upper the largest shrink that keeps both
		// sides at least minSideLength; with only a budget given, lower is used.
		int lower = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upper = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initial = (upper < lower) ? lower : upper;
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			initial = 1;
		} else if (minSideLength == -1) {
			initial = lower;
		}
		int size = 1;
		// Rounds up to a power of two: 4000×3000 with a budget of 1,500,000 gives ceil(sqrt(8)) =
		// 3, then 4.
		while (size < initial) {
			size <<= 1;
		}
		return size;
	}
}
