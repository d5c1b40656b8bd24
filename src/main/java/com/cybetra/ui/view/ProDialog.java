/*
 * Shows a modal progress dialog with a frame animation, a progress bar and a label that reads
 * prefix, colon and percentage. showDialog must run before setPro: it shows the window, which
 * binds the views in onCreate, then starts the animation, installs the caller's listener and picks
 * the prefix. When no prefix is given it falls back to a string resource. The cancel button and
 * the back key both only notify the listener and never close the dialog themselves.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybetra.R;

public class ProDialog extends AlertDialog {

	private String TAG = "ProDialog";
	private TextView proInfo;
	private ProgressBar progressBar;
	private TextView cancel;
	private Listener mListener;
	private String top;
	private ImageView mAnim;
	private AnimationDrawable animationDrawable;

	public ProDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pro);
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(false);
		proInfo = findViewById(R.id.dialog_pro_info);
		progressBar = findViewById(R.id.dialog_pro);
		cancel = findViewById(R.id.dialog_cancel);
		mAnim = findViewById(R.id.dialog_img);
		mAnim.setImageResource(R.drawable.pro_download_anim);
		animationDrawable = (AnimationDrawable) mAnim.getDrawable();
		// A no-op default lets cancel clicks and back presses call the listener without a null
		// check.
		mListener = new Listener() {
			@Override
			public void onCancle() {
			}

			@Override
			public void onBack() {
			}
		};
	}

	public void showDialog(String top, Listener mListener) {
		super.show();
		animationDrawable.start();

		// A null listener keeps whichever listener was set before instead of resetting to the
		// no-op.
		if (mListener != null) {
			this.mListener = mListener;
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProDialog.this.mListener.onCancle();
			}
		});

		if (!"".equals(top) && top != null) {
			this.top = top;
		} else {
			this.top = getContext().getResources().getString(R.string.pro);
		}
	}

	public void setPro(int pro) {
		progressBar.setProgress(pro);
		// For example, with prefix "Loading" and pro 45 the label reads "Loading:45%".
		proInfo.setText(top + ":" + pro + "%");
	}

	@Override
	public void dismiss() {
		// Null until the first show runs onCreate.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				mListener.onBack();
			}
		}
		// Every key event is consumed, back included, so the system never cancels the dialog; only
		// dismiss() closes it.
		return true;
	}

	public interface Listener {
		public void onCancle();

		public void onBack();
	}
}
