/*
 * Builds an FAQ list from the questions and answers string arrays, pairing them by index, and
 * shows each question with an answer that opens and closes. itemClicked flips the tapped entry's
 * showAnswer flag and clears every other flag, so at most one answer is open. On each bind,
 * addData uses that flag to show or hide the answer and to pick the up or down arrow.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.model.Question;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<Question> mQuestionList;
	protected LayoutInflater mInflater;

	public QuestionAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mQuestionList = new ArrayList<Question>();
		mInflater = LayoutInflater.from(mContext);
		initQuestion();
	}

	/**
	 * Example: with entry 0 open, clicking 2 closes 0 and opens 2, and clicking 2 again closes it.
	 * A position outside the list matches no index, so every answer closes.
	 */
	public void itemClicked(int itemPosition) {

		for (int index = 0; index < getCount(); index++) {
			if (index == itemPosition) {
				if (mQuestionList.get(index).showAnswer) {
					mQuestionList.get(index).showAnswer = false;
				} else {
					mQuestionList.get(index).showAnswer = true;
				}
			} else {
				mQuestionList.get(index).showAnswer = false;
			}

		}

	}

	protected void initQuestion() {
		String[] questions = mContext.getResources().getStringArray(R.array.questions); 
		String[] answers = mContext.getResources().getStringArray(R.array.answers); 
		  
		// The loop runs over questions only, so answers must hold at least as many entries as
		// questions.
		for(int i=0;i<questions.length;i++){
			mQuestionList.add(new Question(questions[i],answers[i]));
		}
	}

	@Override
	public int getCount() {
		return mQuestionList.size();
	}

	@Override
	public Question getItem(int position) {
		// Returns null past the end of the list instead of throwing.
		return position < getCount() ? mQuestionList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionItemView quesCache;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.questionitem, null);
			quesCache = new QuestionItemView();
			addView(quesCache, convertView);
			convertView.setTag(quesCache);
		}
		quesCache = (QuestionItemView) convertView.getTag();
		addData(quesCache, position);
		return convertView;
	}

	protected void addData(QuestionItemView itemView, int position) {
		Question q = mQuestionList.get(position);
		itemView.mQuesTV.setText(q.question);
		itemView.mAnswTV.setText(q.answer);
		// Both branches reset the visibility and the arrow, since a recycled row keeps the
		// previous row's state.
		if (q.showAnswer) {
			itemView.mAnswTV.setVisibility(View.VISIBLE);
			itemView.mShowImg.setImageResource(R.drawable.sarrow_up);
		} else {
			itemView.mAnswTV.setVisibility(View.GONE);
			itemView.mShowImg.setImageResource(R.drawable.sarrow_down);
		}
	}

	public void addView(QuestionItemView itemView, View itemLayout) {
		itemView.mQuesTV = itemLayout.findViewById(R.id.question_tv);
		itemView.mAnswTV = itemLayout.findViewById(R.id.answer_tv);
		itemView.mShowImg = itemLayout.findViewById(R.id.scroll_img);
	}

	protected class QuestionItemView {
		public TextView mQuesTV;
		public TextView mAnswTV;
		public ImageView mShowImg;
	}
}
