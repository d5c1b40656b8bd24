/*
 * Shows a dialog with two action buttons and a cancel button. Each action button calls its method
 * on the given OnBtnListener and then dismisses; cancel only dismisses.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cybetra.R;

public class BtnListDialog extends AlertDialog {
	
	private String TAG = "BtnListDialog";
	private TextView btn1;
	private TextView btn2;
	private TextView mCancle;

	public interface OnBtnListener {
		public void onBtnOne();
		public void onBtnTwo();
	}
	
	public class BtnInfo {
		public String name = "";
		public View.OnClickListener listener;
	}

	public BtnListDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_btn_list);
		init();
	}

	private void init() {
		btn1 = findViewById(R.id.dialog_btn1);
		btn2 = findViewById(R.id.dialog_btn2);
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
	 * A null listener is refused with a log before show, so the button handlers always have a
	 * listener to call.
	 */
	public void showDialog(final OnBtnListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener is null");
			return;
		}
		show();

		// Handlers are set after show because onCreate, run by the first show, finds the buttons;
		// each call replaces the previous handlers.
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBtnOne();
				}
				dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBtnTwo();
				}
				dismiss();
			}
		});
	}

}
