/*
 * Shows a fixed list of common questions whose rows come from QuestionAdapter. A tap passes the
 * row to the adapter and redraws the list, and the back image closes the screen.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.adapter.QuestionAdapter;
import com.cybetra.ui.base.BaseActivity;

public class QuestionAct extends BaseActivity implements View.OnClickListener{

	protected ListView mListView;
	protected QuestionAdapter mQuesAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_question_activity);
		initView();
	}
	
	protected void initView(){
		TextView tv = findViewById(R.id.title);
		tv.setText("常见问题");
		ImageView backIV = findViewById(R.id.back_img);
		backIV.setOnClickListener(this);
		mListView = findViewById(R.id.list_view);
		// The adapter is created only when missing, so a second initView call keeps its state.
		if(mQuesAdapter==null){
			mQuesAdapter = new QuestionAdapter(this);
		}
		mListView.setAdapter(mQuesAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// itemClicked updates the adapter's state, and notifyDataSetChanged is needed so
				// the ListView redraws its rows from that state.
				mQuesAdapter.itemClicked(position);
				mQuesAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}
}
