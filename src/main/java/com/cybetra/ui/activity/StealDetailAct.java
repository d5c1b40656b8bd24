/*
 * Shows the detail of one steal record. The record is taken from a shared slot in DataCore, and
 * its id is posted as a StealDetail request. The JSON reply reaches httpDataCallBack, which passes
 * it to getStealDetail to build the text. onCreate calls initView before initData because the
 * request reads the record that initView loads. Red-envelope and goods records show only what was
 * taken; other types list each user's coin amount and then a total.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.StealDetailParams;
import com.cybetra.model.StealDetailList;
import com.cybetra.model.StealDetailOneRecord;
import com.cybetra.model.StealRecord;
import com.cybetra.ui.base.BaseActivity;

import org.json.JSONObject;

public class StealDetailAct extends BaseActivity {
	
	/**
	 * Set by initView from DataCore; every later step reads its id, type, sum or good.
	 */
	protected StealRecord mStealRecord;
	protected StealDetailList mStealData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.steal_info_main);
		initView();
		initData();
	}
	
	protected void initView(){
		TextView title = findViewById(R.id.title);
		title.setText("详细");
		
		// Another screen must fill this DataCore slot before starting the activity, or
		// postStealDetail fails when it reads mId.
		mStealRecord = DataCore.getInstance().mStealRecordTemp;
	}
	
	protected void postStealDetail(){
		RequestParams params = new  StealDetailParams(""+mStealRecord.mId);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.StealDetail_Type, params);
	}
	
	protected void initData(){
		postStealDetail();
	}
	
	protected void getStealDetail(JSONObject jsonObj){
		// The reply is parsed for every record type, though only the coin branch uses the list.
		mStealData = new StealDetailList(jsonObj);
		StringBuilder text = new StringBuilder();
		// A red-envelope or good steal has no victims: its detail is what it brought.
		if (StealRecord.RedEnvelope_Type == mStealRecord.mType) {
			text.append("偷到").append(mStealRecord.mStealSum).append("元红包");
		} else if (StealRecord.Good_Type == mStealRecord.mType) {
			text.append("偷到一个商品：").append(mStealRecord.mGood.mGoodName);
		} else {
			// Each entry adds one line, such as "name：5个金币", and the total from getAllAmount
			// follows on its own.
			for (StealDetailOneRecord one : mStealData.mDataList) {
				text.append(one.mUser.mDisplayName).append("：").append(one.mAmount).append("个金币\n");
			}
			text.append("共").append(mStealData.getAllAmount()).append("个金币");
		}
		((TextView) findViewById(R.id.steal_detail_tv)).setText(text);
	}
	
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Only StealDetail_Type replies are handled; any other type is ignored.
		switch (httpInfo.mHttpType) {
		case StealDetail_Type:
			getStealDetail(httpInfo.mJsonObj);
			break;

		default:
			break;
		}
	}

}
