package com.cybetra.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The request protocol's own encoding: every value is the plain Base64 (no line breaks) of its
 * UTF-8 text.
 */
public class Utility {

	/**
	 * A null value stays null, so RequestParams leaves that key out as it does for any null.
	 */
	public static String encodeBase64(String str) {
		if (str == null) {
			return null;
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Values that were put without encoding are not Base64 and come back as they are.
	 */
	public static String decodeBase64(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new String(Base64.decode(str, Base64.NO_WRAP), "UTF-8");
		} catch (IllegalArgumentException e) {
			return str;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}
}
