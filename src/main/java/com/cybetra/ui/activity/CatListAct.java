/*
 * Shows one category's goods in a grid, with pull-down refresh and pull-up paging. onCreate reads
 * the category id and title from the launching intent, builds the views, then requests page 0.
 * Responses come back through httpDataCallBack, which passes list results to getListJson. A
 * first-page response replaces the shared mCatList, and a paging response appends to it. The swipe
 * mode and the adapter are then updated from that list.
 */
package com.cybetra.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.CatListParams;
import com.cybetra.model.CatList;
import com.cybetra.ui.adapter.CatListAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CatListAct extends BaseActivity {

	/**
	 * Intent extra keys read by loadData; a missing id falls back to 0.
	 */
	public static final String Cat_Id_Key = "catidkey";
	public static final String Cat_Name_Key = "catnamekey";

	protected GridView mGridView;
	protected CatListAdapter mCatListAdapter;
	protected SwipeLayout mSwipeLayout;
	protected String mTitleName;
	protected int mCatId;

	protected CatList mCatList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_goods_list);

		// Must run before initView, which shows mTitleName in the title bar.
		loadData();

		initView();

		postCatList(HttpTypeEnum.MarketCatList_Type, 0);
	}

	protected void loadData() {
		mTitleName = getIntent().getStringExtra(Cat_Name_Key);
		mCatId = getIntent().getIntExtra(Cat_Id_Key, 0);
	}

	protected void initView() {

		TextView name = findViewById(R.id.title);
		name.setText(mTitleName);
		mGridView = findViewById(R.id.cat_grid_view);
		mSwipeLayout = this.findViewById(R.id.swipe_ly);
		// Pull-down refresh and pull-up loading both enabled
		mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2,
				R.color.swipe3, R.color.swipe4);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				postCatList(HttpTypeEnum.MarketCatList_Type, 0);
			}
		});
		mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
			@Override
			public void onUpward() {
				// Precondition: mCatList must already hold a loaded page, since it supplies the
				// next page number.
				postCatList(HttpTypeEnum.MarketCatListUp_Type,
						mCatList.nextPage());
			}
		});

	}

	protected void addAdapter() {
		// The adapter is created once, on the first response; later responses only swap its data
		// and redraw the grid.
		if (mCatListAdapter == null) {
			mCatListAdapter = new CatListAdapter(this, mCatList.mGoodArray);
			mGridView.setAdapter(mCatListAdapter);
		} else {
			mCatListAdapter.setData(mCatList.mGoodArray);
			mCatListAdapter.notifyDataSetChanged();
		}

	}

	protected void postCatList(HttpTypeEnum httpType, int page) {

		startLoad();

		int hot = 0;
		// An id of 0, whether explicit or from a missing extra, asks for the hot listing; for
		// example, id 5 sends hot=0.
		if (mCatId == 0) {
			hot = 1;
		}

		RequestParams params = new CatListParams(mCatId, hot, 0, 0, 0, page);
		HttpRequest.getInstance().postJsonHTTP(this, httpType, params);
	}

	protected void getListJson(HttpTypeEnum httpType, JSONObject jsonObj) {
		stopLoad();

		switch (httpType) {
		case MarketCatList_Type:
			mCatList = new CatList(jsonObj);
			// Each response type stops only the indicator its own gesture started.
			mSwipeLayout.setRefreshing(false);
			break;
		case MarketCatListUp_Type:
			mCatList.initAdd(jsonObj);
			mSwipeLayout.setRefreshingBottom(false);
			break;
		default:
			break;
		}
		refreshState();
		addAdapter();
	}

	protected void refreshState() {
		// Pull-up loading stays enabled only while the list reports more pages; ALL_Module enables
		// both gestures.
		if (mCatList.needMore()) {
			mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		} else {
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);

		}
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Only the two list request types are handled here; other types are ignored.
		switch (httpInfo.mHttpType) {
		case MarketCatList_Type:
		case MarketCatListUp_Type:
			getListJson(httpInfo.mHttpType, httpInfo.mJsonObj);
			break;
		default:
			break;
		}
	}

}
