/*
 * Holds one shared instance with the signed-in user and the values screens pass to each other,
 * created on the first getInstance call. tokenUseless drops only the user and steal state and
 * keeps the other hand-over values. onDistory drops the whole instance, so the next getInstance
 * starts from fresh defaults. The two static fields live on the class, so they outlive onDistory.
 */
package com.cybetra.global;

import com.cybetra.model.AccountInfo;
import com.cybetra.model.Good;
import com.cybetra.model.MyBankList;
import com.cybetra.model.MyNumberInfo;
import com.cybetra.model.Share;
import com.cybetra.model.Stair;
import com.cybetra.model.StairPay;
import com.cybetra.model.Steal;
import com.cybetra.model.StealRecord;
import com.cybetra.model.UserInfo;
import com.cybetra.model.WinningGood;

/**
 * 全局数据：登录的用户、各页面之间传递的临时数据。
 */
public class DataCore {
	private static DataCore mDataCore = null;

	public static boolean mWeichatRegist = false;

	public UserInfo mUserInfo = new UserInfo();
	// 注册、找回密码时填写的手机号、验证码、密码
	public AccountInfo mAccountInfo = new AccountInfo();
	// 当前显示的fragment的tag
	public String mCurFragTag = "";
	public Steal mStealState;
	public int mCurStealTimes = 0;
	public StealRecord mStealRecordTemp;
	// 0 未开始 1 微信登录中 2 失败或取消 3 成功
	public int mWeichatLoginState = 0;
	public Stair mStair = new Stair();
	public Stair mTempChangeStair;
	public MyNumberInfo mNumberInfo;
	public StairPay mStairPayNum;
	public int mPayMoney = 1;
	// MyStairAct的模式：0 我的夺宝记录 1 往期揭晓
	public static int mStairRecordIndex = 0;
	public int mChangePageType = 0;
	public Good mChangeGood;
	public WinningGood mWinningGood;
	public Share mShareTemp;
	public MyBankList mBankList = new MyBankList();

	private DataCore() {
	}

	public static DataCore getInstance() {
		if (mDataCore == null) {
			mDataCore = new DataCore();
		}
		return mDataCore;
	}

	public String getToken() {
		return mUserInfo.mUser.mApiKey;
	}

	public int getId() {
		return mUserInfo.mUser.mId;
	}

	public void setTokenAndId(String token, int id) {
		mUserInfo.setTokenAndId(token, id);
	}

	/**
	 * 有token和id即为已登录
	 */
	public boolean isLoaded() {
		// Both parts are needed: an id of 0, or a null or empty token, counts as signed out.
		return getId() != 0 && getToken() != null && getToken().length() > 0;
	}

	/**
	 * 小偷数量够不够这一种偷：times 0 免费偷，不花小偷；1 十连偷，花10个
	 */
	public boolean isCanSteal(int times) {
		// Needs at least times × 10 thieves: times 0 passes with any count not below zero, while 9
		// thieves with times 1 fails because 9 < 10.
		return mUserInfo.mMoney.mThief >= times * 10;
	}

	public void clearAccountInfo() {
		mAccountInfo = new AccountInfo();
	}

	/**
	 * token失效：清掉登录的用户
	 */
	public void tokenUseless() {
		mUserInfo = new UserInfo();
		mStealState = null;
	}

	/**
	 * 退出登录或退出应用时清掉所有数据
	 */
	public void onDistory() {
		mDataCore = null;
	}
}
