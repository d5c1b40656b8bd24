/*
 * Extracts a four-digit code from incoming SMS and hands it to an OnSmsListener through two
 * independent paths. A broadcast receiver decodes each received message and accepts it when it
 * comes from PHONENUM or its trimmed body starts with the bracketed prefix. A content observer
 * re-queries the SMS provider on any change and takes the first recent row with that prefix. Both
 * paths share mPattern and NUMLENGTH. registerListener must run before stopListener, and the same
 * code may be reported by both paths.
 */
package com.cybetra.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Smslistener {
	private String TAG = "SMSlistener";

	public interface OnSmsListener {
		public void onChange(Object o);
	}

	public Smslistener(Context context, OnSmsListener onSmsListener) {
		mContext = context;
		mOnSmsListener = onSmsListener;
		mSmsReciver = new SmsReciver();
		mSmsObserver = new SmsObserver();
	}

	private Context mContext = null;
	private OnSmsListener mOnSmsListener = null;
	private SmsReciver mSmsReciver; // 短信广播的接收
	public SmsObserver mSmsObserver; // 短信数据库变化的观察者
	private Uri SMS_INBOX = Uri.parse("content://sms/");// 短信数据库地址
	// 把验证码转交给监听者
	private Handler mHandler = new Handler() {
		// msg.obj carries the code string posted by getSmsFromPhone; the Handler was created
		// without a looper argument, so this runs on the thread that constructed Smslistener.
		public void handleMessage(Message msg) {
			mOnSmsListener.onChange(msg.obj);

		};
	};

	/** 停止短信监听 **/
	public void stopListener() {
		mContext.unregisterReceiver(mSmsReciver);
		mContext.getContentResolver().unregisterContentObserver(mSmsObserver);
	}

	/** 开始短信监听 **/
	public void registerListener() {
		// 广播短信监听
		IntentFilter intentFilter = new IntentFilter();
		// The maximum priority asks to be among the earliest receivers of the ordered SMS
		// broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Registered without a handler, so onReceive runs on the main thread and calls the
		// listener directly instead of going through mHandler.
		mContext.registerReceiver(mSmsReciver, intentFilter);
		// 短信数据库监听
		mContext.getContentResolver().registerContentObserver(SMS_INBOX, true,
				mSmsObserver);
	}

	/** 广播短信处理 **/
	public class SmsReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			// A multi-part message arrives as several PDUs; each is decoded and checked on its
			// own.
			Object[] pdusObj = (Object[]) bundle.get("pdus");
			for (Object object : pdusObj) {
				SmsMessage message = SmsMessage.createFromPdu((byte[]) object);
				String phoneNum = message.getOriginatingAddress();
				if (phoneNum.equals(PHONENUM)) {
					Matcher matcher = mPattern.matcher(message
							.getDisplayMessageBody());
					if (matcher.find()) {
						// The pattern matches exactly four digits, so this substring keeps the
						// whole match; for example a body containing 58213 yields 5821.
						String res = matcher.group().substring(0, NUMLENGTH);
						mOnSmsListener.onChange(res);
					}
				} else {// 普通短信

					// Messages from other senders are accepted only if the trimmed body starts
					// with the bracketed prefix.
					if (message.getDisplayMessageBody().trim()
							.startsWith("【偷你妹】")) {// 内容开头判断
						Matcher matcher = mPattern.matcher(message
								.getDisplayMessageBody());
						if (matcher.find()) {
							String res = matcher.group()
									.substring(0, NUMLENGTH);
							mOnSmsListener.onChange(res);
						}
					}

				}
			}
		}

	};

	private final String PHONENUM = "10690000000001"; // 验证码短信号码
	private final int NUMLENGTH = 4;
	// 提取数字正则表达式
	private Pattern mPattern = Pattern.compile("[0-9]{4}");

	/** 短信数据库变化处理 **/
	public class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		public SmsObserver() {
			// With a null handler, onChange is delivered on a thread chosen by the system, which
			// is why the result is handed off through mHandler.
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}

		/**
		 * 读取短信内容
		 */
		private void getSmsFromPhone() {
			String[] projection = new String[] { "body" };

			// 只读取10分钟内的短信
			String WHERE = " date >  "
					+ (System.currentTimeMillis() - (10 * 60 * 1000));
			// The filter keeps rows whose date is newer than now minus 600000 ms (10*60*1000); no
			// sort order is given, so the provider's default order decides which row is first.
			Cursor cur = mContext.getContentResolver().query(SMS_INBOX,
					projection, WHERE, null, null);
			if (cur == null) {
				// 没有
				return;
			}
			// 只处理第一条以【偷你妹】开头的短信
			while (cur.moveToNext()) {
				String content = cur.getString(cur.getColumnIndex("body"));

				// Unlike the receiver path, the body is not trimmed here and the sender is not
				// checked.
				if (content.startsWith("【偷你妹】")) {
					String body = cur.getString(cur
							.getColumnIndex("body"));

					Matcher matcher = mPattern.matcher(body);
					if (matcher.find()) {
						String res = matcher.group().substring(0, NUMLENGTH);
						// 发送给Handler
						mHandler.sendMessage(mHandler.obtainMessage(0, res));
					}
					// The cursor is closed before returning, so only the first prefixed message is
					// examined, even when it holds no four-digit code.
					cur.close();
					return;
				}

			}
			cur.close();
		}
	}
}
