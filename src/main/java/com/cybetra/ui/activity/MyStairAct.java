/*
 * Shows a paged list of stair records: either the user's own records or past ones, chosen once at
 * creation from DataCore's mStairRecordIndex. After the views are set up, initData sends the
 * first-page request. A pull-down resends it through postStairNet, and a pull-up asks for the next
 * chunk through postUpStairNet. httpDataCallBack sends first-page answers to getMyStairNet, which
 * fills the shared stairRecord and adapter, and load-more answers to getUpStairNet, which appends
 * to them. needupRefresh then decides whether pull-up is offered. Tapping a row stores that stair
 * in DataCore and opens StairMainAct.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.HistroyStairParams;
import com.cybetra.http.params.MyStairParams;
import com.cybetra.model.Stair;
import com.cybetra.model.StairRecord;
import com.cybetra.ui.adapter.StairRecordAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.ListEmptyView;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import org.json.JSONObject;

public class MyStairAct extends BaseActivity{
	
	public final static int MyStair_Type = 0;
	public final static int HistroyStair_Type = 1;
	
	protected int mCurrentType;//"我的"或"往期"
	protected ListView mListView;
	protected StairRecordAdapter mAdapter;
	protected StairRecord stairRecord;

	private SwipeLayout mSwipeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_stair_page);
		// The type must be read before initView, because the title, the paging key and each
		// request branch on it. A value other than 0 or 1 leaves the title unset and sends no
		// request.
		mCurrentType = DataCore.getInstance().mStairRecordIndex;
		initView();
		initData();
	}
	
	protected void initView(){
		TextView tv = findViewById(R.id.title);
		switch (mCurrentType) {
		case MyStair_Type:
			tv.setText("夺宝记录");
			break;
		case HistroyStair_Type:
			tv.setText("往期揭晓");
			break;
		}
		mListView = findViewById(R.id.listView1);
		
		mSwipeLayout = findViewById(R.id.swipe_ly);
		// Only pull-down refresh, until the first page tells whether more records exist
		mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2,
				R.color.swipe3, R.color.swipe4);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				postStairNet();
			}
		});
		// Pull-up becomes possible only after needupRefresh switches to ALL_Module, which needs a
		// non-null stairRecord, so stairRecord is already filled here.
		mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
			
			@Override
			public void onUpward() {
				switch (mCurrentType) {
				case MyStair_Type:
					// The user's own records page by page number, for example page 2 after page 1.
					// Past records page by the smallest id loaded so far.
					postUpStairNet(stairRecord.getNextPage()+"");
					break;
				case HistroyStair_Type:
					postUpStairNet(stairRecord.getMinId());
					break;
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter shows stairRecord.mStairList, so a row position indexes straight
				// into that list.
				Stair stair = stairRecord.mStairList.get(position);
				DataCore.getInstance().mTempChangeStair = stair;
				// mNumberInfo is cleared before StairMainAct opens, so that screen gets no number
				// info left from an earlier stair.
				DataCore.getInstance().mNumberInfo = null;
				toPage(StairMainAct.class);
			}
		});
	}
	
	protected void initData(){
		// The empty-list view is attached to the list and then hidden before the first request;
		// its click listener does nothing.
		showNoListState();
		postStairNet();
	}

	protected void showNoListState() {
		ListEmptyView listEmptyView = new ListEmptyView();
		listEmptyView.noMyStair(this, mListView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		listEmptyView.goneView();
	}
	
	protected void postStairNet(){
		startLoad();
		switch (mCurrentType) {
		case MyStair_Type:
			// A fresh load of the user's records always asks for page "1"; a fresh history load
			// passes an empty cursor instead.
			RequestParams params = new MyStairParams(DataCore.getInstance().getId()+"", DataCore.getInstance().getToken()
					, "1", "");
			HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.MyStair_Type, params);
			break;
		case HistroyStair_Type:
			RequestParams historyParams = new HistroyStairParams("");
			HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.HistroyStair_Type, historyParams);
			break;
		}
	}
	
	protected void postUpStairNet(String page){
		startLoad();
		switch (mCurrentType) {
		case MyStair_Type:
			RequestParams params = new MyStairParams(DataCore.getInstance().getId()+"", DataCore.getInstance().getToken(), page, "");
			HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.MyStairUp_Type, params);
			break;
		case HistroyStair_Type:
			RequestParams historyParams = new HistroyStairParams(page);
			HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.HistroyStairUp_Type, historyParams);
			break;
		}
	}
	
	/**
	 * The record and the adapter are built on the first answer and reused on each refresh. init
	 * reloads the same record object, and the adapter is only notified.
	 */
	protected void getMyStairNet(JSONObject jsonObj){
		mSwipeLayout.setRefreshing(false);
		if(stairRecord==null){
			stairRecord = new StairRecord();
		}
		stairRecord.init(jsonObj);
		if(mAdapter==null){
			mAdapter = new StairRecordAdapter(this, stairRecord.mStairList, mCurrentType);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		needupRefresh();
	}
	
	protected void getUpStairNet(JSONObject jsonObj){
		mSwipeLayout.setRefreshingBottom(false);
		// A load-more answer that arrives with no record only stops the bottom spinner. Otherwise
		// the list is appended, handed back to the adapter, the pull-up mode is rechecked and the
		// rows are redrawn.
		if(stairRecord!=null){
			stairRecord.initAdd(jsonObj);
			mAdapter.setListData(stairRecord.mStairList);
			needupRefresh();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * No record, a zero count or no more records all switch the layout to ONLY_DOWN_Module;
	 * otherwise it goes back to ALL_Module.
	 */
	protected void needupRefresh() {
		// For example, a record count of 0, or a count with no more records, leaves only
		// pull-down; a count of 10 with more records enables pull-up as well.
		if(stairRecord == null || stairRecord.getRecordCount()==0 || !stairRecord.isMoreRecordByNum()){
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		}else{
			mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		}
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// The loading state stops for every answer before it is dispatched; other request types
		// are ignored.
		stopLoad();
		switch (httpInfo.mHttpType) {
		case MyStair_Type:
		case HistroyStair_Type:
			getMyStairNet(httpInfo.mJsonObj);
			break;
		case MyStairUp_Type:
		case HistroyStairUp_Type:
			getUpStairNet(httpInfo.mJsonObj);
			break;
		}
	}
}
