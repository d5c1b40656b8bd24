/*
 * Shows a two-tab list of records fetched from the server, with pull-down refresh and pull-up
 * paging. The selected tab index mRecordType decides which request type postSteal sends, together
 * with the user id, token and a maxId. httpDataCallBack routes the four record responses into
 * getSteal, which replaces or extends mStealData and then refreshes the adapter and the swipe
 * mode. Tapping a row stores that record in DataCore and opens the detail page. initView must run
 * before initData, because updataTab reads mSwipeLayout and mTabArray, which initView fills.
 */
package com.cybetra.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.StealRecordParams;
import com.cybetra.model.StealRecordList;
import com.cybetra.ui.adapter.StealRecordAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class StealRecordAct extends BaseActivity implements View.OnClickListener{
	protected ListView mListView;
	/**
	 * Starts from a list built on an empty JSONObject, so paging and row clicks have an object to
	 * read before the first response arrives.
	 */
	protected StealRecordList mStealData = new StealRecordList(new JSONObject());
	protected StealRecordAdapter mStealAdapter;
	/**
	 * Index of the selected tab, 0 or 1; it is also the position in the three id arrays and in
	 * mTabArray.
	 */
	protected int mRecordType = 0;
	protected final static int Steal_Record_Type = 0;
	protected final static int Stealed_Record_Type = 1;
	protected final static int Count_Record_Type = 2;
	protected int SelectColor = Color.rgb(239, 131, 106);
	protected int BlackColor = Color.rgb(0, 0, 0);
	protected int ViewDisColor = Color.rgb(250, 251, 254);
	/**
	 * Parallel arrays indexed by tab number: entry i of each belongs to the same tab.
	 */
	protected final int[] Click_Linear = new int[]{R.id.linear_click_0,R.id.linear_click_1};
	protected final int[] Text_State = new int[]{R.id.tab_text_0,R.id.tab_text_1};
	protected final int[] View_State = new int[]{R.id.market_view_0,R.id.market_view_1};
	/**
	 * Filled once in initView in index order, so get(i) returns tab i.
	 */
	protected ArrayList<TabView> mTabArray = new ArrayList<TabView>(Count_Record_Type);
	private SwipeLayout mSwipeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.steal_record_main);
		initView();
		initData();
		postSteal(HttpTypeEnum.StealRecord_Type,"0");
	}

	protected void initData(){
		updataTab();
	}
	
	protected void postSteal(HttpTypeEnum httpType,String maxId){
		// startLoad is matched by stopLoad in getSteal, which runs only for the four record
		// response types.
		startLoad();
		String userId = String.valueOf(DataCore.getInstance().getId());
		String token = String.valueOf(DataCore.getInstance().getToken());
		// Refreshes and tab switches pass "0" for the first page; pull-up passes the current
		// mMaxId.
		RequestParams params =  new StealRecordParams(userId,token,maxId); 
		HttpRequest.getInstance().postJsonHTTP(this, httpType, params);
	}
	
	protected void initView(){
		TextView titleText = findViewById(R.id.title);
		titleText.setText("一手记录");
		mListView = findViewById(R.id.listView1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mRecordList directly, because the adapter is given that same
				// list. The record reaches the next page through the shared DataCore field, not an
				// intent extra.
				DataCore.getInstance().mStealRecordTemp = mStealData.mRecordList.get(position);
				toPage(StealDetailAct.class);
			}
		});
		
		mSwipeLayout = findViewById(R.id.swipe_ly);
		// ALL_Module allows pulling in both directions; updataRefreshState narrows it to
		// ONLY_DOWN_Module once the list is finished.
		mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(mRecordType == Steal_Record_Type){
					postSteal(HttpTypeEnum.StealRecord_Type,"0");
				}else if(Stealed_Record_Type == mRecordType){
					postSteal(HttpTypeEnum.StealRecorded_Type,"0");
				}
			}
		});

		mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
			@Override
			public void onUpward() {
				if(mRecordType == Steal_Record_Type){
					// Paging continues from the last received mMaxId; before any list has arrived
					// it is 0, which asks for the first page.
					postSteal(HttpTypeEnum.StealRecordUp_Type,mStealData.mMaxId + "");
				}else if(Stealed_Record_Type == mRecordType){
					postSteal(HttpTypeEnum.StealRecordedUp_Type,mStealData.mMaxId + "");
				}
			}
		});
		
		for(int i = 0 ; i < Count_Record_Type ; i++){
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
	
	protected void updataAdapter(){
		// The adapter is created on the first response only. Later calls just re-set its data,
		// which is needed because getSteal may replace mStealData with a new object and the
		// adapter must point at the new list.
		if(mStealAdapter == null){
			mStealAdapter = new StealRecordAdapter(this);
			mStealAdapter.setData(mStealData.mRecordList);
			mListView.setAdapter(mStealAdapter);
		}
		mStealAdapter.setData(mStealData.mRecordList);
		mStealAdapter.notifyDataSetChanged();
		mListView.invalidate();
	}
	
	protected void getSteal(HttpTypeEnum typeEnum,JSONObject jsonObj){	
		if(HttpTypeEnum.StealRecord_Type == typeEnum 
				|| HttpTypeEnum.StealRecorded_Type == typeEnum){
			// A full load replaces the whole list object, dropping any pages fetched earlier.
			mStealData = new StealRecordList(jsonObj);
			mSwipeLayout.setRefreshing(false);
		}else if(HttpTypeEnum.StealRecordUp_Type == typeEnum 
				|| HttpTypeEnum.StealRecordedUp_Type == typeEnum){
			// Paging stores the new maxId for the next pull-up and appends the new rows to the
			// existing list.
			mStealData.initMaxId(jsonObj);
			mStealData.initAdd(jsonObj);
			// Each branch stops only its own spinner: the top one for refresh, the bottom one for
			// paging.
			mSwipeLayout.setRefreshingBottom(false);
		}
		stopLoad();
		updataAdapter();

		// Runs after the adapter update and decides whether further pull-ups are allowed.
		updataRefreshState(jsonObj);
	}
	
	protected void updataRefreshState(JSONObject jsonObj){
		// all data loaded: switch the swipe layout to its finished mode
		if(mStealData.isFinishData(jsonObj)){
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		}else{
			mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		}
	}
	
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Only the four record types are handled; any other response type is ignored.
		switch(httpInfo.mHttpType){
		case StealRecordUp_Type:
		case StealRecord_Type:
		case StealRecorded_Type:
		case StealRecordedUp_Type:
			getSteal(httpInfo.mHttpType,httpInfo.mJsonObj);
			break;
		default:
			break;
		}
	}
	
	protected void updataTab(){
		// Reset on every tab switch, since the previous tab may have left the layout in
		// ONLY_DOWN_Module.
		mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		for(int i = 0; i < Count_Record_Type ; i++){
			TabView tabView = mTabArray.get(i);
			// Example: after tapping the second tab, mRecordType is 1, so tab 0 is drawn
			// unselected, tab 1 is highlighted, and StealRecorded_Type is posted with "0".
			if(mRecordType == i){
				tabClicked(tabView);
			}else{
				tabDisable(tabView);
			}
		}
		
		if(mRecordType == Steal_Record_Type){
			postSteal(HttpTypeEnum.StealRecord_Type,"0");
		}else if(Stealed_Record_Type == mRecordType){
			postSteal(HttpTypeEnum.StealRecorded_Type,"0");
		}
	}
	
	protected void tabClicked(TabView tabView){
		tabView.mTextView.setTextColor(SelectColor);
		tabView.mTabView.setBackgroundColor(SelectColor);
		// Disabling the selected tab's click area stops a second tap from reloading the same tab.
		tabView.mClickLinear.setEnabled(false);
	}
	
	protected void tabDisable(TabView tabView){
		tabView.mTextView.setTextColor(BlackColor);
		tabView.mTabView.setBackgroundColor(ViewDisColor);
		tabView.mClickLinear.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear_click_0:
			mRecordType = Steal_Record_Type;
			updataTab();
			break;
		case R.id.linear_click_1:
			mRecordType = Stealed_Record_Type;
			updataTab();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Groups the clickable area, label and underline view of one tab, plus its index.
	 */
	public class TabView {
		public LinearLayout mClickLinear;
		public TextView mTextView;
		public View mTabView;
		public int mId;
	}
}
