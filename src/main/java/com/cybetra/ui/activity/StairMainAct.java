/*
 * Shows one round taken from DataCore as a swipe-refresh list, either of its goods or of its input
 * records. Each request passes this activity to HttpRequest, and the reply comes back through
 * httpDataCallBack, which hands it to one snath handler by HttpTypeEnum. The detail reply
 * re-initialises mStair and redraws the list and page; in the input state it then asks for input
 * records again. onResume sends the first detail request, and a countdown timer plus a delayed
 * Handler re-request keep the page current. Users who are not signed in are sent to LoginAct
 * before a number lookup or a grab.
 */
package com.cybetra.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cybetra.http.params.Recharge;
import com.cybetra.http.params.StairInputParams;
import com.cybetra.model.InputList;
import com.cybetra.model.MyNumberInfo;
import com.cybetra.model.Stair;
import com.cybetra.ui.adapter.StairAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.popwindows.GrabPopWindow;
import com.cybetra.ui.view.NumListDialog;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import org.json.JSONObject;

/**
 * 主界面
 * @ClassName StairMainAct
 */
public class StairMainAct extends BaseActivity implements OnClickListener{

	/**
	 * The two display states; mCurrentState holds one of them and changeShowState copies it into
	 * the adapter so both agree.
	 */
	public static final int Show_Good_State = 0;
	public static final int Show_Input_State = 1;
	protected ListView mListView;
	protected StairAdapter mListAdapter;
	
	public Stair mStair;
	protected InputList mInputList;
	
	public int mCurrentState = Show_Good_State;

	private SwipeLayout mSwipeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stair_main);
		// initView reads mStair.mMasterDetail at once, so DataCore.mTempChangeStair must be set
		// before this activity starts.
		mStair = DataCore.getInstance().mTempChangeStair;
		initView();
		// initData must run before updata, because the adapter is built with mMyNumListener, which
		// initData creates.
		initData();
		updata();
	}
	protected void initData(){
		mMyNumListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DataCore.getInstance().isLoaded()){
					toPage(LoginAct.class);
				}else{
					getNumNetMsg();
				}
			}
		};
		// A pay amount of 1 is the default; rechargeOnClick overwrites it with what the user
		// types.
		DataCore.getInstance().mPayMoney = 1;
	}
	protected void initView(){
		TextView title = findViewById(R.id.title);
		title.setText("第"+mStair.mMasterDetail.mHNum+"期抢四宝");
		mListView = findViewById(R.id.listView1);
		Button grabBtn = findViewById(R.id.immediately_grab_btn);
		grabBtn.setOnClickListener(this);
		
		mSwipeLayout = findViewById(R.id.swipe_ly);
		// Pull-down only at first; upward loading is switched on by the input tab or by a
		// non-empty input reply.
		mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1,
				R.color.swipe2,
				R.color.swipe3,
				R.color.swipe4);

		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
					postGoodNetMsg();
			}
		});
		
		mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
				
				@Override
				public void onUpward() {
					// Passes the smallest id among the loaded records, so the reply holds the
					// records below it and snathInputUp appends them.
					postInputUpNetMsg(mInputList.getMinId()+"");
				}
			});
	}
	/**
	 * The first call builds the adapter over mStair.mGoodArray; later calls reuse it and only
	 * notify it of changes.
	 */
	protected void updata(){
		if(mListAdapter == null){
			mListAdapter = new StairAdapter(this, mStair,mStair.mGoodArray,mMyNumListener);
			mListView.setAdapter(mListAdapter);
		}else{
			mListAdapter.notifyDataSetChanged();
			mListView.invalidate();
		}
	}
	/**
	 * 获取商品列表
	 */
	protected void postGoodNetMsg(){
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.SnathDetail_Type,new Recharge(mStair.mMid));
	}
	/**
	 * 获取战况
	 */
	protected void postInputNetMsg(String maxId){
		// An empty id string asks for the first page; snathDetailMsg and changeShowState both call
		// it that way.
		RequestParams params = new StairInputParams(mStair.mMid,maxId);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.SnathInput_Type,params);
	}
	/**
	 * 获取更多新战况
	 */
	protected void postInputUpNetMsg(String maxId){
		RequestParams params = new StairInputParams(mStair.mMid,maxId);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.SnathInputUp_Type,params);
	}
	/**
	 * 我的号码好呢。。。
	 */

	private MyNumberInfo mNumberInfo;
	protected NumListDialog mMyNumDialog;
	protected void getNumNetMsg(){
		mMyNumDialog = new NumListDialog(this);
		mMyNumDialog.showDialog("我的号码(第"+mStair.mMid+"期)");
		// A number list cached in DataCore is reused when it is this round's and this user's; only
		// without it is the request sent, and snathMyNumMsg then fills this same dialog.
		mNumberInfo = DataCore.getInstance().mNumberInfo;
		// The cache must match both the round id (string equality) and the signed-in user id;
		// otherwise a fresh request is sent.
		if(mNumberInfo != null && mNumberInfo.mMid.equals(mStair.mMid) && mNumberInfo.mUserId == DataCore.getInstance().getId()){
			mMyNumDialog.setNotifyDataChange(mNumberInfo.getShowList(),mNumberInfo.mNumberNum, mStair.getLuckNumber());
		}else{
			HttpRequest.getInstance().postJsonHTTP(this,HttpTypeEnum.SnathMyNumber_Type,new MyNumberParams(mStair.mMid, DataCore.getInstance().getId()+"", DataCore.getInstance().getToken()));
		}
	}
	/**
	 * 更新整个界面
	 */
	protected void updataPage(){
		TextView title = findViewById(R.id.title);
		title.setText("第"+mStair.mMasterDetail.mHNum+"期抢四宝");
		// The timer runs for getMinPhaseTime() seconds and ticks every 1000 ms; for example, 90
		// gives 90000 ms and about 90 ticks. Any running timer is cancelled first, so only one
		// counts down.
		if(mStair.isNeedTimeCount()){
			if(mTimeCount!=null)mTimeCount.cancel();
			mTimeCount = new TimeCount(mStair.getMinPhaseTime()*1000,1000);
			mTimeCount.start();
		}
		if(mStair.isNeedRefresh()){
			// The reply to this request calls updataPage again, so the 10000 ms re-request repeats
			// while isNeedRefresh stays true; one waiting from an earlier reply is dropped first.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					postGoodNetMsg();
				}
			},10000);
		}

		// A finished round greys out and disables the grab button; otherwise it is re-enabled,
		// because updataPage runs again on every detail reply.
		if(mStair.isFinishPay()) {
            Button grabBtn = findViewById(R.id.immediately_grab_btn);
			grabBtn.setEnabled(false);
			grabBtn.setText("本期已结束");
			grabBtn.setBackgroundColor(Color.rgb(162, 162, 162));
		}else{
			Button grabBtn = findViewById(R.id.immediately_grab_btn);
			grabBtn.setEnabled(true);
			grabBtn.setText("立即开抢");
			grabBtn.setBackgroundColor(Color.rgb(252, 87, 101));
		}
	}
	protected TimeCount mTimeCount;
	protected Handler mHandler = new Handler();
	/**
	 * 倒计时
	 *
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture,long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			postGoodNetMsg();
			mStair.deleteTime(1);
			this.cancel();
		}@SuppressLint("SimpleDateFormat")
		@Override
		public void onTick(long millisUntilFinished) {
			mStair.deleteTime(1);
			updata();
		}
	}
	/**
	 * 刷新商品列表
	 * @param jsonObj
	 */
	protected void snathDetailMsg(JSONObject jsonObj){
		// The reply is parsed into the same mStair object that the adapter was built with, then
		// the list and page are redrawn.
		mStair.init(jsonObj);
		updata();
		updataPage();
		// Both the pull-down and the bottom spinner are stopped, since a detail reply ends either
		// kind of refresh.
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setRefreshingBottom(false);
		if(Show_Input_State == mCurrentState){
			postInputNetMsg("");
		}
	}
	/**
	 * 刷新我的号码
	 * @param jsonObj
	 */
	protected void snathMyNumMsg(JSONObject jsonObj){
		mNumberInfo = new MyNumberInfo(jsonObj, mStair);
		DataCore.getInstance().mNumberInfo = mNumberInfo;
		mMyNumDialog.setNotifyDataChange(mNumberInfo.getShowList(),mNumberInfo.mNumberNum, mStair.getLuckNumber());
	}
	/**
	 * 获取战况
	 * @param jsonObj
	 */
	protected void snathInput(JSONObject jsonObj){
		// Replaces the whole input list. snathInputUp appends to it instead.
		mInputList = new InputList(jsonObj);
		mListAdapter.setInputList(mInputList.mInputList);
		mListAdapter.notifyDataSetChanged();
		mListView.invalidate();
		// An empty reply sets the module back to ONLY_DOWN_Module, and any data sets it to
		// ALL_Module, the same values the tabs use.
		if(mInputList.getJsonArraySize(jsonObj) == 0){
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		}else{
			mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
		}
		
	}
	/**
	 * 获取更多战况
	 * @param jsonObj
	 */
	protected void snathInputUp(JSONObject jsonObj){
		// Appends the next page to the existing list. An empty page turns upward loading off so no
		// further pulls are sent.
		mInputList.addNewData(jsonObj);
		mListAdapter.setInputList(mInputList.mInputList);
		mListAdapter.notifyDataSetChanged();
		mListView.invalidate();
        mSwipeLayout.setRefreshingBottom(false);
		if(mInputList.getJsonArraySize(jsonObj) == 0){
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		}
	}
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// The loading indicator stops before dispatch; reply types not listed here are ignored.
		stopLoad();
		switch(httpInfo.mHttpType){
		case SnathDetail_Type:
			snathDetailMsg(httpInfo.mJsonObj);
			break;
		case SnathMyNumber_Type:
			snathMyNumMsg(httpInfo.mJsonObj);
			break;
		case SnathInput_Type:
			snathInput(httpInfo.mJsonObj);
			break;
		case SnathInputUp_Type:
			snathInputUp(httpInfo.mJsonObj);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Cancel the countdown and the waiting re-request so they stop once the activity is gone.
		if(mTimeCount!=null)mTimeCount.cancel();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	protected GrabPopWindow mGrabWindow;
	/**
	 * 立即开抢按钮
	 */
	protected void grabClicked(){
		if(!DataCore.getInstance().isLoaded()){
			toPage(LoginAct.class);
		}else{
			showPopWindow();
		}
	}
	/**
	 * The grab popup's recharge button stores the typed amount, for example "5" becomes 5, or 1
	 * when the field is empty, then closes the popup and opens StairPayAct.
	 */
	private OnClickListener rechargeOnClick = new OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.recharge_btn:
				if(mGrabWindow.mMoneyEt.getText().toString().length() == 0){
					DataCore.getInstance().mPayMoney = 1;
				}else{
					DataCore.getInstance().mPayMoney =Integer.valueOf(mGrabWindow.mMoneyEt.getText().toString()); 
				}
				mGrabWindow.dismiss();
				toPage(StairPayAct.class);
				break;
			}	
		}
	};
	protected OnClickListener mMyNumListener;
	/**
	 * 改变显示状况
	 * @param state
	 */
	public void changeShowState(int state){
		if(mCurrentState != state){
			mCurrentState = state;
			mListAdapter.mCurrentState = state;
			if(Show_Input_State == mCurrentState){
				postInputNetMsg("");
				if(mInputList == null){
		    		mInputList = new InputList();
				}
	    		mListAdapter.setInputList(mInputList.mInputList);
			}
			mListAdapter.notifyDataSetChanged();
			mListView.invalidate();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so the detail is refreshed each
		// time the activity comes to the front.
		postGoodNetMsg();
	}
	protected void showPopWindow(){
		// A new popup is built on each grab and is anchored to the bottom centre of the root
		// layout.
		mGrabWindow = new GrabPopWindow(this,rechargeOnClick);
	    mGrabWindow.showAtLocation((View) findViewById(R.id.stair_main_id),
	                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.immediately_grab_btn:
			grabClicked();
			break;
		// The tabs set the swipe module before changing state: goods allow pull-down only, and
		// input allows both directions.
		case R.id.good_tab_tv:
			mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
			changeShowState(Show_Good_State);
			break;
		case R.id.input_tab_tv:
			mSwipeLayout.setModule(mSwipeLayout.ALL_Module);
			changeShowState(Show_Input_State);
			break;
		}
	}
}
