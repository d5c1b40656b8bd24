package com.cybetra.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：小数点后最多两位。An edit that would leave more than two digits after the point is
 * dropped whole.
 */
public class MoneyInputFilter implements InputFilter {
	private static final int DECIMAL_DIGITS = 2;

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// The text as it would read after this edit
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		int point = result.indexOf('.');
		if (point >= 0 && result.length() - point - 1 > DECIMAL_DIGITS) {
			return "";
		}
		return null;
	}
}
