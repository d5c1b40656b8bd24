/*
 * Checks that a phone number is eleven digits beginning with 1; null fails.
 */
package com.cybetra.tools;

import java.util.regex.Pattern;

public class FormatCheck {
	// 手机号码：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
