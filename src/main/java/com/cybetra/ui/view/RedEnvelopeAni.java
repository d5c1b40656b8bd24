/*
 * Plays a two-stage reveal dialog: first a closed envelope, then, after a 3D flip of the rotating
 * image, an opened view with plain text, a gold amount, a red-envelope amount or a goods item.
 * Each public show method records the content kind in mShowStyle, resets the views to the closed
 * stage through the private show, then fills in the message. In stage 1 a tap on the close image
 * or the backdrop starts the flip, and the animation listener switches to stage 2 by reading
 * mShowStyle. In stage 2 a tap closes the dialog. mRun stops a second flip from starting while one
 * is running.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.Good;

public class RedEnvelopeAni extends AlertDialog {

	protected Context mContext;
	protected RelativeLayout mLayout;
	protected ImageView mOpenImg;
	protected ImageView mCloseImg;
	protected ImageView mTopImg;
	protected ImageView mGoldImg;
	protected ImageView mRotateImg;
	protected ImageView mGoodImg;
	protected TextView mInfoTv;
	protected TextView mNextTv;
	protected Rotate3DAnimation animation;
	/**
	 * 1 is the closed stage, where taps start the flip; 2 is the opened stage, where taps dismiss.
	 */
	private int mStyle = 1;
	/**
	 * True from flip start to flip end, so taps during the animation are ignored.
	 */
	private boolean mRun = false;
	private int mShowStyle = 0;// 0 = 普通文字 ； 1 = 金币； 2 = 红包； 3 = 商品
	private View.OnClickListener mNextListener;

	public RedEnvelopeAni(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_red_envelope);
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(false);
		mLayout = findViewById(R.id.layout);
		mOpenImg = findViewById(R.id.open);
		mCloseImg = findViewById(R.id.close);
		mTopImg = findViewById(R.id.top);
		mGoldImg = findViewById(R.id.gold);
		mRotateImg = findViewById(R.id.rotate);
		mGoodImg = findViewById(R.id.good);
		mInfoTv = findViewById(R.id.info);
		mNextTv = findViewById(R.id.next_btn);

		// The close image and the whole layout share the same stage logic.
		mCloseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStyle == 2) {
					dismiss();
				} else if (mStyle == 1) {
					if (!mRun) {
						applyRotation(0, 270);
					}
				}
			}
		});
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStyle == 2) {
					dismiss();
				} else if (mStyle == 1) {
					if (!mRun) {
						applyRotation(0, 270);
					}
				}
			}
		});
	}

	/**
	 * Closed stage: the rotating envelope is shown and the message, next button and goods image
	 * are hidden.
	 */
	private void styleOne() {
		mStyle = 1;
		mCloseImg.setVisibility(View.VISIBLE);
		mTopImg.setVisibility(View.VISIBLE);
		mGoldImg.setVisibility(View.INVISIBLE);
		mRotateImg.setVisibility(View.VISIBLE);
		mInfoTv.setVisibility(View.GONE);
		mNextTv.setVisibility(View.GONE);
		mGoodImg.setVisibility(View.GONE);
	}

	/**
	 * The next button appears only when a listener was passed to the last show call.
	 */
	private void styleTwo() {
		mStyle = 2;
		mCloseImg.setVisibility(View.INVISIBLE);
		mTopImg.setVisibility(View.GONE);
		mGoldImg.setVisibility(View.VISIBLE);
		mRotateImg.setVisibility(View.GONE);
		mInfoTv.setVisibility(View.VISIBLE);
		if (mNextListener != null) {
			mNextTv.setVisibility(View.VISIBLE);
		} else {
			mNextTv.setVisibility(View.GONE);
		}
	}

	private void styleGold() {
		mOpenImg.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.envelope_open));
		mGoldImg.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.envelope_gold));
		styleTwo();
	}

	private void styleRedEnvelope() {
		mOpenImg.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.envelope_open_red));
		mGoldImg.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.envelope_red_envelope));
		styleTwo();
	}

	/**
	 * styleTwo must run before the visibility changes below, because it makes the gold image
	 * visible and they swap it for the goods image.
	 */
	private void styleGood() {
		mOpenImg.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.envelope_open_good));
		styleTwo();
		mGoldImg.setVisibility(View.INVISIBLE);
		mGoodImg.setVisibility(View.VISIBLE);
	}

	/**
	 * A null message hides the text and closes the dialog at once.
	 */
	private void setText(String msg) {
		if (msg != null) {
			mInfoTv.setText(msg);
		} else {
			mInfoTv.setVisibility(View.INVISIBLE);
			dismiss();
		}
	}

	/**
	 * The spans index a fixed six-character prefix, a space, the amount, a space and a
	 * three-character suffix. For 5.0 the message is 14 characters long: 0–6 gets 12sp, 7–11
	 * ("5.0" plus the trailing space) gets 20sp, and 11–14 gets 12sp. A zero amount closes the
	 * dialog instead.
	 */
	private void setGold(double mAmount) {
		if (mAmount != 0) {
			String msg = "恭喜您，偷到 " + mAmount + " 个金币";
			Spannable WordtoSpan = new SpannableStringBuilder(msg);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 6,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 7,
					msg.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(12, true),
					msg.length() - 3, WordtoSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mInfoTv.setText(WordtoSpan);
		} else {
			mInfoTv.setVisibility(View.INVISIBLE);
			dismiss();
		}
	}

	/**
	 * The same span offsets as setGold work here, because the prefix and the three-character
	 * suffix have the same lengths.
	 */
	private void setRedEnvelope(double mAmount) {
		if (mAmount != 0) {
			String msg = "恭喜您，偷到 " + mAmount + " 个红包";
			Spannable WordtoSpan = new SpannableStringBuilder(msg);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 6,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 7,
					msg.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(12, true),
					msg.length() - 3, WordtoSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mInfoTv.setText(WordtoSpan);
		} else {
			mInfoTv.setVisibility(View.INVISIBLE);
			dismiss();
		}
	}

	private void setGood(Good good) {
		// showGood does not set the style itself, so it is set here. That still happens before any
		// tap can start the flip whose end reads it.
		mShowStyle = 3;
		if (good != null) {
			String msg = "恭喜您，偷到商品 " + good.mGoodName;
			Spannable WordtoSpan = new SpannableStringBuilder(msg);
			// The first 8 characters are the fixed prefix in white; from index 9, after the space,
			// the goods name gets the ARGB color literal.
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 8,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new ForegroundColorSpan(0xffffdb15), 9,
					msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mInfoTv.setText(WordtoSpan);
			ImageLoader.getInstance().displayImage(good.mPhotoPath,
					mGoodImg, ImageLoadOption.mGoodNoFlickerOption);
		} else {
			mInfoTv.setVisibility(View.INVISIBLE);
			dismiss();
		}
	}

	public void show(String msg, View.OnClickListener mNextListener) {
		mShowStyle = 0;
		show(mNextListener);
		setText(msg);
	}

	public void showGold(double mAmount, View.OnClickListener mNextListener) {
		mShowStyle = 1;
		show(mNextListener);
		setGold(mAmount);
	}

	public void showRedEnvelope(double mAmount, View.OnClickListener mNextListener) {
		mShowStyle = 2;
		show(mNextListener);
		setRedEnvelope(mAmount);
	}

	public void showGood(Good mGood, View.OnClickListener mNextListener) {
		show(mNextListener);
		// This runs after the private show, which resets the label, so the goods label overrides
		// the default.
		mNextTv.setText("查看商品");
		setGood(mGood);
	}

	/**
	 * show() must come first so onCreate has bound the views. Each call resets to the closed state
	 * and clears the text, and the next button takes back its label from the layout.
	 */
	private void show(View.OnClickListener mNextListener) {
		show();
		mInfoTv.setText("");
		mNextTv.setText("继续");
		styleOne();
		this.mNextListener = mNextListener;
		if (this.mNextListener != null) {
			mNextTv.setOnClickListener(this.mNextListener);
		}
	}

	/**
	 * The pivot is the image's center, and the flip runs from start to end over 500 ms. Fill-after
	 * holds the final angle so the image does not snap back before the stage switch.
	 */
	private void applyRotation(float start, float end) {
		final float centerX = mRotateImg.getWidth() / 2.0f;
		final float centerY = mRotateImg.getHeight() / 2.0f;

		final Rotate3DAnimation rotation = new Rotate3DAnimation(start, end,
				centerX, centerY, 0.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		mRotateImg.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			mRun = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mRun = false;
			// mShowStyle is read when the flip ends, so the last show call decides the opened
			// stage; any value outside 0–3 leaves the closed layout in place.
			switch (mShowStyle) {
			case 0:
				RedEnvelopeAni.this.styleTwo();
				break;
			case 1:
				RedEnvelopeAni.this.styleGold();
				break;
			case 2:
				RedEnvelopeAni.this.styleRedEnvelope();
				break;
			case 3:
				RedEnvelopeAni.this.styleGood();
				break;
			default:
				break;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {

		/**
		 * Turns the image from 90 back to 0 degrees around its center over 500 ms, decelerating.
		 */
		public void run() {
			final float centerX = mRotateImg.getWidth() / 2.0f;
			final float centerY = mRotateImg.getHeight() / 2.0f;

			mRotateImg.requestFocus();

			final Rotate3DAnimation rotation = new Rotate3DAnimation(90, 0,
					centerX, centerY, 0.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mRotateImg.startAnimation(rotation);
		}
	}

	@Override
	public void dismiss() {
		// The super call runs only while the dialog is showing, and its exceptions are swallowed,
		// so the empty-content paths can call dismiss more than once with no effect.
		if (isShowing()) {
			try {
				super.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
