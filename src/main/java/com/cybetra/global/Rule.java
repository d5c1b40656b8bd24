package com.cybetra.global;

import android.content.Context;

import com.cybetra.tools.FormatCheck;
import com.cybetra.ui.base.BaseActivity;

/**
 * Input rules of the account forms. A check that fails shows its message on the calling screen
 * and returns false.
 */
public class Rule {

	/** 手机号：1开头的11位数字 */
	public static boolean isPhoneRule(Context context, String phone) {
		if (phone == null || phone.length() == 0) {
			BaseActivity.showMessageBox(context, "提示", "请输入手机号码！");
			return false;
		}
		if (!FormatCheck.isMobile(phone)) {
			BaseActivity.showMessageBox(context, "提示", "手机号码格式不正确！");
			return false;
		}
		return true;
	}

	/** 密码：6到16位 */
	public static boolean isPassRule(Context context, String password) {
		if (password == null || password.length() < 6 || password.length() > 16) {
			BaseActivity.showMessageBox(context, "提示", "密码长度为6到16位，建议使用数字和字母组合！");
			return false;
		}
		return true;
	}
}
