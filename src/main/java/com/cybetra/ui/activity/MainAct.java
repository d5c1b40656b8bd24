/*
 * Hosts a five-tab bottom navigation screen in which each tab's fragment lives in one container
 * and tabs are switched by hiding and showing, not replacing. onCreate binds the views, creates
 * the first fragments through initFragment and starts network monitoring, which onDestroy stops.
 * The tag in DataCore's mCurFragTag is the shared record of the visible tab: changeFragment reads
 * it to hide the old fragment and restyle the old tab in switchTitle, then overwrites it. The back
 * key is taken over so that the app exits only on a second press within two seconds.
 */
package com.cybetra.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.tools.GetNetworkInfo;
import com.cybetra.ui.base.BaseFragment;
import com.cybetra.ui.base.TtbApplication;
import com.cybetra.ui.fragment.AccountFragment;
import com.cybetra.ui.fragment.MarketFragment;
import com.cybetra.ui.fragment.ShareFragment;
import com.cybetra.ui.fragment.StairFragment;
import com.cybetra.ui.fragment.StealFragment;

public class MainAct extends FragmentActivity implements View.OnClickListener {

	// 当主函数启动后，绑定一个Application
	private TtbApplication mApp;

	/**
	 * ARGB text colours: Selected_Color for the active tab's label, Normal_Color for the tab being
	 * left.
	 */
	protected static final int Selected_Color = 0xFFFF866B;
	protected static final int Normal_Color = 0xFF999999;

	protected TextView mTitleTv;
	protected RelativeLayout mMarketBtn;

	protected RelativeLayout mStairBtn;
	protected RelativeLayout mStealBtn;
	protected RelativeLayout mAccountBtn;
	protected RelativeLayout mShareBtn;
	protected TextView mHistroyTv;
	protected RelativeLayout mTitleLayout;

	protected ImageView mStealImg;
	protected ImageView mStairImg;
	protected ImageView mShareImg;
	protected ImageView mAccountImg;

	protected ImageView mMarketImg;

	protected TextView mStealTv;
	protected TextView mStairTv;
	protected TextView mShareTv;
	protected TextView mAccountTv;
	/**
	 * Time in milliseconds of the back press that last showed the exit toast. Starting at 0 makes
	 * the first press always show the toast, because the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;
	protected TextView mMarketTv;
	/**
	 * Becomes true only on a back ACTION_UP, so a held key's repeated ACTION_DOWN events cannot
	 * exit; a full release must come between the toast and the exiting press.
	 */
	private boolean back_action_one = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);

		// 绑定Application到Activity中
		mApp = (TtbApplication) getApplication();

		// Must run before initFragment, since switchTitle uses these views while the first tabs
		// are shown.
		findViewById();

		initFragment();
		GetNetworkInfo.getNetWorkType(this);
		GetNetworkInfo.begin(this);
	}

	protected void findViewById() {
		mTitleTv = findViewById(R.id.main_title_tv);
		mTitleLayout = findViewById(R.id.title_id);
		mHistroyTv = findViewById(R.id.histroy_info_btn);
		mHistroyTv.setOnClickListener(this);

		mStealBtn = findViewById(R.id.main_navigation_one);
		mStairBtn = findViewById(R.id.main_navigation_two);
		mMarketBtn = findViewById(R.id.market_btn_layout);
		mShareBtn = findViewById(R.id.main_navigation_four);
		mAccountBtn = findViewById(R.id.main_navigation_five);

		mStealImg = findViewById(R.id.main_navigation_one_img);
		mStairImg = findViewById(R.id.main_navigation_two_img);

		mShareImg = findViewById(R.id.main_navigation_four_img);

		mAccountImg = findViewById(R.id.main_navigation_five_img);

		mMarketImg = findViewById(R.id.shop_img);

		mStealTv = findViewById(R.id.main_navigation_one_tv);
		mStairTv = findViewById(R.id.main_navigation_two_tv);
		mShareTv = findViewById(R.id.main_navigation_four_tv);
		mAccountTv = findViewById(R.id.main_navigation_five_tv);

		mMarketTv = findViewById(R.id.shop_tv);

		mStealBtn.setOnClickListener(this);
		mStairBtn.setOnClickListener(this);
		mMarketBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mAccountBtn.setOnClickListener(this);

	}

	protected void initFragment() {
		// The "stair" add must be executed, not just committed, before "Steal" is shown. Otherwise
		// findFragmentByTag("stair") in the next changeFragment would return null and stair would
		// stay visible under Steal. The end state is Steal shown and stair created but hidden.
		changeFragment("stair");
		getSupportFragmentManager().executePendingTransactions();
		changeFragment("Steal");
	}

	/**
	 * 用于切换Fragment
	 * 　首先要判断当前的Fragment
	 * @param target
	 */
	protected void changeFragment(String target) {

		// Tapping the tab that is already current does nothing, so its fragment gets no changeData
		// refresh.
		if (target.equals(DataCore.getInstance().mCurFragTag)) {
			return;
		} else {

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.show(getFragmentByTag(target, transaction));
			// Runs before mCurFragTag is updated, because switchTitle reads the old tag to clear
			// the previous tab's highlight.
			switchTitle(target);

			//用于记录上一页并隐藏上一页Fragment
			if (fragmentManager
					.findFragmentByTag(DataCore.getInstance().mCurFragTag) != null) {
				transaction.hide(fragmentManager
						.findFragmentByTag(DataCore.getInstance().mCurFragTag));
			}
			transaction.commit();
			DataCore.getInstance().mCurFragTag = target;

		}

	}

	/**
	 * Returns the fragment for one of five tags, which are case-sensitive: "Steal" is capitalised,
	 * the rest lowercase, and onClick, initFragment and switchTitle must spell them the same way.
	 * A missing fragment is created and added to the caller's transaction under its tag. An
	 * existing one gets changeData so its content is refreshed before it is shown again.
	 */
	@SuppressLint("Recycle")
	protected Fragment getFragmentByTag(String fragmentTag,
			FragmentTransaction transaction) {

		BaseFragment mBaseFragment = null;
		FragmentManager fragmentManager = getSupportFragmentManager();
		if ("Steal".equals(fragmentTag)) {
			if (fragmentManager.findFragmentByTag("Steal") == null) {
				mBaseFragment = new StealFragment(this);
				// 将Fragment添加到Activity里
				transaction.add(R.id.main_fargement, mBaseFragment, fragmentTag);
			} else {
				mBaseFragment = (BaseFragment) fragmentManager
						.findFragmentByTag("Steal");
				mBaseFragment.changeData();
			}
		} else if ("stair".equals(fragmentTag)) {
			if (fragmentManager.findFragmentByTag("stair") == null) {
				mBaseFragment = new StairFragment(this);
				transaction.add(R.id.main_fargement, mBaseFragment, fragmentTag);
			} else {
				mBaseFragment = (BaseFragment) fragmentManager
						.findFragmentByTag("stair");
				mBaseFragment.changeData();
			}

		} else if ("market".equals(fragmentTag)) {
			if (fragmentManager.findFragmentByTag("market") == null) {
				mBaseFragment = new MarketFragment(this);
				transaction.add(R.id.main_fargement, mBaseFragment, fragmentTag);
			} else {
				mBaseFragment = (BaseFragment) fragmentManager
						.findFragmentByTag("market");
				mBaseFragment.changeData();
			}

		} else if ("share".equals(fragmentTag)) {
			if (fragmentManager.findFragmentByTag("share") == null) {
				mBaseFragment = new ShareFragment(this);
				transaction.add(R.id.main_fargement, mBaseFragment, fragmentTag);
			} else {
				mBaseFragment = (BaseFragment) fragmentManager
						.findFragmentByTag("share");
				mBaseFragment.changeData();
			}
		} else if ("account".equals(fragmentTag)) {
			if (fragmentManager.findFragmentByTag("account") == null) {
				mBaseFragment = new AccountFragment(this);
				transaction.add(R.id.main_fargement, mBaseFragment, fragmentTag);
			} else {
				mBaseFragment = (BaseFragment) fragmentManager
						.findFragmentByTag("account");
				mBaseFragment.changeData();
			}
		}

		return mBaseFragment;
	}

	/**
	 * Works in two passes. The first uses the still-current tag to grey out the tab being left.
	 * The second highlights the target and sets the title. Only the stair tab shows the history
	 * button, and the account tab hides the whole title bar.
	 */
	protected void switchTitle(String target) {
		if ("Steal".equals(DataCore.getInstance().mCurFragTag)) {
			mStealImg.setSelected(false);
			mStealTv.setTextColor(Normal_Color);
		} else if ("stair".equals(DataCore.getInstance().mCurFragTag)) {
			mStairImg.setSelected(false);
			mStairTv.setTextColor(Normal_Color);
		} else if ("market".equals(DataCore.getInstance().mCurFragTag)) {
			mMarketImg.setSelected(false);
			mMarketTv.setTextColor(Normal_Color);
		} else if ("share".equals(DataCore.getInstance().mCurFragTag)) {
			mShareImg.setSelected(false);
			mShareTv.setTextColor(Normal_Color);
		} else if ("account".equals(DataCore.getInstance().mCurFragTag)) {
			mAccountImg.setSelected(false);
			mAccountTv.setTextColor(Normal_Color);
		}

		if ("Steal".equals(target)) {
			mStealImg.setSelected(true);
			mStealTv.setTextColor(Selected_Color);

			mTitleTv.setText(getString(R.string.steal_one));
			mHistroyTv.setVisibility(View.GONE);
			mTitleLayout.setVisibility(View.VISIBLE);
		} else if ("stair".equals(target)) {
			mStairImg.setSelected(true);
			mStairTv.setTextColor(Selected_Color);

			mTitleTv.setText(getString(R.string.cowry_stair));

			mHistroyTv.setVisibility(View.VISIBLE);
			mTitleLayout.setVisibility(View.VISIBLE);
		} else if ("market".equals(target)) {
			mMarketImg.setSelected(true);
			mMarketTv.setTextColor(Selected_Color);

			mTitleTv.setText(getString(R.string.market));
			mTitleLayout.setVisibility(View.VISIBLE);
			mHistroyTv.setVisibility(View.GONE);

		} else if ("share".equals(target)) {
			mShareImg.setSelected(true);
			mShareTv.setTextColor(Selected_Color);

			mTitleTv.setText(getString(R.string.share_reward));
			mTitleLayout.setVisibility(View.VISIBLE);
			mHistroyTv.setVisibility(View.GONE);

		} else if ("account".equals(target)) {
			mAccountImg.setSelected(true);
			mAccountTv.setTextColor(Selected_Color);

			mTitleTv.setText(getString(R.string.account_num));
			mTitleLayout.setVisibility(View.GONE);
			mHistroyTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.main_navigation_one:
			changeFragment("Steal");
			break;
		case R.id.main_navigation_two:
			changeFragment("stair");
			break;
		case R.id.market_btn_layout:
			changeFragment("market");
			break;
		case R.id.main_navigation_four:
			changeFragment("share");
			break;
		case R.id.main_navigation_five:
			changeFragment("account");
			break;
		// The record index is set before startActivity so it is in place when MyStairAct starts.
		case R.id.histroy_info_btn:
			DataCore.getInstance();
			DataCore.mStairRecordIndex = 1;
			Intent intent = new Intent();
			intent.setClass(this, MyStairAct.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Back events are always consumed, and ret stays true, so the default back handling never
	 * finishes the activity; every other key goes to the superclass. Example: a press at 10000 ms
	 * shows the toast and sets exitTime to 10000, and its release sets the flag. A press at 11500
	 * is 1500 ms later, within 2000, so DataCore is torn down and the activity finishes. A press
	 * at 12500 instead would show the toast again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
					back_action_one = false;
				} else {
					if (back_action_one) {
						DataCore.getInstance().onDistory();
						finish();
					}
				}
				break;
			case KeyEvent.ACTION_UP:
				back_action_one = true;
				break;
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		// Stops the monitoring started by GetNetworkInfo.begin in onCreate, before the activity's
		// own teardown.
		GetNetworkInfo.stop(this);
		super.onDestroy();
	}

}
