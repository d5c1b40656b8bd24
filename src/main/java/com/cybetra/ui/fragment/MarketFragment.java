/*
 * Shows market data in a pull-to-refresh list. onCreateView wires the list and swipe layout, then
 * requests the data. postMarketMain shows loading and posts a MarketMain_Type request with this
 * fragment as callback. httpDataCallBack routes that type to getMarketMain, which parses the JSON
 * into mMarket and renders it through addData. Both the success path and onNoNet end the refresh
 * spinner.
 */
package com.cybetra.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.model.MarketMain;
import com.cybetra.ui.adapter.MarketMainAdapter;
import com.cybetra.ui.base.BaseFragment;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import org.json.JSONObject;

public class MarketFragment extends BaseFragment {

	public static final String TAG = "market";
	
	protected MarketMain mMarket;
	protected ListView mListView;
	protected MarketMainAdapter mMarketAdapter;
	
	private SwipeLayout mSwipeLayout;
	
	public MarketFragment(Activity activity) {
		super(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_market, null);
		findViewById();
		initData();
		return mView;
	}
	
	protected void findViewById() {
		mListView = mView.findViewById(R.id.listView1);
		View bottomView = LayoutInflater.from(mActivity).inflate(R.layout.market_bottom, null);
		// The footer is added while the list has no adapter yet, which older Android versions
		// require before setAdapter.
		mListView.addFooterView(bottomView);
		
		mSwipeLayout = mView.findViewById(R.id.swipe_ly);
		// module id used by the swipe layout for this screen
		mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
		// Pulling down re-sends the same request; the spinner stays until a response or onNoNet
		// clears it.
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				postMarketMain();
			}
		});
		mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
			@Override
			public void onUpward() {
				
			}
		});
	}
	
	protected void addData() {
		// The adapter is built on the first response and reused, so later refreshes only swap its
		// arrays and notify the list.
		if(mMarketAdapter == null) {
			mMarketAdapter = new MarketMainAdapter(mActivity, mMarket.mHotArray, mMarket.mCatArray);
			mListView.setAdapter(mMarketAdapter);
		}
		mMarketAdapter.setData(mMarket.mHotArray, mMarket.mCatArray);
		mMarketAdapter.notifyDataSetChanged();
		
		mSwipeLayout.setRefreshing(false);
	}
	
	protected void initData() {
		postMarketMain();
	}

	@Override
	public void onNoNet() {
		super.onNoNet();
		mSwipeLayout.setRefreshing(false);
	}
	
	@Override
	public void changeData() {
		
	}

	@Override
	public void httpDataCallBack(HttpInfo info) {
		// Responses of any other type are ignored here.
		switch (info.mHttpType) {
		case MarketMain_Type:
			getMarketMain(info.mJsonObj);
			break;

		default:
			break;
		}
	}
	
	protected void getMarketMain(JSONObject object) {
		stopLoad();
		// Each response replaces mMarket wholesale, so addData always reads the latest parse.
		mMarket = new MarketMain(object);
		addData();
	}
	
	protected void postMarketMain() {
		startLoad();
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.MarketMain_Type, null);
	}
}
