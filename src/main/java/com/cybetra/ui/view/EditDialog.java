/*
 * Shows a titled text field with sure and cancel buttons. Sure passes the typed text to an onEdit
 * callback and dismisses, while cancel just dismisses. showDialogForPasswd does the work with
 * masked input, and showDialog calls it and then switches the field back to plain text. Touching
 * outside never closes the dialog.
 */
package com.cybetra.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetra.R;

public class EditDialog extends Dialog {
	private String TAG = "EditDialog";
	private TextView mTitle;
	private EditText mEdit;
	private TextView mCancle;
	private TextView mSure;

	public interface onEdit {
		public void onSure(String value);
	}

	public EditDialog(Context context) {
		super(context);
	}

	public EditDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit);
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(false);
		mTitle = findViewById(R.id.dialog_title);
		mEdit = findViewById(R.id.dialog_edit);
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
	 * Sets plain-text input after showing; showDialogForPasswd sets masked input again. Nothing is
	 * set when the title or listener kept the dialog from showing.
	 */
	public void showDialog(String title, String hint, final onEdit listener) {
		showDialogForPasswd(title, hint, listener);
		if (null != title && !title.equals("") && listener != null) {
			mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	public void showDialogForPasswd(String title, String hint,
			final onEdit listener) {
		// A null or empty title, or a null listener, logs and shows nothing; both checks come
		// before show, so no half-set dialog appears.
		if (null != title && !title.equals("")) {
			if (listener == null) {
				Log.e(TAG, "listener is null");
				return;
			}
			show();
			mTitle.setText(title);
			mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// A null hint becomes empty, so a hint from an earlier call doesn't linger.
			if (null != hint) {
				mEdit.setHint(hint);
			} else {
				mEdit.setHint("");
			}
			mSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The text is read when sure is tapped, not when the dialog opens, and the
					// callback runs before dismiss.
					listener.onSure(mEdit.getText().toString());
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

}
