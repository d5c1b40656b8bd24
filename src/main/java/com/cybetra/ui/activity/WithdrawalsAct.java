/*
 * Shows the user's avatar and activity balance, and leads either to the WeChat withdrawal-info
 * page or to a WeChat authorization that binds an account. All shown data comes from the shared
 * DataCore user info. That data is re-read on every onResume, so changes made while the user was
 * away appear on return. The binding button sends a SendAuth request through the application's
 * WeChat API and sets the shared login-state flag.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.base.TtbApplication;
import com.cybetra.ui.view.CircleImageView;

/**
 * @ClassName: WithdrawalsAct
 * @Description: 提现
 */
public class WithdrawalsAct extends BaseActivity implements View.OnClickListener {

	protected Button mBindingBtn;
	protected Button mToWeichatBtn;	// 进入微信提现信息页
	protected CircleImageView mFaceImg;
	protected TextView mMoneyTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_withdrawals);
		initView();
	}

	/**
	 * Exactly one of the two buttons is visible, chosen by isBindingWeichat. The stopLoad here
	 * pairs with the startLoad in weichatLogin, so coming back from the authorization ends that
	 * loading state.
	 */
	protected void updataPage() {
		ImageLoader.getInstance().displayImage(DataCore.getInstance().mUserInfo.mUser
				.getPhotoPath(), mFaceImg, ImageLoadOption.mAvatarimgOption);
		mMoneyTv.setText("￥" + DataCore.getInstance().mUserInfo.mMoney.mActivityMoney);
		if (DataCore.getInstance().mUserInfo.mUser.isBindingWeichat()) {
			mToWeichatBtn.setVisibility(View.VISIBLE);
			mBindingBtn.setVisibility(View.GONE);
		} else {
			mToWeichatBtn.setVisibility(View.GONE);
			mBindingBtn.setVisibility(View.VISIBLE);
		}
		stopLoad();
	}

	protected void initView() {
		((TextView) findViewById(R.id.title)).setText("提现");
		TextView rightTv = findViewById(R.id.right_tv);
		rightTv.setText("历史记录");
		rightTv.setOnClickListener(this);
		TextView withdrawTv = findViewById(R.id.withdraw_q_tv);
		withdrawTv.setOnClickListener(this);
		mFaceImg = findViewById(R.id.face_img);
		mMoneyTv = findViewById(R.id.my_money);

		mToWeichatBtn = findViewById(R.id.to_weichat_btn);
		mToWeichatBtn.setOnClickListener(this);
		mBindingBtn = findViewById(R.id.binding_btn);
		mBindingBtn.setOnClickListener(this);
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate means the page re-reads the binding flag and
		// balance each time it comes back to the front.
		updataPage();
	}

	protected void bingdingLogic() {
		// A bound user never starts a second authorization, even though the binding button is
		// normally hidden for them.
		if (!DataCore.getInstance().mUserInfo.mUser.isBindingWeichat()) {
			weichatLogin();
		}
	}

	/**
	 * @Title: weichatLogin
	 * @Description: 微信登录
	 */
	protected void weichatLogin() {
		// When the client is missing, only a message is shown and no loading is started, so
		// nothing is left for updataPage to stop.
		if (!TtbApplication.mWeichatApi.isWXAppInstalled()) {
			showMessageBox(this, "尚未安装微信客户端", "");
		} else {
			startLoad();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			TtbApplication.mWeichatApi.sendReq(req);
			// 标记为绑定微信流程
			DataCore.getInstance().mWeichatLoginState = 1;
		}
	}

	@Override
	public void onClick(View v) {
		// Routes the four clickable views: withdraw-info page, binding, the bundled help page and
		// the history page.
		switch (v.getId()) {
		case R.id.to_weichat_btn:
			toPage(WithdrawalsInfoAct.class);
			break;
		case R.id.binding_btn:
			bingdingLogic();
			break;
		case R.id.withdraw_q_tv:
			toWebPage("提现问题", "file:///android_asset/withdraw_q.html");
			break;
		case R.id.right_tv:
			toPage(RedRecordAct.class);
			break;
		}
	}
}
