/*
 * Shows a paged record list for one of two page kinds, chosen at creation from the shared DataCore
 * page type and filtered by three tabs whose index is also the state value sent to the server.
 * Each load goes through postListNet, which posts the user id, token, page number and current tab
 * state. The answer comes back through httpDataCallBack to getNetMsg. A first-page answer replaces
 * mWinning, while a next-page answer appends to it. After each answer the adapter, the
 * pending-confirmation tab label and the swipe mode are refreshed from mWinning.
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
import com.cybetra.ui.adapter.ChangeGoodAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.ListEmptyView;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChangeGoodRecordAct extends BaseActivity implements OnClickListener{

    /**
     * Read once in onCreate from DataCore; it picks the title and which pair of request types
     * (page 1 and next page) every load uses. A value other than the two constants below sets no
     * title and sends no request.
     */
    public int mCurrentPageType;
    public static final int Page_Type_Change = 0;
    public static final int Page_Type_Steal = 1;

    /**
     * Tab indexes, each also sent as the state filter with every request and used to index the
     * three id arrays and mTabArray, so their order must match.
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
     * Parallel id arrays, one entry per tab in state order; initView joins entry i of each into
     * the TabView for state i.
     */
    protected final int Click_Linear[] = {R.id.linear_click_0, R.id.linear_click_1,
        R.id.linear_click_2};
    protected final int Text_State[] = {R.id.tab_text_0, R.id.tab_text_1, R.id.tab_text_2};
    protected final int View_State[] = {R.id.market_view_0, R.id.market_view_1, R.id.market_view_2};

    protected ArrayList<TabView> mTabArray = new ArrayList<TabView>(State_Count);

    protected Winning mWinning;
    protected ChangeGoodAdapter mchangeGoodAdapter;

    protected ListView mListView;

    private SwipeLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_good_record);

        // The page type must be read before initView, because initView picks the title from it.
        mCurrentPageType = DataCore.getInstance().mChangePageType;
        initView();
        // initData already posts a page-1 request through updataTab; the request below and the one
        // in onResume post page 1 again with the same type.
        initData();
        showNoListState();
        if(mCurrentPageType  == ChangeGoodRecordAct.Page_Type_Change){
        	postListNet(HttpTypeEnum.OrderPayList_Type, "1");
        }else if (ChangeGoodRecordAct.Page_Type_Steal == mCurrentPageType) {
        	postListNet(HttpTypeEnum.OrderStealList_Type, "1");
		}   
    }

    protected void postListNet(HttpTypeEnum httpType, String page) {
        startLoad();
        String token = DataCore.getInstance().getToken();
        String userId = DataCore.getInstance().getId() + "";
        // mCurState goes out as text, so the second tab sends "1"; page is the page number string,
        // "1" for a fresh load.
        RequestParams params = new WinningRecParams(userId, token, page, mCurState + "");
        HttpRequest.getInstance().postJsonHTTP(this, httpType, params);
    }

    protected void updataAdapter() {
    	
    	// The adapter is made and attached on the first answer only; later answers just hand it
    	// the current array and notify it, so mWinning must be set before this runs.
    	if (mchangeGoodAdapter == null) {
    		mchangeGoodAdapter = new ChangeGoodAdapter(this);
    		mchangeGoodAdapter.setData(mWinning.mWinningArray);
    		mListView.setAdapter(mchangeGoodAdapter);
		}
    	mchangeGoodAdapter.setData(mWinning.mWinningArray);
    	mchangeGoodAdapter.notifyDataSetChanged();
    	
        addressSure();
    }

    protected void addressSure() {
        // 处理确定数量
        TabView tabView = mTabArray.get(Address_State);
        // Any nonzero count is appended in parentheses, so 3 unconfirmed items give the base text
        // followed by (3); a null result or 0 shows the base text alone.
        if (mWinning == null || mWinning.mUnconfirmCount == 0) {
            tabView.mTextView.setText("待确认");
        } else {
            tabView.mTextView.setText("待确认" + "(" + mWinning.mUnconfirmCount + ")");
        }
    }

    protected void initView() {
    	
    	TextView title = findViewById(R.id.title);
    	if(mCurrentPageType == ChangeGoodRecordAct.Page_Type_Change){
    		title.setText("兑换记录");
    	}else if (ChangeGoodRecordAct.Page_Type_Steal == mCurrentPageType) {
    		title.setText("偷商品记录");
		}
    	
        mListView = findViewById(R.id.listView1);

        mSwipeLayout = findViewById(R.id.swipe_ly);
        // Pull-down and pull-up both start enabled; updataRefreshState narrows this to pull-down
        // once all data is loaded.
        mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
        mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2, R.color.swipe3,
                R.color.swipe4);
        // Pull-down reloads page 1 with the current tab state.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
            	if(mCurrentPageType  == ChangeGoodRecordAct.Page_Type_Change){
                	postListNet(HttpTypeEnum.OrderPayList_Type, "1");
                }else if (ChangeGoodRecordAct.Page_Type_Steal == mCurrentPageType) {
                	postListNet(HttpTypeEnum.OrderStealList_Type, "1");
        		}   
            }
        });

        mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {

            @Override
            public void onUpward() {
            	if(mCurrentPageType  == ChangeGoodRecordAct.Page_Type_Change){
                	// Pull-up asks for the page after the last one loaded, with the Up request
                	// type so the answer is appended to the list instead of replacing it.
                	postListNet(HttpTypeEnum.OrderPayListUp_Type, mWinning.getNextPage() + "");
                }else if (ChangeGoodRecordAct.Page_Type_Steal == mCurrentPageType) {
                	postListNet(HttpTypeEnum.OrderStealListUp_Type, mWinning.getNextPage() + "");
        		}   
            }
        });

        // One TabView per state is added in index order, so mTabArray.get(state) returns that
        // state's tab, which addressSure and updataTab rely on.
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

    protected void updataTab() {
        // Highlights the tab at mCurState, resets the others, then reloads page 1 for that state;
        // after tapping the third tab, tab 2 is highlighted and the request carries state 2.
        for (int i = 0; i < State_Count; i++) {
            TabView tabView = mTabArray.get(i);
            if (mCurState == i) {
                tabClicked(tabView);
            } else {
                tabDisable(tabView);
            }
        }
        if(mCurrentPageType  == ChangeGoodRecordAct.Page_Type_Change){
        	postListNet(HttpTypeEnum.OrderPayList_Type, "1");
        }else if (ChangeGoodRecordAct.Page_Type_Steal == mCurrentPageType) {
        	postListNet(HttpTypeEnum.OrderStealList_Type, "1");
		}   
    }

    protected void tabClicked(TabView tabView) {
        tabView.mTextView.setTextColor(SelectColor);
        tabView.mTabView.setBackgroundColor(SelectColor);
        // A disabled tab area no longer receives clicks, so tapping the selected tab again does
        // not reload.
        tabView.mClickLinear.setEnabled(false);
    }

    protected void tabDisable(TabView tabView) {
        tabView.mTextView.setTextColor(BlackColor);
        tabView.mTabView.setBackgroundColor(ViewDisColor);
        // In spite of its name, this makes the tab clickable again and gives it the unselected
        // colors.
        tabView.mClickLinear.setEnabled(true);
    }

    protected void showNoListState() {
        ListEmptyView emptyView = new ListEmptyView();
        // Attaches an empty-list view to mListView with a click handler that does nothing, then
        // calls goneView on it.
        emptyView.noChange(this, mListView, new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        emptyView.goneView();
    }

    protected void getNetMsg(HttpTypeEnum typeEnum, JSONObject jsonObj) {
        // First-page answers build a new Winning from the JSON and end the pull-down spinner;
        // next-page answers append to the existing mWinning, which must already hold a first page,
        // and end the pull-up spinner.
        if (HttpTypeEnum.OrderPayList_Type == typeEnum || HttpTypeEnum.OrderStealList_Type == typeEnum) {
            mWinning = new Winning(jsonObj);
            mSwipeLayout.setRefreshing(false);
        } else if (HttpTypeEnum.OrderPayListUp_Type == typeEnum || HttpTypeEnum.OrderStealListUp_Type == typeEnum) {
            mWinning.initAdd(jsonObj);
            mSwipeLayout.setRefreshingBottom(false);
        }
        // Runs after either branch, so the loading state begun in postListNet is ended for every
        // handled answer.
        stopLoad();
        updataAdapter();
        updataRefreshState();
    }

    protected void updataRefreshState() {
        // The swipe module changes once the result reports all data loaded, and goes back to
        // ALL_Module while more pages remain.
        if (mWinning.isFinishData()) {
            mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
        } else {
            mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
        }
    }

    @Override
    public void httpDataCallBack(HttpInfo httpInfo) {
        // Only the four list request types are handled; any other answer is ignored.
        switch (httpInfo.mHttpType) {
            case OrderPayList_Type:
            case OrderPayListUp_Type:
            case OrderStealList_Type:
            case OrderStealListUp_Type:
                getNetMsg(httpInfo.mHttpType, httpInfo.mJsonObj);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one tab; mId equals the tab's state index.
     */
    public class TabView {

        // 标签序号
        public int mId;
        // 显示文字
        public TextView mTextView;
        // 标签下方的指示视图
        public View mTabView;
        // 按钮
        public LinearLayout mClickLinear;
    }

    @Override
    public void onClick(View v) {
        // Each tab area sets its state and goes through updataTab, which recolors the tabs and
        // reloads page 1 with that state.
        switch (v.getId()) {
            case R.id.linear_click_0: {
                mCurState = All_State;
                updataTab();
            }
                break;
            case R.id.linear_click_1: {
                mCurState = Address_State;
                updataTab();

            }
                break;
            case R.id.linear_click_2: {
                mCurState = Complate_State;
                updataTab();
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground posts a fresh page-1 request for the current tab state.
        if(mCurrentPageType  == ChangeGoodRecordAct.Page_Type_Change){
        	postListNet(HttpTypeEnum.OrderPayList_Type, "1");
        }else if (ChangeGoodRecordAct.Page_Type_Steal == mCurrentPageType) {
        	postListNet(HttpTypeEnum.OrderStealList_Type, "1");
		}   
    }
}
