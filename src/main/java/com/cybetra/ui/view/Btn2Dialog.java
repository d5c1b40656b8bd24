/*
 * Shows a title, an optional message and two buttons: cancel dismisses, while sure runs the
 * caller's callback and then dismisses. Both showDialog overloads refuse a null or empty title,
 * logging instead of showing. The longer overload also relabels the sure button and wraps a cancel
 * callback around dismiss.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cybetra.R;

public class Btn2Dialog extends AlertDialog {
	private String TAG = "Btn2Dialog";
	private TextView mTitle;
	private TextView mMessage;
	private TextView mCancle;
	private TextView mSure;

	public interface OnBtnListener {
		public void onClick();
	}

	public Btn2Dialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_two_btn);
		init();
	}

	private void init() {
		mTitle = findViewById(R.id.dialog_title);
		mMessage = findViewById(R.id.dialog_mesage);
		mSure = findViewById(R.id.dialog_sure);
		mCancle = findViewById(R.id.dialog_cancel);
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * show comes first because the views are found in onCreate, which runs on the first show;
	 * calling the setters earlier would reach null fields.
	 */
	public void showDialog(String title, String message,
			final OnBtnListener listener) {
		if (null != title && !title.equals("")) {
			show();
			mTitle.setText(title);
			if (null != message && !message.equals("")) {
				mMessage.setVisibility(View.VISIBLE);
				mMessage.setText(message);
			} else {
				mMessage.setVisibility(View.GONE);
				mMessage.setText("");
			}
			// With a callback, touching outside can't dismiss, so the choice goes through the
			// buttons; without one, an outside touch closes the dialog.
			if (listener != null) {
				setCanceledOnTouchOutside(false);
			} else {
				setCanceledOnTouchOutside(true);
			}
			// A new listener replaces the one from any earlier call, so a reused dialog fires only
			// the latest callback.
			mSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick();
					}
					try {
						dismiss();
					} catch (Exception e) {
					}
				}
			});
		} else {
			Log.e(TAG, "title is null");
		}
	}

	/**
	 * Sets the sure label and replaces the cancel handler. The cancel callback runs before
	 * dismiss, and a null cancel just dismisses. A null or empty title shows nothing, as above.
	 */
	public void showDialog(String title, String message,
			final OnBtnListener listener, final OnBtnListener cancel,
			String sureName) {
		showDialog(title, message, listener);
		if (null == title || title.equals("")) {
			return;
		}
		mSure.setText(sureName);
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancel != null) {
					cancel.onClick();
				}
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		});
	}
}
