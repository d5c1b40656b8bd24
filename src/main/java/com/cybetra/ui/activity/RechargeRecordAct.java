/*
 * Shows the user's recharge records as a paged list. Pull-down reloads page 1 and pull-up asks for
 * the next page. Both requests go through HttpRequest under different HttpTypeEnum tags, and
 * httpDataCallBack sends each reply to a handler that either replaces or extends the shared
 * mRechargeData model. After each reply, changePullState decides whether pull-up stays enabled.
 * The history button opens RechargeAct.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.RechargeRecordParams;
import com.cybetra.model.RechargeList;
import com.cybetra.ui.adapter.RechargeRecordAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.ListEmptyView;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import org.json.JSONObject;

public class RechargeRecordAct extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the pages received so far. A page-1 reply replaces it and a pull-up reply extends it;
	 * its mPageNow gives the next page to request.
	 */
	protected RechargeList mRechargeData;
	protected RechargeRecordAdapter mRecordAdapter;
	protected ListView mListView;
	protected SwipeLayout mSwipeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record_page);
		
		initView();
		showNoListState();
		postRecord("1");
	}
	
	protected void showNoListState()
	{
		ListEmptyView	listEmpty = new ListEmptyView();
		listEmpty.noRecharge(this, mListView, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		listEmpty.goneView();
	}
	
	protected void initView() {
		((TextView) findViewById(R.id.title)).setText("充值记录");
		TextView rechargeTv = findViewById(R.id.histroy_info_btn);
		rechargeTv.setOnClickListener(this);
		mListView = findViewById(R.id.listView1);
		View view = LayoutInflater.from(this).inflate(R.layout.attention_title, null);
		// The header is attached here, before getNetRecord sets the adapter on the first reply.
		mListView.addHeaderView(view);
		
		mSwipeLayout = findViewById(R.id.swipe_ly);
		// Starting in ONLY_DOWN_Module keeps pull-up off until the first page has arrived and
		// changePullState has run.
		mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
		
		
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					postRecord("1");
				}
		});
		
		mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
			
			@Override
			public void onUpward() {
				// The next page is the current page plus one, so when mPageNow is "2", page 3 is
				// requested and sent as the string "3".
				int page = Integer.valueOf(mRechargeData.mPageNow)+1;
				postRecordUp(page+"");
			}
		});
	}
	
	
	protected void postRecord(String page)
	{
		// Every startLoad here is paired with the stopLoad at the end of httpDataCallBack.
		startLoad();
		
		RequestParams requestParams = new RechargeRecordParams(DataCore.getInstance().getToken(), DataCore.getInstance().getId()+"", page);
		// The type tag is what lets httpDataCallBack tell a refresh reply from a pull-up reply.
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.RechargeRecord_Type, requestParams);
	}
	
	protected void postRecordUp(String page)
	{
		startLoad();
		
		RequestParams requestParams = new RechargeRecordParams(DataCore.getInstance().getToken(), DataCore.getInstance().getId()+"", page);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.RechargeRecordPullUp_Type, requestParams);
	}
	
	protected void getNetRecord(JSONObject jsonObj)
	{
		// A fresh model replaces any earlier one, so a refresh drops pages that were appended
		// before it.
		mRechargeData = new RechargeList(jsonObj);
		// The adapter is built once and reused; later replies only swap its data.
		if (mRecordAdapter == null) {
			mRecordAdapter = new RechargeRecordAdapter(this);
			mListView.setAdapter(mRecordAdapter);
		}
		mRecordAdapter.setData(mRechargeData.mRechargeList);
		mRecordAdapter.notifyDataSetChanged();
		changePullState();
		// Ends the top refresh indicator; a pull-up reply ends the bottom one in getNetRecordUp
		// instead.
		mSwipeLayout.setRefreshing(false);
	}
	
	protected void getNetRecordUp(JSONObject jsonObj)
	{
		// Appends to the existing model, so it needs an earlier page-1 reply to have created
		// mRechargeData.
		mRechargeData.addData(jsonObj);
		mRecordAdapter.setData(mRechargeData.mRechargeList);
		mRecordAdapter.notifyDataSetChanged();
		changePullState();
		mSwipeLayout.setRefreshingBottom(false);
	}
	
	protected void changePullState()
	{
		// ONLY_DOWN_Module when all pages are loaded, ALL_Module while more can be pulled up
		if (mRechargeData.isFinishPull()) {
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		}else {
			mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		}
	}
	
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		switch (httpInfo.mHttpType) {
		case RechargeRecord_Type:
			getNetRecord(httpInfo.mJsonObj);
			break;
		case RechargeRecordPullUp_Type:
			getNetRecordUp(httpInfo.mJsonObj);
			break;
		default:
			break;
		}
		// Runs for every reply type, including ones the switch ignores, so loading is always
		// closed.
		stopLoad();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.histroy_info_btn:
			toPage(RechargeAct.class);
			break;
		default:
			break;
		}
		
	}
}
