/*
 * Shows the user's share records under three tabs and fetches each tab's list from the server. The
 * first setup and each tab click set mRecordType and call updataTab, which restyles the tabs and
 * posts a first-page request. Pull-down repeats that request, and pull-up asks for the page after
 * the smallest id already held. httpDataCallBack hands replies to getNetMsg, which replaces or
 * extends mDataList, refreshes the adapter and decides whether pull-up stays enabled. mRecordType
 * is the shared state that picks the request type, the status sent to the server and how replies
 * are parsed.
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
import com.cybetra.http.params.ShareParams;
import com.cybetra.model.ShareList;
import com.cybetra.ui.adapter.MyShareAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.ListEmptyView;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareAct extends BaseActivity implements View.OnClickListener
{
    protected ListView mListView;
    protected MyShareAdapter mShareAdapter;
    protected SwipeLayout mSwipeLayout;
    /**
     * Holds the current tab's rows. It is replaced on each first-page reply, extended on each
     * next-page reply, and read for the smallest ids when paging.
     */
    protected ShareList mDataList = new ShareList();

    /**
     * Index of the selected tab. It matches the Share_*_Type constants and the positions in
     * mTabArray, and is also sent to the server as the status string.
     */
    protected int mRecordType = 0;
    protected static final int Share_Wait_Type = 0;
    protected static final int Share_InView_Type = 1;
    protected static final int Share_Complete_Type = 2;
    protected static final int Count_Share_Type = 3;

    protected int SelectColor = Color.rgb(239, 131, 106);
    protected int BlackColor = Color.rgb(0, 0, 0);
    protected int ViewDisColor = Color.rgb(250, 251, 254);

    /**
     * These three id arrays are indexed in parallel by tab index, so each must hold at least
     * Count_Share_Type entries.
     */
    protected final int[] Click_Linear = { R.id.linear_click_0, R.id.linear_click_1, R.id.linear_click_2 };
    protected final int[] Text_State = { R.id.tab_text_0, R.id.tab_text_1, R.id.tab_text_2 };
    protected final int[] View_State = { R.id.market_view_0, R.id.market_view_1, R.id.market_view_2 };

    protected ArrayList<TabView> mTabArray = new ArrayList<TabView>(Count_Share_Type);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_share_page);

        // initView must run before initData, because updataTab reads mTabArray and mSwipeLayout,
        // which initView fills.
        initView();
        initData();

        showNoListState();
    }

    protected void showNoListState()
    {
        ListEmptyView emptyView = new ListEmptyView();
        // The click listener does nothing, and the empty view is hidden straight after it is set
        // up.
        emptyView.noShare(this, mListView, new View.OnClickListener() {
            public void onClick(View v)
            {
            }
        });
        emptyView.goneView();
    }

    protected void initView()
    {
        ((TextView) findViewById(R.id.title)).setText("我的晒单");
        mListView = findViewById(R.id.listView1);

        initTab();

        mSwipeLayout = findViewById(R.id.swipe_ly);
        mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
        mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
        // Pull-down reloads the first page of the selected tab, sending "0" as the id just as
        // updataTab does.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh()
            {
                if (mRecordType == Share_Wait_Type)
                {
                    postNetMsg(HttpTypeEnum.ShareWait_Type, "0");
                }
                else if (Share_InView_Type == mRecordType)
                {
                    postNetMsg(HttpTypeEnum.ShareReview_Type, "0");
                }
                else if (Share_Complete_Type == mRecordType)
                {
                    postNetMsg(HttpTypeEnum.ShareComplete_Type, "0");
                }
            }
        });
        // Pull-up asks for the page after the last loaded row. The wait tab pages by the smallest
        // order id; the review and complete tabs page by the smallest share id.
        mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
            public void onUpward()
            {
                if (mRecordType == Share_Wait_Type)
                {
                    postNetMsg(HttpTypeEnum.ShareWaitUp_Type, mDataList.getMinOrderId());
                }
                else if (Share_InView_Type == mRecordType)
                {
                    postNetMsg(HttpTypeEnum.ShareReviewUp_Type, mDataList.getMinShareId());
                }
                else if (Share_Complete_Type == mRecordType)
                {
                    postNetMsg(HttpTypeEnum.ShareCompleteUp_Type, mDataList.getMinShareId());
                }
            }
        });
    }

    protected void initData()
    {
        updataTab();
    }

    public class TabView
    {
        public int mId;
        public LinearLayout mClickLinear;
        public TextView mTextView;
        public View mTabView;
    }

    protected void initTab()
    {
        // Builds one TabView per tab in index order, so mTabArray.get(i) belongs to tab i, which
        // updataTab relies on when it compares i with mRecordType.
        for (int i = 0; i < Count_Share_Type; ++i)
        {
            LinearLayout ll = findViewById(Click_Linear[i]);
            ll.setOnClickListener(this);
            TextView tx = findViewById(Text_State[i]);
            View view = findViewById(View_State[i]);

            TabView tabView = new TabView();
            tabView.mClickLinear = ll;
            tabView.mTextView = tx;
            tabView.mTabView = view;
            tabView.mId = i;

            mTabArray.add(tabView);
        }
    }

    protected void updataTab()
    {
        // Pull-up is re-enabled first because a tab that ran out of data left the layout in
        // ONLY_DOWN_Module. updataRefreshState narrows it again once the reply arrives.
        mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
        for (int i = 0; i < Count_Share_Type; ++i)
        {
            TabView tabView = mTabArray.get(i);
            if (mRecordType == i)
            {
                tabClicked(tabView);
            }
            else
            {
                tabDisable(tabView);
            }
        }

        if (mRecordType == Share_Wait_Type)
        {
            postNetMsg(HttpTypeEnum.ShareWait_Type, "0");
        }
        else if (Share_InView_Type == mRecordType)
        {
            postNetMsg(HttpTypeEnum.ShareReview_Type, "0");
        }
        else if (Share_Complete_Type == mRecordType)
        {
            postNetMsg(HttpTypeEnum.ShareComplete_Type, "0");
        }
    }

    /**
     * The adapter is created and attached only on the first reply. Later replies hand it the new
     * list and notify it rather than setting a new adapter on the ListView.
     */
    protected void updataAdapter()
    {
        if (mShareAdapter == null)
        {
            mShareAdapter = new MyShareAdapter(this);
            mShareAdapter.setData(mDataList.mShareList);

            mListView.setAdapter(mShareAdapter);
        }
        else
        {
            mShareAdapter.setData(mDataList.mShareList);
            mShareAdapter.notifyDataSetChanged();
            mListView.invalidate();
        }
    }

    /**
     * For example, with the in-review tab selected this returns "1", which postNetMsg passes
     * together with the id to ShareParams.
     */
    protected String getNetStatus()
    {
        return String.valueOf(mRecordType);
    }

    protected void postNetMsg(HttpTypeEnum netType, String id)
    {
        startLoad();
        RequestParams params = new ShareParams(getNetStatus(), id);
        HttpRequest.getInstance().postJsonHTTP(this, netType, params);
    }

    /**
     * First-page replies build a fresh ShareList, dropping rows from a previous tab or load, and
     * stop the top spinner. Next-page replies append to the existing list and stop the bottom
     * spinner. In both cases the rows are parsed with the tab selected at the time the reply
     * arrives.
     */
    protected void getNetMsg(HttpTypeEnum netType, JSONObject jsonObj)
    {
        if (HttpTypeEnum.ShareWait_Type == netType || HttpTypeEnum.ShareReview_Type == netType || HttpTypeEnum.ShareComplete_Type == netType)
        {
            mDataList = new ShareList();
            mDataList.init(jsonObj, mRecordType);

            mSwipeLayout.setRefreshing(false);
        }
        else if (HttpTypeEnum.ShareWaitUp_Type == netType || HttpTypeEnum.ShareReviewUp_Type == netType || HttpTypeEnum.ShareCompleteUp_Type == netType)
        {
            mDataList.addToBack(jsonObj, mRecordType);

            mSwipeLayout.setRefreshingBottom(false);
        }

        stopLoad();
        updataAdapter();
        updataRefreshState();
    }

    // switch the swipe layout mode depending on whether more pages remain
    protected void updataRefreshState()
    {
        if (mDataList.haveMoreData() == false)
        {
            mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
        }
        else
        {
            mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
        }
    }

    protected void tabClicked(TabView tabView)
    {
        tabView.mTextView.setTextColor(SelectColor);
        tabView.mTabView.setBackgroundColor(SelectColor);
        // Disabling the selected tab's click area means clicking the active tab again fires no
        // onClick and sends no new request.
        tabView.mClickLinear.setEnabled(false);
    }

    protected void tabDisable(TabView tabView)
    {
        tabView.mTextView.setTextColor(BlackColor);
        tabView.mTabView.setBackgroundColor(ViewDisColor);
        tabView.mClickLinear.setEnabled(true);
    }

    @Override
    public void httpDataCallBack(HttpInfo httpInfo)
    {
        // Only the six share request types reach getNetMsg; any other type is ignored.
        switch (httpInfo.mHttpType)
        {
            case ShareWait_Type:
            case ShareWaitUp_Type:
            case ShareReview_Type:
            case ShareReviewUp_Type:
            case ShareComplete_Type:
            case ShareCompleteUp_Type:
                getNetMsg(httpInfo.mHttpType, httpInfo.mJsonObj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view)
    {
        // Each tab click stores the new tab index before calling updataTab, which restyles the
        // tabs and fetches that tab's first page using the new index.
        switch (view.getId())
        {
            case R.id.linear_click_0:
                mRecordType = Share_Wait_Type;
                updataTab();
                break;
            case R.id.linear_click_1:
                mRecordType = Share_InView_Type;
                updataTab();
                break;
            case R.id.linear_click_2:
                mRecordType = Share_Complete_Type;
                updataTab();
                break;
        }
    }

}
