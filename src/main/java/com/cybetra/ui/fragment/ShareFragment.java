/*
 * Shows a pull-to-refresh list of shares loaded from the server. A pull down, or a resume while
 * this fragment is the current one, posts a full load with id "0". A pull up posts a paging
 * request keyed on the smallest loaded share id. Both responses return through httpDataCallBack to
 * getNetMsg, which replaces or extends the shared mDataList, stops the spinners, rebinds the
 * adapter and sets the swipe module. Paging therefore needs a full load to have completed first.
 */
package com.cybetra.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.ShareParams;
import com.cybetra.model.ShareList;
import com.cybetra.ui.adapter.WorldShareAdapter;
import com.cybetra.ui.base.BaseFragment;
import com.cybetra.ui.view.ListEmptyView;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import org.json.JSONObject;

public class ShareFragment extends BaseFragment
{
   public ShareFragment(Activity activity)
   {
      super(activity);
   }

   public static final String TAG = "share";
   protected ListView mListView;
   protected WorldShareAdapter mShareAdapter;
   protected ShareList mDataList;
   protected SwipeLayout mSwipeLayout;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState)
   {
      mView = inflater.inflate(R.layout.fragment_share, null);
      // This must run before showNoListState, because that method reads mListView.
      findViewById();
      showNoListState();
      return mView;
   }

   /**
    * Builds the empty-list view for the list and hides it straight away with goneView.
    */
   protected void showNoListState()
   {
      ListEmptyView listEmptyView = new ListEmptyView();
      listEmptyView.noWorldShare(mActivity, mListView,
            new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {

               }
            });
      listEmptyView.goneView();
   }

   /**
    * A full reload always starts from id "0", the same request that pull-down refresh sends.
    */
   protected void updataPage()
   {
      postNetMsg(HttpTypeEnum.WorldShare_Type, "0");
   }

   protected void findViewById()
   {
      mListView = mView.findViewById(R.id.listView1);
      mSwipeLayout = mView.findViewById(R.id.swipe_ly);
      mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
      mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2,
            R.color.swipe3, R.color.swipe4);
      mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
      {
         @Override
         public void onRefresh()
         {
            postNetMsg(HttpTypeEnum.WorldShare_Type, "0");
         }
      });
      mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener()
      {
         @Override
         public void onUpward()
         {
            // Paging sends the smallest share id loaded so far; before a full load has set
            // mDataList there is nothing to page on, and the bottom bar stops.
            if (mDataList == null)
               mSwipeLayout.setRefreshingBottom(false);
            else
               postNetMsg(HttpTypeEnum.WorldShareUp_Type,
                     mDataList.getMinShareId());
         }
      });
   }

   /**
    * startLoad here is matched by stopLoad in getNetMsg once a response arrives.
    */
   protected void postNetMsg(HttpTypeEnum netType, String id)
   {
      startLoad();
      RequestParams params = new ShareParams(id);
      HttpRequest.getInstance().postJsonHTTP(this, netType, params);
   }

   /**
    * Any response that reaches this method sets mDataList on one branch or the other, so the later
    * steps that read it can rely on it being there.
    */
   protected void getNetMsg(HttpTypeEnum netType, JSONObject jsonObj)
   {
      if (HttpTypeEnum.WorldShare_Type == netType)
      {
         // Each full load builds a fresh list, so any pages added earlier are dropped and paging
         // starts again from the new data.
         mDataList = new ShareList();
         mDataList.init(jsonObj, 2);
         mSwipeLayout.setRefreshing(false);
      } else if (HttpTypeEnum.WorldShareUp_Type == netType)
      {
         // Appends the next page to the existing list, so that the minimum share id moves further
         // down for the following pull up.
         mDataList.addToBack(jsonObj, 2);
         mSwipeLayout.setRefreshingBottom(false);
      }
      stopLoad();
      updataAdapter();
      updataRefreshState();
   }

   /**
    * The adapter is created and attached only on the first response. Later responses hand it the
    * current list and notify it of the change.
    */
   protected void updataAdapter()
   {
      if (mShareAdapter == null)
      {
         mShareAdapter = new WorldShareAdapter(mActivity);
         mShareAdapter.setData(mDataList.mShareList);
         mListView.setAdapter(mShareAdapter);
      } else
      {
         mShareAdapter.setData(mDataList.mShareList);
         mShareAdapter.notifyDataSetChanged();
         mListView.invalidate();
      }
   }

   protected void updataRefreshState()
   {
      // The swipe module depends on whether more data remains. It goes back to ALL_Module, the startup
      // value, whenever another page is available.
      if (!mDataList.haveMoreData())
      {
         mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
      } else
      {
         mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
      }
   }

   @Override
   public void httpDataCallBack(HttpInfo httpInfo)
   {
      switch (httpInfo.mHttpType)
      {
      case WorldShare_Type:
      case WorldShareUp_Type:
         getNetMsg(httpInfo.mHttpType, httpInfo.mJsonObj);
         break;
      // Other response types are ignored by this fragment.
      default:
         break;
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Data is reloaded only when DataCore marks "share" as the current fragment tag, so this
      // fragment stays idle on resume while another one is current.
      if (TAG.equals(DataCore.getInstance().mCurFragTag))
      {
         changeData();
      }
   }

   @Override
   public void changeData()
   {
      updataPage();
   }
}
