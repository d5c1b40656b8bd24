/*
 * Shows two lists of records, received and sent, chosen by tabs, with pull-down refresh and
 * pull-up paging. onCreate builds the views, then updataTab highlights the tab for mRecordType and
 * requests page 0 of that kind. A tab click changes mRecordType and repeats that step. Replies
 * come back through httpDataCallBack into getNetData, which replaces or extends mDataList and then
 * refreshes the adapter and the swipe mode. mRecordType is the shared state that decides which
 * request type each swipe gesture sends.
 */
package com.cybetra.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.IdKeyPageParams;
import com.cybetra.model.RedRecordList;
import com.cybetra.ui.adapter.RedRecordAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.ListEmptyView;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class RedRecordAct extends BaseActivity implements View.OnClickListener {
	protected int mRecordType = 0; //0 :收到的记录  1: 发出的记录
	
	/**
	 * The type values 0 and 1 double as tab indexes, so Click_Linear, Text_State and View_State
	 * must each hold Count_Red_Type ids in that order, and updataTab matches mRecordType against
	 * the loop index.
	 */
	protected final static int Count_Red_Type = 2;
	protected final static int Red_In_Record_Type = 0;
	protected final static int Red_Out_Record_Type = 1;
	protected ListView mListView;
	
	protected RedRecordAdapter mRecordAdapter;
	/**
	 * Starts empty and is replaced by a new object on every first-page reply, so the adapter must
	 * be handed the current list each time rather than keep the first one.
	 */
	protected RedRecordList mDataList = new RedRecordList();
	
	protected int SelectColor = Color.rgb(239, 131, 106);
	protected int BlackColor = Color.rgb(0, 0, 0);
	protected int ViewDisColor = Color.rgb(250, 251, 254);
	
	protected final int[] Click_Linear = {R.id.linear_click_0, R.id.linear_click_1}; // Tab的按钮
	protected final int[] Text_State = {R.id.tab_text_0, R.id.tab_text_1};
	protected final int[] View_State = {R.id.market_view_0, R.id.market_view_1}; // 下划线
	protected ArrayList<TabView> mTabArray = new ArrayList<>(Count_Red_Type);
	
	protected SwipeLayout mSwipeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_record_info_main);

		initView();
		// initView must run first, because updataTab in initData reads mTabArray and mSwipeLayout.
		initData();
		showNoListState();
	}
	
	protected void initData(){
		updataTab();
	}
	
	protected void showNoListState(){
		ListEmptyView listEmptyView = new ListEmptyView();
		listEmptyView.noRed(this, mListView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The empty-state view is set up against mListView and then hidden at once.
		listEmptyView.goneView();
	}
	
	protected void postGetOutRed(String page, HttpTypeEnum typeEnum){
		startLoad();
		// The page number travels as a string, for example "0" for the first page or
		// mDataList.getNextPage() + "" when paging.
		RequestParams params = new IdKeyPageParams(page);
		HttpRequest.getInstance().postJsonHTTP(this, typeEnum, params);
	}

	protected void initView() {
		TextView titleTv = findViewById(R.id.title);
		titleTv.setText("红包记录");
		mListView = findViewById(R.id.listView1);
		
		for (int i = 0; i < Count_Red_Type; i++) {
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
		
		mSwipeLayout = findViewById(R.id.swipe_ly);
		// ALL_Module allows both pull-down and pull-up; updataRefreshState later narrows this when
		// the last page is reached.
		mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2, R.color.swipe3,R.color.swipe4);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mRecordType == Red_In_Record_Type) {
					postGetOutRed("0", HttpTypeEnum.RedGet_Type);
				}else if(Red_Out_Record_Type == mRecordType){
					postGetOutRed("0", HttpTypeEnum.RedOut_Type);
				}
			}
		});
		mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
			@Override
			public void onUpward() {
				if (mRecordType == Red_In_Record_Type) {
					// Uses the page after the last loaded one; before any list has arrived it is
					// page 0, the first.
					postGetOutRed(mDataList.getNextPage() + "", HttpTypeEnum.RedGetUp_Type);
				}else if(Red_Out_Record_Type == mRecordType){
					postGetOutRed(mDataList.getNextPage() + "", HttpTypeEnum.RedOutUp_Type);
				}
			}
		});
	}
	
	protected void updataAdapter(){
		if (mRecordAdapter == null) {
			// The adapter is created only once; every later call reuses it and passes in the list
			// and the current record type.
			mRecordAdapter = new RedRecordAdapter(this, mDataList.mDataList, mRecordType);
			mRecordAdapter.setListData(mDataList.mDataList, mRecordType);
			mListView.setAdapter(mRecordAdapter);
		}else{
			mRecordAdapter.setListData(mDataList.mDataList, mRecordType);
			mRecordAdapter.notifyDataSetChanged();
			mListView.invalidate();
		}
	}

	protected void updataTab() {
		// Reset to ALL_Module on every tab switch, so the other tab's ONLY_DOWN state cannot block
		// paging here.
		mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		for (int i = 0; i < Count_Red_Type; i++) {
			TabView tabView = mTabArray.get(i);
			// The selected tab gets its click area disabled in tabClicked, so tapping it again
			// sends no duplicate request.
			if (mRecordType == i) {
				tabClicked(tabView);
			} else {
				tabDisable(tabView);
			}
		}
		if (mRecordType == Red_In_Record_Type) {
			postGetOutRed("0", HttpTypeEnum.RedGet_Type);
		} else if (Red_Out_Record_Type == mRecordType) {
			postGetOutRed("0", HttpTypeEnum.RedOut_Type);
		}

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
	
	/**
	 * The two if-chains each match at most one of the four types. For example, a RedOutUp_Type
	 * reply skips the first chain, appends to mDataList and stops the bottom spinner. A
	 * RedGet_Type reply instead builds a fresh list and stops the top spinner.
	 */
	protected void getNetData(HttpTypeEnum httpType, JSONObject jsonObj){
		if (HttpTypeEnum.RedGet_Type == httpType) {
			// A first-page reply discards earlier pages, so a refresh never leaves stale rows
			// behind.
			mDataList = new RedRecordList();
			mDataList.initData(jsonObj, Red_In_Record_Type);
			mSwipeLayout.setRefreshing(false);
		}else if(HttpTypeEnum.RedGetUp_Type == httpType) {
			mDataList.addToBack(jsonObj, Red_In_Record_Type);
			mSwipeLayout.setRefreshingBottom(false);
		}
		
		if (HttpTypeEnum.RedOut_Type == httpType) {
			mDataList = new RedRecordList();
			mDataList.initData(jsonObj, Red_Out_Record_Type);
			mSwipeLayout.setRefreshing(false);
		}else if(HttpTypeEnum.RedOutUp_Type == httpType) {
			mDataList.addToBack(jsonObj, Red_Out_Record_Type);
			mSwipeLayout.setRefreshingBottom(false);
		}
		
		// These three steps run for every reply that reaches getNetData, whether it replaced or
		// extended the list.
		stopLoad();
		updataAdapter();
		updataRefreshState(jsonObj);
	}
	
	protected void updataRefreshState(JSONObject jsonObj){
		if (!mDataList.haveMoreData()) {
			// no more pages: switch off pulling up for the next page
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		}else{
			mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		}
	}
	
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Only the four record request types are handled; replies of any other type are ignored
		// here.
		switch (httpInfo.mHttpType) {
		case RedGet_Type:
		case RedGetUp_Type:
		case RedOut_Type:
		case RedOutUp_Type:
			getNetData(httpInfo.mHttpType, httpInfo.mJsonObj);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_click_0:
			// The type is set before updataTab, because updataTab reads it both to colour the tabs
			// and to pick RedGet_Type or RedOut_Type for the page-0 request.
			mRecordType = Red_In_Record_Type;
			updataTab();
			break;
		case R.id.linear_click_1:
			mRecordType = Red_Out_Record_Type;
			updataTab();
			break;

		default:
			break;
		}
	}
	
	public class TabView {
		public LinearLayout mClickLinear;
		public int mId;
		public View mTabView;
		public TextView mTextView;
	}
}
