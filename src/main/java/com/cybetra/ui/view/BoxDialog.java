/*
 * Shows a two-stage reveal dialog. The closed style appears first, and a tap on it wobbles the top
 * image. After the wobble, the open style shows the info text and, if a next listener was given, a
 * next button. Callers use a public show overload, which shows the dialog, resets it to the closed
 * style and sets the text; a negative number or a null string instead hides the text and
 * dismisses.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetra.R;

public class BoxDialog extends AlertDialog {
	/**
	 * 1 is the closed style, where taps start the wobble; 2 is the open style, where taps dismiss.
	 */
	private int mStyle = 1;
	/**
	 * Set for the length of the animation, so taps during the wobble don't restart it.
	 */
	private boolean mRun = false;
	private View.OnClickListener mNextListener;
	protected RelativeLayout mCloseLay;
	protected RelativeLayout mLayout;
	protected LinearLayout mOpenLay;
	protected TextView mInfoTv;
	protected ImageView mTopImg;
	protected TextView mNextTv;
	protected Context mContext;

	public BoxDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_box);
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(false);
		mLayout = findViewById(R.id.layout);
		mOpenLay = findViewById(R.id.open);
		mCloseLay = findViewById(R.id.close);
		mTopImg = findViewById(R.id.top);
		mInfoTv = findViewById(R.id.info);
		mNextTv = findViewById(R.id.next_btn);
		mCloseLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mStyle == 2) {
					dismiss();
				} else if (mStyle == 1 && !mRun) {
					applyRotation();
				}
			}
		});
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mStyle == 2) {
					dismiss();
				} else if (mStyle == 1 && !mRun) {
					applyRotation();
				}
			}
		});
	}

	private void styleOne() {
		mStyle = 1;
		mCloseLay.setVisibility(View.VISIBLE);
		mOpenLay.setVisibility(View.GONE);
	}

	private void styleTwo() {
		mStyle = 2;
		mCloseLay.setVisibility(View.INVISIBLE);
		mOpenLay.setVisibility(View.VISIBLE);
		if (mNextListener != null) {
			mNextTv.setVisibility(View.VISIBLE);
		} else {
			mNextTv.setVisibility(View.GONE);
		}
	}

	private void styleNum() {
		styleTwo();
	}

	/**
	 * Builds a string because TextView.setText(int) would read the number as a resource id; for
	 * example 5 becomes the text "5".
	 */
	private void setText(int msg) {
		if (msg >= 0) {
			mInfoTv.setText(msg + "");
		} else {
			mInfoTv.setVisibility(View.INVISIBLE);
			dismiss(); // 异常情况直接消失
		}
	}

	private void setText(String msg) {
		if (msg != null) {
			mInfoTv.setText(msg);
		} else {
			mInfoTv.setVisibility(View.INVISIBLE);
			dismiss(); // 异常情况直接消失
		}
	}

	/**
	 * Text is set only after show, since the views are found in onCreate, which runs on the first
	 * show.
	 */
	public void show(int msg, View.OnClickListener nextListener) {
		show(nextListener);
		setText(msg);
	}

	public void show(String msg, View.OnClickListener nextListener) {
		show(nextListener);
		setText(msg);
	}

	/**
	 * Every show resets to the closed style with empty, visible text, so a reused dialog starts
	 * over. The listener is stored here and read later by styleTwo.
	 */
	private void show(View.OnClickListener nextListener) {
		show();
		mInfoTv.setText("");
		mInfoTv.setVisibility(View.VISIBLE);
		styleOne();
		mNextListener = nextListener;
		if (mNextListener != null) {
			mNextTv.setOnClickListener(mNextListener);
		}
	}

	private void applyRotation() {
		// Swings the top image between -1 and 1.8 degrees. CycleInterpolator(3) makes three
		// back-and-forth cycles in 900 ms, the image ends where it began, and the listener then
		// shows the open style.
		RotateAnimation rotation = new RotateAnimation(-1f, 1.8f,
				Animation.RELATIVE_TO_SELF, 0.526881f,
				Animation.RELATIVE_TO_SELF, 0.328767f);
		rotation.setDuration(900);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new CycleInterpolator(3));
		rotation.setAnimationListener(new DisplayNextView());
		mTopImg.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			mRun = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mRun = false;
			styleNum();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	@Override
	public void dismiss() {
		// Dismisses only while showing and ignores any exception from the window, so setText and
		// both tap handlers can call it freely.
		if (isShowing()) {
			try {
				super.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
