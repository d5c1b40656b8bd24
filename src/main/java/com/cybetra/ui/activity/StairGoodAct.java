/*
 * Shows the detail page for one good of the round held in DataCore's temporary stair, picked by
 * the index passed in the intent. On creation it asks the server for recent entries and for the
 * user's numbers, and httpDataCallBack sends each reply either into the list adapter or into the
 * shared number info. Whether an entries reply replaces the list or is appended to it depends on
 * whether mInputList is null. While the good is full or in lottery, a countdown refreshes the list
 * each second and reloads the entries when it ends. Buying goes through a pop-up that stores the
 * amount in DataCore before opening the pay page, and onRestart reloads both lists after that
 * trip.
 */
package com.cybetra.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.MyNumberParams;
import com.cybetra.http.params.StairInputParams;
import com.cybetra.model.InputList;
import com.cybetra.model.MyNumberInfo;
import com.cybetra.model.Stair;
import com.cybetra.model.StairGood;
import com.cybetra.ui.adapter.StairGoodsAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.popwindows.GrabPopWindow;
import com.cybetra.ui.view.NumListDialog;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class StairGoodAct extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key; its value is used as an index into mStair.mGoodArray, not as the good's
	 * id.
	 */
	public static final String GOODSID = "goods_id";
	
	
	private MyNumberInfo mNumberInfo;
	
	protected InputList mInputList;		//最近揪投列表
	private Stair mStair;
	private StairGood mStairGood;
	private int mGoodIndex;
	protected StairGoodsAdapter mListAdapter;
	private SwipeLayout mSwipeLayout;
	protected TimeCount mTimeCount;
	
	protected NumListDialog mMyNumDialog;
	
	protected GrabPopWindow mGrabWindow;
	/**
	 * Cleared by every entries request and set again only after leaving for the pay page, so
	 * onRestart reloads only when the user comes back from paying.
	 */
	private boolean needUpdate = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stair_goods_main);
		initView();
		// initView closes a page opened without a good of this round; nothing else runs for it.
		if(isFinishing())
			return;
		postInputNetMsg("");
		postNumMsg();
		
		updata();
	}
	

	
	protected ListView mListView;
	protected View.OnClickListener mMyNumListener;
	
	protected void initView() {
		// A missing extra gives -1 and closes the page; an index out of range leaves mStairGood
		// null, which also closes it.
		mGoodIndex = getIntent().getIntExtra(GOODSID, -1);
		if(mGoodIndex == -1)
			finish();
		else{
			mStair = DataCore.getInstance().mTempChangeStair;
			try{
				mStairGood = mStair.mGoodArray.get(mGoodIndex);
			}catch(IndexOutOfBoundsException e){}
			
			if(mStairGood == null)
				finish();
			else{
				((TextView)findViewById(R.id.title)).setText("夺宝详情");
				initTimeCount();
		
				mListView = findViewById(R.id.listView1);
				
				Button button = findViewById(R.id.goods_add);
				// Only a good in the normal state gets a working buy button.
				if(Stair.Good_State_Normal == mStairGood.mState)
					button.setOnClickListener(this);
				else
					button.setVisibility(View.GONE);
				mSwipeLayout = findViewById(R.id.swipe_ly);
				mSwipeLayout.setModule(mSwipeLayout.ALL_SHUT_Module);
				mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
				mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
					
					@Override
					public void onUpward() {
						// Loading more passes the smallest loaded id as the cursor; mInputList is
						// set by then, because the swipe starts fully shut and opens only in
						// snathInput.
						postInputNetMsg(mInputList.getMinId() + "");
					}
				});
			}
		}
	}
	private void initTimeCount(){
		// For example, an mPhaseTime of 30 gives a 30000 ms countdown ticking every 1000 ms; any
		// running countdown is cancelled first so two never tick at once.
		if((Stair.Good_State_Full==  mStairGood.mState || Stair.Good_State_Lottery==  mStairGood.mState)
				&& mStairGood.mPhaseTime > 0){
			if(mTimeCount != null)
				mTimeCount.cancel();
			mTimeCount = new TimeCount(mStairGood.mPhaseTime * 1000, 1000);
			mTimeCount.start();
		}
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clearing mInputList makes the reply go to snathInput, so the list is rebuilt rather
			// than appended.
			cancel();
			mInputList = null;
			postInputNetMsg("");
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick takes one from the stair's time and redraws the list.
			mStair.deleteTime(1);
			updata();
		}
	}
	protected void updata(){
		// The first call builds the adapter; later calls push the latest number info and good into
		// it.
		if(mListAdapter == null){
			
			mMyNumListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getNumNetMsg();
				}
			};
			
			mListAdapter = new StairGoodsAdapter(this, mStair, 
					mGoodIndex, mMyNumListener);
			mListView.setAdapter(mListAdapter);
		}else{
			mListAdapter.setMyNumber(mNumberInfo);
			mListAdapter.mStairGood = mStairGood;
			mListAdapter.notifyDataSetChanged();
		}
		
	}
	
	protected void getNumNetMsg(){
		mMyNumDialog = new NumListDialog(this);
		mMyNumDialog.showDialog("我的号码(第" + mStair.mMid + "期)");
		mNumberInfo = DataCore.getInstance().mNumberInfo;
		// Reads the shared number info, so the reply to postNumMsg must have stored it before the
		// user taps.
		mMyNumDialog.setNotifyDataChange(mNumberInfo.getShowList(mStairGood.mSort)
				, mNumberInfo.getNumber(mStairGood.mSort), mStair.getLuckNumber());
	}
	
	protected void postNumMsg(){
		MyNumberParams params = 
				new MyNumberParams(mStair.mMid, 
						DataCore.getInstance().getId() + "", 
						DataCore.getInstance().getToken());
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.SnathMyNumber_Type, params);
	}
	
	protected void snathMyNumMsg(JSONObject jsonObj){
		mNumberInfo = new MyNumberInfo(jsonObj, mStair);
		DataCore.getInstance().mNumberInfo = mNumberInfo;
		updata(); //刷新
	}
	
	
	protected void postInputNetMsg(String maxId){
		needUpdate = false;
		// An empty maxId asks for the first page.
		RequestParams params = new StairInputParams(mStair.mMid, "" + mStairGood.mId, maxId);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.SnathInputSingle_Type, params);
	}
	
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		stopLoad();
		switch(httpInfo.mHttpType){
		case SnathMyNumber_Type:
			snathMyNumMsg(httpInfo.mJsonObj);
			break;
		case SnathInputSingle_Type:
			// The good's amounts are updated before either branch; a null mInputList means a first
			// page, otherwise the reply is a further page.
			getPro(httpInfo.mJsonObj);
			if(mInputList == null)
				snathInput(httpInfo.mJsonObj);
			else
				snathInputUp(httpInfo.mJsonObj);
			break;
		default:
			break;
		}
	}
	
	protected void snathInput(JSONObject jsonObj){
		mInputList = new InputList(jsonObj);
		mListAdapter.setInputList(mInputList.mInputList);
		mListAdapter.notifyDataSetChanged();
		mListView.invalidate();
		// An empty first page disables swiping; otherwise only pulling up to load more is allowed.
		if(mInputList.getJsonArraySize(jsonObj) == 0)
			mSwipeLayout.setModule(mSwipeLayout.ALL_SHUT_Module);
		else
			mSwipeLayout.setModule(mSwipeLayout.ONLY_UP_Module);
	}
	
	protected void snathInputUp(JSONObject jsonObj){
		mInputList.addNewData(jsonObj);
		mListAdapter.setInputList(mInputList.mInputList);
		mListAdapter.notifyDataSetChanged();
		mListView.invalidate();
		// Stops the bottom spinner; an empty extra page shuts further loading.
		mSwipeLayout.setRefreshingBottom(false);
		if(mInputList.getJsonArraySize(jsonObj) == 0)
			mSwipeLayout.setModule(mSwipeLayout.ALL_SHUT_Module);
	}
	
	private void getPro(JSONObject jsonObj){
		try {
			JSONObject detailObj = jsonObj.optJSONObject("data").
					getJSONObject("detail");
			mStairGood.mAmount = detailObj.optInt("amount", 0);
			mStairGood.mActPay = detailObj.optInt("act_pay", 0);
			// A good that was on sale when the page opened but is no longer on sale according to
			// the server closes the page.
			if(mStairGood.mState == Stair.Good_State_Normal){
				int state = detailObj.optInt("state", 0);
				if(state != Stair.Good_State_Normal)
					finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private View.OnClickListener rechargeOnClick= new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.recharge_btn:
				// An empty amount field pays 1; otherwise the text is parsed as an integer.
				if(mGrabWindow.mMoneyEt.getText().toString().length() == 0)
					DataCore.getInstance().mPayMoney = 1;
				else
					DataCore.getInstance().mPayMoney = 
							Integer.valueOf(mGrabWindow.mMoneyEt.getText().toString());
				mGrabWindow.dismiss();
				toPage(StairPayAct.class);
				// Marks the page for a full reload when the user returns from paying.
				needUpdate = true;
				break;
			}
		}
		
	};
	
	protected void showPopWindow() {
		mGrabWindow = new GrabPopWindow(this, rechargeOnClick);
		mGrabWindow.showAtLocation((View) findViewById(R.id.stair_goods_main), 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	protected void grabClicked(){
		// A user who is not logged in is sent to the login page instead of the buy pop-up.
		if(!DataCore.getInstance().isLoaded())
			toPage(LoginAct.class);
		else
			showPopWindow();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goods_add:
			grabClicked();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// The countdown stops with the page, so it asks nothing once the page is gone.
		if(mTimeCount != null)
			mTimeCount.cancel();
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets mInputList so the entries reply rebuilds the list, and refreshes the user's
		// numbers too.
		if(needUpdate){
			mInputList = null;
			postInputNetMsg("");
			postNumMsg();
		}
	}
	
}
