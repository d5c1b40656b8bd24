/*
 * Plays a one-shot steal animation: showing the dialog starts a frame animation and a slide
 * animation on the same image, and the end of the slide closes the dialog. setInfo changes the
 * message only while the dialog is showing, so text set before show() or after it closes is
 * dropped.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.R;

public class StealAni extends AlertDialog {

	protected Context mContext;
	protected TextView mMsgTv;
	protected ImageView mAniImg;
	protected AnimationDrawable animationDrawable;

	public StealAni(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_steal_ani);
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(false);
		mAniImg = findViewById(R.id.steal_ani_img);
		mAniImg.setImageResource(R.drawable.steal_frame_ani);
		animationDrawable = (AnimationDrawable) mAniImg.getDrawable();
		mMsgTv = findViewById(R.id.show_msg_tv);
	}

	public void setInfo(String msg) {
		if (isShowing()) {
			mMsgTv.setText(msg);
		}
	}

	@Override
	public void show() {
		super.show();
		// super.show() must come first, because it runs onCreate, and onCreate is what binds
		// animationDrawable and mAniImg.
		animationDrawable.start();
		Animation translateAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.right_move_to_left);
		mAniImg.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dialog's lifetime is tied to the slide animation's length rather than to the
				// frame loop.
				StealAni.this.dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		// The frame loop stops whether or not the window is showing. The super call then runs only
		// while showing, and its exceptions are swallowed.
		animationDrawable.stop();
		if (isShowing()) {
			try {
				super.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
