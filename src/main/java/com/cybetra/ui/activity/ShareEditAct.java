/*
 * Lets the user write a share message for an order and attach photos to three slots, then uploads
 * them. Product details come from the share object held in DataCore, which must be set before this
 * screen opens. Tapping a slot records its index and offers camera or gallery. onActivityResult
 * decodes the picked file, postImage shrinks it, and insertImage stores it in mImgList and shows
 * it in that slot. Tapping 完成 runs postImgLogic, which uploads one image per HTTP round trip, with
 * each reply in httpDataCallBack starting the next, and finally posts the message with the
 * returned image URLs.
 */
package com.cybetra.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.BitmapParams;
import com.cybetra.http.params.SharePostParams;
import com.cybetra.model.Share;
import com.cybetra.model.ShareImgList;
import com.cybetra.tools.FileUtil;
import com.cybetra.tools.ImageTools;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.BtnListDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class ShareEditAct extends BaseActivity implements View.OnClickListener {
	protected ImageView mGoodImg;
	protected TextView mGoodNameTv;
	protected TextView mGoodNumTv;
	protected TextView mLuckNumTv;
	protected EditText mMsgEt;
	/**
	 * 晒单实例
	 */
	protected Share mShareData;

	/**
	 * The three photo slots; getGoodImgIv maps mCurImgIndex 0, 1 and 2 to these views.
	 */
	protected ImageView mImg_0;
	protected ImageView mImg_1;
	protected ImageView mImg_2;

	/**
	 * Images wider or taller than PICTURE_LIMIT_SIZE pixels are divided by PICTURE_SCALE_SIZE on
	 * each side, both when sampling and when making the thumbnail.
	 */
	protected final static int PICTURE_SCALE_SIZE = 2;
	protected final static int PICTURE_LIMIT_SIZE = 1000;
	
	// 当前图片编辑的位置
	protected int mCurImgIndex = -1;
	
	// 图片的操作类
	protected ShareImgList mImgList = new ShareImgList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_edit_main);
		initView();
		initData();
		// A screen rebuilt while the camera or gallery was open gets back the slot and the file the
		// camera writes to.
		if (savedInstanceState != null) {
			mCurImgIndex = savedInstanceState.getInt("img_index", -1);
			tempFile = (File) savedInstanceState.getSerializable("temp_file");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("img_index", mCurImgIndex);
		outState.putSerializable("temp_file", tempFile);
	}

	protected void initView() {
		TextView titleTv = findViewById(R.id.title);
		titleTv.setText("编辑晒单");

		TextView rightBtn = findViewById(R.id.right_tv);
		rightBtn.setText("完成");
		rightBtn.setOnClickListener(this);

		// initData reads this shared object, so it has to be filled before the activity is
		// created.
		mShareData = DataCore.getInstance().mShareTemp;

		mGoodImg = findViewById(R.id.good_img_iv);

		mGoodNameTv = findViewById(R.id.good_name_tv);
		mGoodNumTv = findViewById(R.id.join_numb_tv);
		mLuckNumTv = findViewById(R.id.luck_num_tv);

		mMsgEt = findViewById(R.id.msg_et);

		mImg_0 = findViewById(R.id.img_0_tv);
		mImg_0.setOnClickListener(this);

		mImg_1 = findViewById(R.id.img_1_tv);
		mImg_1.setOnClickListener(this);

		mImg_2 = findViewById(R.id.img_2_tv);
		mImg_2.setOnClickListener(this);
	}

	protected void initData() {

		ImageLoader.getInstance().displayImage(mShareData.mProductImage,
				mGoodImg, ImageLoadOption.mGoodImgOption);

		mGoodNameTv.setText("商品名称：" + mShareData.mProductName);
		mGoodNumTv.setText("参与期号：" + mShareData.getOrderNumber());
		// The luck number is shown as is, with no label, unlike the two lines above.
		mLuckNumTv.setText(mShareData.mLuckNumber);
	}

	/**
	 * Built on the first slot tap and reused afterwards, so the listener passed on that first call
	 * serves every later tap.
	 */
	protected BtnListDialog listDialog;

	protected void showListDialog(int id) {
		// The slot index is set before any picker opens, so the result that comes back later lands
		// in the slot that was tapped.
		changeImgIndex(id);

		if (listDialog == null) {
			listDialog = new BtnListDialog(this);

			listDialog.showDialog(new BtnListDialog.OnBtnListener() {
				@Override
				public void onBtnOne() {
					if (FileUtil.checkSDCardAvailable()) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						// The camera writes its full-size picture to this file, and TAKE_PICTURE
						// reads it back from tempFile, so the field must survive until the result
						// arrives.
						tempFile = new File(FileUtil.MAINFILE,
								DateFormat
										.format("'IMG'_yyyyMMdd_hhmmss",
												Calendar.getInstance(Locale.CHINA))
										+ ".jpg");

						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempFile));
						startActivityForResult(intent, TAKE_PICTURE);
					} else {
						showToast("无SD卡将不能使用拍照功能!");
					}
				}

				@Override
				public void onBtnTwo() {
					Intent intent;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					} else {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
					}
					intent.setType("image/*");
					// 开启一个带有返回值的Activity，请求码可以自己设置
					startActivityForResult(intent, CHOOSE_PICTURE);
				}
			});
		} else {
			listDialog.show();
		}
	}

	// 拍照
	private static final int TAKE_PICTURE = 0;
	// 从相册选择图片
	private static final int CHOOSE_PICTURE = 1;

	/**
	 * Kept in the saved state so that a camera result can still find the file after the activity
	 * is rebuilt.
	 */
	protected File tempFile;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns another result code, so the slot keeps its previous image.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// revitionImageSize may throw IOException; the bitmap then stays null and the slot
				// is left unchanged.
				Bitmap tempBitmap = null;
				try {
					tempBitmap = ImageTools.revitionImageSize(tempFile
							.getPath());
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (tempBitmap != null) {
					postImage(tempBitmap);
				}
				break;

			case CHOOSE_PICTURE:
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor == null) {
					String uriString = selectedImage.toString();
					System.out.println(uriString);
					if (uriString.contains("file:///")) {
						String filepath = uriString.substring(7);

						Bitmap bitmap = null;
						try {
							bitmap = ImageTools.revitionImageSize(filepath);
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (bitmap != null) {
							postImage(bitmap);
						}
					}
					// With no cursor, only a plain file address can be read.
					break;
				}
				// The file path is taken from the DATA column of the first returned row.
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String picturePath = cursor.getString(column_index);

				Bitmap bitmap = null;
				try {
					bitmap = ImageTools.revitionImageSize(picturePath);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (bitmap != null) {
					postImage(bitmap);
				}

				cursor.close();
				break;
			}
		}
	}

	protected void getImageFromPhone(String imagePath) {
		BitmapFactory.Options picopts = new BitmapFactory.Options();
		picopts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, picopts);
		// The pixel budget from getPicPixcal follows the same halving rule as postImage, so the
		// image is decoded no larger than the thumbnail needs.
		picopts.inSampleSize = GlobalFunction.computeSampleSize(picopts, -1,
				getPicPixcal(picopts));
		picopts.inJustDecodeBounds = false;

		// The EXIF rotation is read from the file and applied after decoding, so the stored bitmap
		// is upright.
		int degree = ImageTools.readPictureDegree(imagePath);

		try {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, picopts);
			bitmap = ImageTools.rotaingImageView(degree, bitmap);
			postImage(bitmap);

			bitmap.recycle();
		} catch (java.lang.OutOfMemoryError ex) {
		}
	}

	protected void postImage(Bitmap bitmap) {
		Bitmap thumbnail;
		
		// Example: a 1200×800 image exceeds the limit and becomes 600×400, while an 800×600 image
		// becomes 799×599. OPTIONS_RECYCLE_INPUT makes ThumbnailUtils recycle the input bitmap.
		if(bitmap.getWidth() <= PICTURE_LIMIT_SIZE && bitmap.getHeight() <= PICTURE_LIMIT_SIZE) {
			// 尺寸未超限，保持原尺寸生成缩略图
			thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth() - 1, bitmap.getHeight() - 1, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} else {
			// 尺寸超限，宽高各缩小一半
			thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth() / PICTURE_SCALE_SIZE, bitmap.getHeight() / PICTURE_SCALE_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
	
		insertImage(thumbnail);
	}

	protected void insertImage(Bitmap bitmap) {
		// The full thumbnail is the one that gets uploaded; only the zoomed copy below is
		// displayed.
		mImgList.setBitmap(bitmap, mCurImgIndex);

		// The copy is sized to the slot view's current width and height.
		Bitmap smallBitmap = ImageTools.zoomBitmap(bitmap, getGoodImgIv()
				.getWidth(), getGoodImgIv().getHeight());
		getGoodImgIv().setImageBitmap(smallBitmap);
	}

	/**
	 * Returns null for any index other than 0, 1 or 2, such as the initial -1.
	 */
	protected ImageView getGoodImgIv() {
		ImageView imgIv = null;
		switch (mCurImgIndex) {
		case 0:
			imgIv = mImg_0;
			break;
		case 1:
			imgIv = mImg_1;
			break;
		case 2:
			imgIv = mImg_2;
			break;
		}

		return imgIv;
	}
	
	protected int getPicPixcal(BitmapFactory.Options ops) {
		int pixCal;
		
		if(ops.outWidth <= PICTURE_LIMIT_SIZE && ops.outHeight <= PICTURE_LIMIT_SIZE) {
			// Example: 800×600 gives 480000, and 2000×1500 gives 1000×750 = 750000.
			pixCal = ops.outWidth * ops.outHeight;
		} else {
			pixCal = (ops.outWidth / PICTURE_SCALE_SIZE) * (ops.outHeight / PICTURE_SCALE_SIZE);
		}
		
		return pixCal;
	}

	protected void postShareNet() {
		// The order number is turned into a string by concatenation, and the image URLs are the
		// ones collected by getImgNet.
		SharePostParams params = new SharePostParams("" + mShareData.mOrderSn, mMsgEt.getText().toString(), mImgList.getAllImgUrl());
		HttpRequest.getInstance().postJsonHTTP(this,
				HttpTypeEnum.SharePost_Type, params);
	}

	/**
	 * Handles one image-upload reply: it stores the URL, moves the send index forward, and calls
	 * postImgLogic again, which either uploads the next image or posts the share.
	 */
	protected void getImgNet(JSONObject jsonObj) {
		mImgList.addImgUrl(jsonObj);
		mImgList.toNextSendIndex();

		// 发送信息
		postImgLogic();
	}

	/**
	 * Reached only after the share post itself succeeds; it ends the loading state started in
	 * postImgLogic.
	 */
	protected void getShareSuccesse(JSONObject jsonObj) {
		stopLoad();
		showToast("晒单成功，等待审核");
		finish();
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Reply types other than these two are ignored.
		switch (httpInfo.mHttpType) {
		case PostOneImg_Type:
			getImgNet(httpInfo.mJsonObj);
			break;
		case SharePost_Type:
			getShareSuccesse(httpInfo.mJsonObj);
			break;
		default:
			break;
		}
	}

	/**
	 * Ids other than the three slots leave mCurImgIndex unchanged.
	 */
	public void changeImgIndex(int id) {
		switch (id) {
		case R.id.img_0_tv:
			mCurImgIndex = 0;
			break;
		case R.id.img_1_tv:
			mCurImgIndex = 1;
			break;
		case R.id.img_2_tv:
			mCurImgIndex = 2;
			break;
		}
	}
	
	protected boolean isUnderRule() {
		boolean ret = true;
		
		// The check requires only that the text is non-empty and that mImgList reports all slots
		// chosen. On failure it shows the prompt and returns false.
		if(mMsgEt.getText().toString().length() == 0 || !mImgList.isAllChooseOver()) {
			ret = false;
			BaseActivity.showMessageBox(this, "尚未完成晒单编辑，晒单文字为200字以内，晒单图片需要3张~", "");
		}
		
		return ret;
	}

	/**
	 * Called for the first tap and again after each image reply. Because the rule is checked each
	 * time, editing the text while uploads are running can stop the chain.
	 */
	protected void postImgLogic() {
		if(isUnderRule()) {
			startLoad();
		} else {
			return;
		}
		 
		// 判断是否全部发送图片
		if (!mImgList.isImgSendOver()) {
			postImg(mImgList.mSendIndex);
		} else {
			postShareNet();
		}
	}

	/**
	 * The bitmap in the given slot is sent as Base64; the reply comes back as PostOneImg_Type.
	 */
	protected void postImg(int index) {
		RequestParams params = new BitmapParams(mImgList.getBitmapBase64(index));
		HttpRequest.getInstance().postJsonHTTP(this,
				HttpTypeEnum.PostOneImg_Type, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			postImgLogic();
			break;
		case R.id.img_0_tv:
		case R.id.img_1_tv:
		case R.id.img_2_tv:
			showListDialog(v.getId());
			break;
		}
	}
}
