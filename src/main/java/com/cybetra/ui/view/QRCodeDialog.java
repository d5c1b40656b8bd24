/*
 * Shows a user's name, avatar and QR code image in a dialog that closes when its root layout is
 * tapped. Both images load through the shared ImageLoader with the avatar display options. Tapping
 * the QR image converts its current drawable to a bitmap, saves it through FileUtil, and reports
 * the value FileUtil returns in a toast.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.User;
import com.cybetra.tools.BitmapTools;
import com.cybetra.tools.FileUtil;

public class QRCodeDialog extends AlertDialog {

	private String TAG = "QRCodeDialog";
	private RelativeLayout mLayout;
	private TextView mName;
	private CircleImageView mFaceImg;
	private ImageView mQRCode;

	public QRCodeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_qr_code);

		init();
	}

	private void init() {

		mLayout = findViewById(R.id.dialog_layout);
		mName = findViewById(R.id.dialog_name);
		mFaceImg = findViewById(R.id.dialog_face);
		mQRCode = findViewById(R.id.dialog_qr_code);

		// Exceptions from dismiss are swallowed so the tap cannot crash.
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		});
	}

	public void showDialog(User mUser) {
		// A null user shows nothing at all; the dialog is not opened.
		if (mUser != null) {
			showDialog(mUser.mDisplayName, mUser.getPhotoPath(), mUser.mQRPath);
		}
	}

	public void showDialog(String name, String face, String qr_code) {
		show();
		// Null or empty values skip their update, so the views keep whatever an earlier call put
		// in them.
		if (name != null && name.length() > 0) {
			mName.setText(name);
		}
		if (face != null && face.length() > 0) {
			ImageLoader.getInstance().displayImage(face, mFaceImg,
					ImageLoadOption.mAvatarimgOption);
		}
		if (qr_code != null && qr_code.length() > 0) {
			ImageLoader.getInstance().displayImage(qr_code, mQRCode,
					ImageLoadOption.mAvatarimgOption);
		}
		// The listener is set again on each call and reads the drawable at tap time, so it saves
		// whatever the image view holds at that moment.
		mQRCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						getContext(),
						"已保存到本地："
								+ FileUtil.savePhotoToSDCard(
										BitmapTools.drawableToBitmap(mQRCode
												.getDrawable()),
										"/tounimei/",
										"QR_Code"), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
