/*
 * Builds the account page. onCreateView inflates the layout, finds the views and makes this
 * fragment the click listener for every tappable row, then fills the page from DataCore. When
 * DataCore reports a loaded user, the balances, display name and avatar are shown and the login
 * button is hidden; otherwise the reverse happens and a placeholder avatar appears. Most clicks go
 * through showPage, which sends a user who is not loaded to LoginAct instead. onResume and
 * changeData redraw the page from DataCore.
 */
package com.cybetra.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.activity.AddressAct;
import com.cybetra.ui.activity.ChangeGoodRecordAct;
import com.cybetra.ui.activity.InviteAct;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.MyStairAct;
import com.cybetra.ui.activity.RechargeAct;
import com.cybetra.ui.activity.RechargeRecordAct;
import com.cybetra.ui.activity.SettingsAct;
import com.cybetra.ui.activity.SettingsUserAct;
import com.cybetra.ui.activity.ShareAct;
import com.cybetra.ui.activity.StealRecordAct;
import com.cybetra.ui.activity.WinningAct;
import com.cybetra.ui.activity.WithdrawalsAct;
import com.cybetra.ui.base.BaseFragment;
import com.cybetra.ui.view.CircleImageView;

/**
 * Silences the lint check that flags a fragment built through a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class AccountFragment extends BaseFragment implements OnClickListener {
	/**
	 * Compared with DataCore.mCurFragTag in onResume to tell whether this fragment is the current
	 * one.
	 */
	public static final String TAG = "account";
	protected CircleImageView mFaceImg;
	protected LinearLayout mMoneyLayout;
	protected TextView mThiefTv;
	protected TextView mDisplayNameTv;	
	protected TextView mGoldTv;
	protected Button mLoginBtn;

	public AccountFragment(Activity activity) {
		super(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root is not attached here and its layout_ parameters
		// are not applied from a parent.
		mView = inflater.inflate(R.layout.fragment_account, null);
		// Must run before setListener and updataPage, which both dereference the fields it fills.
		findViewById();
		setListener();
		updataPage();
		return mView;
	}

	protected void findViewById() {
		mFaceImg = mView.findViewById(R.id.face_img);
		
		ImageView settingsBtn = mView.findViewById(R.id.settings_btn);
		// Each row gets this fragment as listener, and the view id picks the branch in onClick.
		settingsBtn.setOnClickListener(this);
		
		RelativeLayout userSettings = mView.findViewById(R.id.user_settings_layout);
		userSettings.setOnClickListener(this);
		
		LinearLayout myStairLayout = mView.findViewById(R.id.my_stair_layout);
		myStairLayout.setOnClickListener(this);
		
		LinearLayout myWinningLayout = mView.findViewById(R.id.winnings_record_layout);
		myWinningLayout.setOnClickListener(this);
		
		LinearLayout myRechargeRecordLayout = mView.findViewById(R.id.recharge_record_layout);
		myRechargeRecordLayout.setOnClickListener(this);
		
		LinearLayout myChangeGoodLayout = mView.findViewById(R.id.change_good_layout);
		myChangeGoodLayout.setOnClickListener(this);
		
		LinearLayout rechargeLayout = mView.findViewById(R.id.recharge_layout);
		rechargeLayout.setOnClickListener(this);
		
		LinearLayout shareLayout = mView.findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);
		
		LinearLayout stealLayout = mView.findViewById(R.id.steal_record_layout);
		stealLayout.setOnClickListener(this);
		
		LinearLayout redLayout = mView.findViewById(R.id.red_layout);
		redLayout.setOnClickListener(this);
		
		LinearLayout inviteLayout = mView.findViewById(R.id.invite_layout);
		inviteLayout.setOnClickListener(this);
	
		
		// Kept as fields because updataPage toggles or fills them on every refresh.
		mMoneyLayout = mView.findViewById(R.id.money_layout);
		
		mThiefTv = mView.findViewById(R.id.my_thief_tv);
		mGoldTv = mView.findViewById(R.id.my_gold_tv);
		
		
		mDisplayNameTv = mView.findViewById(R.id.displayname_tv);
		
		mLoginBtn = mView.findViewById(R.id.login_btn);
		
		
	}

	protected void setListener() {
		mFaceImg.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		// The address row is looked up only to attach the listener, so it is not kept in a field.
		mView.findViewById(R.id.account_address).setOnClickListener(this);
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}

	protected void updataPage() {
		// The logged-in branch assumes mUserInfo, with its mMoney and mUser, is set whenever
		// isLoaded is true.
		if (DataCore.getInstance().isLoaded() == true) {
			mMoneyLayout.setVisibility(View.VISIBLE);
			mDisplayNameTv.setVisibility(View.VISIBLE);	
			mLoginBtn.setVisibility(View.GONE);
			// Converted with String.valueOf because setText(int) would treat the number as a
			// resource id.
			mThiefTv.setText(String.valueOf(DataCore
					.getInstance().mUserInfo.mMoney.mThief));
			mGoldTv.setText(String.valueOf(DataCore
					.getInstance().mUserInfo.mMoney.mGold));
			mDisplayNameTv.setText(DataCore.getInstance().mUserInfo.mUser.mDisplayName);
			// The avatar loads asynchronously through the image loader with the avatar display
			// options.
			ImageLoader.getInstance().displayImage(
					DataCore.getInstance().mUserInfo.mUser.getPhotoPath(),
					mFaceImg, ImageLoadOption.mAvatarimgOption);
		} else {
			mMoneyLayout.setVisibility(View.GONE);
			mDisplayNameTv.setVisibility(View.GONE);
			mLoginBtn.setVisibility(View.VISIBLE);
			
			// Resets the avatar to the placeholder so an earlier user's picture does not stay
			// after logout.
			mFaceImg.setImageResource(R.drawable.avator_hold);
		}
	}

	/**
	 * For example, tapping the recharge row while logged out opens LoginAct, not RechargeAct.
	 */
	public void showPage(Class<?> toGoPage) {
		if (DataCore.getInstance().isLoaded() == true) {
			toPage(toGoPage);
		} else {
			toPage(LoginAct.class);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The settings row and the avatar both lead to the user settings page.
		case R.id.user_settings_layout:
		case R.id.face_img:
			showPage(SettingsUserAct.class);
			break;
		// The login and settings buttons call toPage directly and skip the login check.
		case R.id.login_btn:
			toPage(LoginAct.class);
			break;
		case R.id.settings_btn:
			toPage(SettingsAct.class);
			break;
		case R.id.my_stair_layout:
			// Written before the login check, so the index is reset to 0 even when the user is
			// sent to LoginAct.
			DataCore.getInstance().mStairRecordIndex = 0;
			showPage(MyStairAct.class);
			break;
		case R.id.winnings_record_layout:
			showPage(WinningAct.class);
			break;
		case R.id.recharge_record_layout:
			showPage(RechargeRecordAct.class);
			break;
		case R.id.change_good_layout:
			// Type 0 is stored in DataCore before navigating. Like the stair index, it is set even
			// if the user ends up at LoginAct.
			DataCore.getInstance().mChangePageType = 0;
			showPage(ChangeGoodRecordAct.class);
			break;
		case R.id.steal_record_layout:
			showPage(StealRecordAct.class);
			break;
		case R.id.recharge_layout:
			showPage(RechargeAct.class);
			break;
		case R.id.invite_layout:
			showPage(InviteAct.class);
			break;
		case R.id.account_address:
			showPage(AddressAct.class);
			break;
		case R.id.share_layout:
			showPage(ShareAct.class);
			break;
		case R.id.red_layout:
			showPage(WithdrawalsAct.class);
			break;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Only refreshes when DataCore names this fragment as current, so a resumed fragment that
		// is not on display skips the redraw.
		if (TAG.equals(DataCore.getInstance().mCurFragTag)) {
			changeData();
		}
	}

	@Override
	public void changeData() {
		updataPage();
	}
	
}
