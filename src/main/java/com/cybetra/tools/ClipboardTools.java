package com.cybetra.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The invite message copied by InviteAct carries the code as "我的邀请码【code】"; getInviteCode
 * reads it back from whatever text the clipboard holds.
 */
public class ClipboardTools {
	private static final Pattern INVITE_CODE = Pattern.compile("邀请码【([^】]+)】");

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * @return the invite code, or null when the clipboard holds no invite message
	 */
	public static String getInviteCode(Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		CharSequence text = clip.getItemAt(0).coerceToText(context);
		if (text == null) {
			return null;
		}
		Matcher m = INVITE_CODE.matcher(text);
		if (m.find()) {
			return m.group(1);
		}
		return null;
	}
}
