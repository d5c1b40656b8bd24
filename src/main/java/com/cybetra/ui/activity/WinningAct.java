/*
 * Activity that shows a paged list of winning records, filtered by one of three tabs. The current
 * tab index mCurState is sent with every request. Replies come back through httpDataCallBack to
 * getLuckList. A first-page reply replaces mWinning and a next-page reply appends to it; both then
 * refresh the adapter, the unconfirmed-count label and the swipe mode. initView must run before
 * initData, because updataTab reads mTabArray and mSwipeLayout.
 */
package com.cybetra.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.WinningRecParams;
import com.cybetra.model.Winning;
import com.cybetra.ui.adapter.WinningAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.ListEmptyView;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class WinningAct extends BaseActivity implements OnClickListener {

	/**
	 * Views for one tab; mId equals the tab's position in mTabArray and its state constant.
	 */
	public class TabView {
		public LinearLayout mClickLinear;
		public View mTabView;
		public TextView mTextView;
		public int mId;
	}

	/**
	 * The state values double as indices into mTabArray and the three id arrays, and are sent as
	 * the request filter.
	 */
	public static final int All_State = 0;
	public static final int Address_State = 1;
	public static final int Complate_State = 2;

	public static final int State_Count = 3;
	protected int mCurState = All_State;

	protected int SelectColor = Color.rgb(239, 131, 106);
	protected int BlackColor = Color.rgb(0, 0, 0);
	protected int ViewDisColor = Color.rgb(250, 251, 254);
	/**
	 * The three id arrays are parallel, one entry per state, so each must hold State_Count
	 * entries.
	 */
	protected final int[] Click_Linear = { R.id.linear_click_0,
			R.id.linear_click_1, R.id.linear_click_2 };
	protected final int[] Text_State = { R.id.tab_text_0, R.id.tab_text_1,
			R.id.tab_text_2 };
	protected final int[] View_State = { R.id.market_view_0,
			R.id.market_view_1, R.id.market_view_2 };
	protected ArrayList<TabView> mTabArray = new ArrayList<TabView>(
			State_Count);
	
	private SwipeLayout mSwipeLayout;
	protected ListView mListView;
	protected Winning mWinning;
	protected WinningAdapter mWinningAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.winning_record);
		initView();
		initData();
		showNoListState();
	}

	protected void initView() {
		TextView title = findViewById(R.id.title);
		title.setText("中奖纪录");
		mListView = findViewById(R.id.listView1);
		mSwipeLayout = findViewById(R.id.swipe_ly);
		mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2,
			  R.color.swipe3, R.color.swipe4);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				postWinningRec(HttpTypeEnum.LuckList_Type, "1");
			}
		});
		mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
			public void onUpward() {
				// mWinning is dereferenced here; upward loading only stays enabled once
				// updataRefreshState has run on a reply, by which point mWinning is set.
				postWinningRec(HttpTypeEnum.LuckListUp_Type,
						mWinning.getNextPage() + "");
			}
		});

		// Builds one TabView per state so that index i in every array and in mTabArray refers to
		// the same tab.
		for (int i = 0; i < State_Count; i++) {
			LinearLayout clickLinear = findViewById(Click_Linear[i]);
			clickLinear.setOnClickListener(this);
			TextView textTv = findViewById(Text_State[i]);
			View view = findViewById(View_State[i]);

			TabView tabView = new TabView();
			tabView.mClickLinear = clickLinear;
			tabView.mTextView = textTv;
			tabView.mTabView = view;
			tabView.mId = i;
			mTabArray.add(tabView);
		}
	}

	protected void initData() {
		updataTab();
	}

	/**
	 * Switching tabs always restarts from page "1". Paging is reset to ONLY_DOWN_Module (pull-down
	 * only) until the response shows whether more data exists.
	 */
	protected void updataTab() {
		mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		for (int i = 0; i < State_Count; i++) {
			TabView tabView = mTabArray.get(i);
			// The selected tab's click area is disabled, so tapping the active tab again does not
			// re-request.
			if (mCurState == i) {
				tabClicked(tabView);
			} else {
				tabDisable(tabView);
			}
		}
		postWinningRec(HttpTypeEnum.LuckList_Type, "1");
	}

	protected void tabClicked(TabView tabView) {
		tabView.mTextView.setTextColor(SelectColor);
		tabView.mTabView.setBackgroundColor(SelectColor);
		tabView.mClickLinear.setEnabled(false);
	}

	protected void tabDisable(TabView tabView) {
		tabView.mTextView.setTextColor(BlackColor);
		tabView.mTabView.setBackgroundColor(ViewDisColor);
		tabView.mClickLinear.setEnabled(true);
	}

	protected void addressSure() {

		TabView tabView = mTabArray.get(Address_State);
		// For example, mUnconfirmCount 3 gives "待确认(3)"; a zero count or no data yet shows the
		// bare label.
		if (mWinning != null && mWinning.mUnconfirmCount != 0) {
			tabView.mTextView.setText("待确认(" + mWinning.mUnconfirmCount + ")");
		} else {
			tabView.mTextView.setText("待确认");
		}
	}

	protected void showNoListState() {
		// The empty-list view is attached with a no-op click handler and hidden immediately.
		ListEmptyView listEmptyView = new ListEmptyView();
		listEmptyView.noWinning(this, mListView, new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		listEmptyView.goneView();
	}

	protected void updataAdapter() {

		// The adapter is created on the first reply; later replies reuse it and only swap in the
		// new array.
		if (mWinningAdapter == null) {
			mWinningAdapter = new WinningAdapter(this);
			mWinningAdapter.setData(mWinning.mWinningArray);
			mListView.setAdapter(mWinningAdapter);
		}
		mWinningAdapter.setData(mWinning.mWinningArray);
		mWinningAdapter.notifyDataSetChanged();
		addressSure();
	}

	protected void getLuckList(HttpTypeEnum typeEnum, JSONObject jsonObj) {

		// LuckList_Type rebuilds the whole record set and ends the top refresh; LuckListUp_Type
		// appends the next page to the existing mWinning and ends the bottom refresh.
		if (HttpTypeEnum.LuckList_Type == typeEnum) {
			mWinning = new Winning(jsonObj);
			mSwipeLayout.setRefreshing(false);
		} else {
			mWinning.initAdd(jsonObj);
			mSwipeLayout.setRefreshingBottom(false);
		}
		stopLoad();
		updataAdapter();
		updataRefreshState();
	}

	protected void updataRefreshState() {
		// Upward loading is switched to ONLY_DOWN_Module once isFinishData reports no more pages,
		// and back to ALL_Module otherwise.
		if (mWinning.isFinishData()) {
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		} else {
			mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		}
	}

	protected void postWinningRec(HttpTypeEnum typeEnum, String page) {
		startLoad();
		// page is "1" for refresh and tab changes, or mWinning's next page for upward loading;
		// user id and token come from DataCore.
		RequestParams params = new WinningRecParams(DataCore.getInstance()
				.getId() + "", DataCore.getInstance().getToken(), page, mCurState + "");
		HttpRequest.getInstance().postJsonHTTP(this, typeEnum, params);
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Only the two list request types are handled; replies of any other type are ignored.
		switch (httpInfo.mHttpType) {
		case LuckList_Type:
		case LuckListUp_Type:
			getLuckList(httpInfo.mHttpType, httpInfo.mJsonObj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets its state and then reloads from page 1 through updataTab.
		switch (v.getId()) {
		case R.id.linear_click_0:
			mCurState = All_State;
			updataTab();
			break;
		case R.id.linear_click_1:
			mCurState = Address_State;
			updataTab();
			break;
		case R.id.linear_click_2:
			mCurState = Complate_State;
			updataTab();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page 1 is re-requested whenever the activity resumes, including right after onCreate, so
		// the first display sends two page-1 requests.
		postWinningRec(HttpTypeEnum.LuckList_Type, "1");
	}

}
