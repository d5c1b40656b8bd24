/*
 * Shows the signed-in user's profile from the shared user record in DataCore and lets the user
 * change the avatar and display name, open the password and invite pages, and start WeChat
 * binding. The avatar path runs through showListDialog to the camera or gallery, then through
 * onActivityResult to a square crop, then setPicToView compresses and uploads it, and
 * httpDataCallBack shows the saved local copy. A new display name is held in mDisplayName and
 * written to the shared record only when the response comes back. updataPage runs on every resume,
 * so binding changes made elsewhere show up.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.ChangeDisplayNameParams;
import com.cybetra.http.params.ChangePicParams;
import com.cybetra.tools.BitmapTools;
import com.cybetra.tools.FileUtil;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.base.TtbApplication;
import com.cybetra.ui.view.BtnListDialog;
import com.cybetra.ui.view.CircleImageView;
import com.cybetra.ui.view.EditDialog;
import com.cybetra.ui.view.MessageDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class SettingsUserAct extends BaseActivity implements View.OnClickListener{
	private TextView mUserName;
	//显示是否绑定邀请人
	private TextView mInKeyTv;
	//显示是否绑定微信
	protected TextView mWeichatBindTv;
	//头像
	protected CircleImageView mFaceImage;
	//更换头像
	private RelativeLayout mSetHead;
	//更换用户名
	private RelativeLayout mSetName;
	private RelativeLayout mBindPhone;
	private RelativeLayout mForgetPwd;
	//需要提交或修改的用户名
	private String mDisplayName = "";
	private int goBitmap = 0;
	/**
	 * 拍照照片存储文件
	 */
	protected File mBitmapFile;
	/**
	 * 上传头像文件
	 */
	protected File mHeadFile;
	/**
	 * 照片请求码
	 */
	protected final static int Bitmap = 221;
	/**
	 * 拍照请求码
	 */
	protected final static int Camera = 238;
	/**
	 * 相册选择请求码
	 */
	protected final static int Picture = 255;
	/**
	 * Built on the first avatar tap; later taps show the same dialog again, so its button
	 * listeners are the ones attached the first time.
	 */
	protected BtnListDialog listDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_user);
		initView();
		updataPage();
		// A screen rebuilt while the camera was open gets back the file the camera writes to.
		if (savedInstanceState != null) {
			mBitmapFile = (File) savedInstanceState.getSerializable("bitmap_file");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bitmap_file", mBitmapFile);
	}
	protected void initView(){
		((TextView) findViewById(R.id.title)).setText("个人信息");
		mUserName = findViewById(R.id.user_name_tv);
		mInKeyTv = findViewById(R.id.inkey_tv);
		mWeichatBindTv = findViewById(R.id.weichat_binding_tv);
		mFaceImage = findViewById(R.id.face_img);
		mSetHead = findViewById(R.id.setting_head);
		mSetHead.setOnClickListener(this);
		mSetName = findViewById(R.id.setting_name);
		mSetName.setOnClickListener(this);
		mForgetPwd = findViewById(R.id.forget_passwod_layout);
		mForgetPwd.setOnClickListener(this);
		mBindPhone = findViewById(R.id.bind_phone_layout);
		mBindPhone.setOnClickListener(this);
		RelativeLayout mToInviteLayout = findViewById(R.id.my_invite_layout);
		mToInviteLayout.setOnClickListener(this);
		RelativeLayout mInviteBindLayout = findViewById(R.id.invite_binding_layout);
		mInviteBindLayout.setOnClickListener(this);
		RelativeLayout mWeichatBindLayout = findViewById(R.id.weichat_binding_layout);
		mWeichatBindLayout.setOnClickListener(this);
	}
	/**
	 * Reads every label from DataCore each time rather than caching it, so it is safe to call
	 * repeatedly from onCreate and onResume.
	 */
	protected void updataPage(){
		if(DataCore.getInstance().mUserInfo.mUser.isInvited()){
			mInKeyTv.setText("已绑定邀请人");
		}else{
			mInKeyTv.setText("尚未绑定邀请人");
		}
		if(DataCore.getInstance().mUserInfo.mUser.isBindingWeichat()){
			mWeichatBindTv.setText("已绑定微信");
		}else{
			mWeichatBindTv.setText("尚未绑定微信");
		}
		// The failure reason is cleared right after it is shown, so a later resume does not show
		// it again.
		if(!TextUtils.equals("", DataCore.getInstance().mUserInfo.mUser.mWeiChatBindFailRes)){
			//显示微信绑定失败原因
			showMessageBox(this,DataCore.getInstance().mUserInfo.mUser.mWeiChatBindFailRes,"");
			DataCore.getInstance().mUserInfo.mUser.mWeiChatBindFailRes = "";
		}
		ImageLoader.getInstance().displayImage(DataCore.getInstance().mUserInfo.mUser.getPhotoPath(), mFaceImage,
				ImageLoadOption.mAvatarimgOption);
		mUserName.setText(DataCore.getInstance().mUserInfo.mUser.mDisplayName);
		// Closes a loading indicator left open by weichatLogin when the screen comes back from the
		// WeChat app.
		stopLoad();
	}
	/**
	 * Handles responses by request type; both handled branches close the loading indicator before
	 * updating shared state.
	 */
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		switch (httpInfo.mHttpType) {
		case ChangeDisplayname_Type:
			stopLoad();
			// Commits the name captured in onSure, so the shared record changes only after the
			// server request has returned.
			DataCore.getInstance().mUserInfo.mUser.mDisplayName = mDisplayName;
			showMessageBox(this,"用户名修改成功！", null, new MessageDialog.OnBtnListener() {
	            @Override
	            public void onClick() {
	            	finish();
	            }
	            });
			break;
		case ChangePic_Type:
			stopLoad();
			DataCore.getInstance().mUserInfo.mUser.mPhotoPath = "file://" + mHeadFile.getPath();
			ImageLoader.getInstance().displayImage(DataCore.getInstance().mUserInfo.mUser.mPhotoPath,
					mFaceImage, ImageLoadOption.mAvatarimgOption);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_head:
			//更换头像
			showListDialog();
			break;
		case R.id.setting_name:
			//更换用户名
			mDisplayName = DataCore.getInstance().mUserInfo.mUser.mDisplayName;
			String title = "修改用户名："+DataCore.getInstance().mUserInfo.mUser.mDisplayName;
			showEditBox(this, title,DataCore.getInstance().mUserInfo.mUser.mDisplayName,new EditDialog.onEdit() {
				
				@Override
				public void onSure(String strContent) {
					// An empty name or an unchanged name sends no request and leaves everything as
					// it was.
					if(strContent.length()!=0 && !strContent.equals(DataCore.getInstance().mUserInfo.mUser.mDisplayName)){
						mDisplayName = strContent;
						RequestParams params = new ChangeDisplayNameParams(DataCore.getInstance().mUserInfo.mUser.mApiKey,
								DataCore.getInstance().mUserInfo.mUser.mId, 
		                        mDisplayName);
						HttpRequest.getInstance().postJsonHTTP(SettingsUserAct.this, HttpTypeEnum.ChangeDisplayname_Type, params);
					}
				}}
			);
			break;
		case R.id.forget_passwod_layout:
			//强制修改密码
			toPage(ChangePwdAct.class);
			break;
		case R.id.my_invite_layout:
			//我的邀请
			toPage(InviteAct.class);
			break;
		case R.id.invite_binding_layout:
			//邀请人绑定
			toInviteBind();
			break;
		case R.id.weichat_binding_layout:
			//微信绑定
			bingdingLogic();
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the binding page only while no inviter is bound; once one is bound, the tap does
	 * nothing.
	 */
	protected void toInviteBind(){
		if(!DataCore.getInstance().mUserInfo.mUser.isInvited()){
			toPage(InviteBindingAct.class);
		}
	}
	/**
	 * Starts WeChat authorization only for accounts that are not bound yet.
	 */
	protected void bingdingLogic(){
		if(!DataCore.getInstance().mUserInfo.mUser.isBindingWeichat()){
			weichatLogin();
		}
	}
	/**
	 * Needs the WeChat client installed; otherwise it shows a message and no loading indicator is
	 * started.
	 */
	protected void weichatLogin(){
		if(!TtbApplication.mWeichatApi.isWXAppInstalled()){
			showMessageBox(this,"尚未安装微信客户端","");
			return;
		}
		startLoad();
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		TtbApplication.mWeichatApi.sendReq(req);
		// Sets the shared login-state flag to 1 after the authorization request has been handed to
		// the WeChat API.
		DataCore.getInstance().mWeichatLoginState = 1;
	}
	/**
	 * 显示照相Dialog
	 */
	protected void showListDialog(){
        if(listDialog ==null)
        {
            listDialog = new BtnListDialog(this);
            listDialog.showDialog(new BtnListDialog.OnBtnListener() {

                @Override
                public void onBtnOne() {
                    // Without an SD card the camera is not opened, because the photo has no place
                    // to be written.
                    if (!FileUtil.checkSDCardAvailable()) {
                        showToast("无SD卡将不能使用拍照功能!");
                    } else {
                        goBitmap++;
                        Intent take = new Intent(
                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        if (FileUtil.checkSDCardAvailable()) {
                            mBitmapFile = FileUtil.MAINFILE;
    						FileUtil.mkdir(mBitmapFile);
    						// The file name comes from the current time in the pattern
    						// 'IMG'_yyyyMMdd_hhmmss plus .jpg; the File is kept in mBitmapFile so
    						// the camera result can find it and so it survives a rebuilt screen.
    						mBitmapFile = new File(mBitmapFile, DateFormat
    								.format("'IMG'_yyyyMMdd_hhmmss",
    										Calendar.getInstance(Locale.CHINA))
    								+ ".jpg");
    						take.putExtra(MediaStore.EXTRA_OUTPUT,
    								Uri.fromFile(mBitmapFile));
                        }
                        startActivityForResult(take,Camera);
                    }

                }

                @Override
                public void onBtnTwo() {
                    goBitmap++;
                    Intent intent = null;
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    					intent = new Intent(Intent.ACTION_PICK,
    							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    				} else {
    					intent = new Intent(Intent.ACTION_GET_CONTENT);
    				}
    				intent.setType("image/*");
                    startActivityForResult(intent, Picture);
                }
            });
        }else{
            listDialog.show();
        }
	}
	/**
	 * Asks a crop activity for a 1:1 square of size by size pixels and for the bitmap itself in
	 * the result extras under "data"; the result returns with request code Bitmap and goes to
	 * setPicToView.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Bitmap);
	}
	/**
	 * Takes the cropped bitmap from the "data" extra, rescales it toward a 30 * 1024 = 30720 byte
	 * target using a scale worked out from its current byte size, saves it under /tounimei/ with a
	 * time-based name into mHeadFile, and posts the bitmap to the server.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			photo = BitmapTools.byteToBitmap(BitmapTools.bitmapToSize(photo,
					BitmapTools.commpressScale(
							BitmapTools.getBitmapByteSize(photo), 30 * 1024)));
			mHeadFile = FileUtil.savePhotoToSDCard(photo,
					"/tounimei/", DateFormat.format("'IMG'_yyyyMMdd_hhmmss",
							Calendar.getInstance(Locale.CHINA)).toString());
			// The loading indicator started here is closed in the ChangePic_Type branch of
			// httpDataCallBack.
			startLoad();
			HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.ChangePic_Type,
                    new ChangePicParams(DataCore.getInstance().mUserInfo.mUser.mApiKey,
                            DataCore.getInstance().mUserInfo.mUser.mId, photo));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed camera, gallery and crop results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case Bitmap:
					if (data != null)
						setPicToView(data);
					break;
				// The camera writes to the EXTRA_OUTPUT file, so the crop reads mBitmapFile
				// instead of data, which may be null in this case.
				case Camera:
					goBitmap++;
					// Passing 255 makes the crop return a 255 by 255 square.
					startPhotoZoom(Uri.fromFile(mBitmapFile), 255);
					break;
				case Picture:
					goBitmap++;
					// A gallery result without data has no image URI, so no crop is started.
					if (data != null)
						startPhotoZoom(data.getData(), 255);
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Refreshes the page after returning from the password, invite or WeChat screens, whose
	 * changes land in DataCore.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updataPage();
	}
}
