/*
 * Supplies the row views that a wheel picker draws. Subclasses report the item count and each
 * row's text. This class creates a row view once, reuses whatever view it is passed, finds that
 * row's TextView and writes the text into it. Blank rows use the same kind of view with empty
 * text, and data observers are held in one shared DataSetObservable.
 */
package com.cybetra.ui.popwindow.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮的适配器。itemResource 为 0 时每行是代码生成的居中 TextView；
 * 否则每行从该布局生成，文字放进 itemTextResource 指定的 TextView（为 0 时布局本身就是 TextView）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 不用布局资源 */
	protected static final int NO_RESOURCE = 0;
	/**
	 * The colour, size and padding are used only for rows built in code; rows inflated from a
	 * layout keep that layout's own styling.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	private static final int DEFAULT_TEXT_SIZE = 18; // sp
	private static final int ITEM_PADDING = 8; // dp

	protected Context mContext;
	private final DataSetObservable mObservable = new DataSetObservable();
	private int mItemResource;
	private int mItemTextResource;
	/**
	 * This value is read only when a code-built row is created, so rows that already exist keep
	 * their old size after setTextSize.
	 */
	private int mTextSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		mContext = context;
		mItemResource = itemResource;
		mItemTextResource = itemTextResource;
	}

	/**
	 * When nonzero, this id must point to a TextView inside the item layout, because it is looked
	 * up in every row on each bind.
	 */
	public void setItemTextResource(int itemTextResource) {
		mItemTextResource = itemTextResource;
	}

	/**
	 * 代码生成的行的文字大小（sp）。
	 */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	/**
	 * 第 index 行的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A new row is built only when nothing is passed in; otherwise the given view is refilled,
		// so a caller can keep a single row view.
		if (convertView == null) {
			convertView = createView(parent);
		}
		getTextView(convertView).setText(getItemText(index));
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(parent);
		}
		getTextView(convertView).setText("");
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	private View createView(ViewGroup parent) {
		View view;
		if (mItemResource == NO_RESOURCE) {
			TextView textView = new TextView(mContext);
			// ITEM_PADDING is converted to pixels by density: at density 2.0 that is 16 px above
			// and 16 px below the text.
			int padding = (int) (ITEM_PADDING * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(0, padding, 0, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
			textView.setTextColor(DEFAULT_TEXT_COLOR);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			view = textView;
		} else {
			// The row is inflated without being attached; when parent is null, the root view gets
			// no layout params, and the check below supplies them.
			view = LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
		}
		// 行不挂在父 View 上，TextView 换文字时要用到 LayoutParams
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return view;
	}

	private TextView getTextView(View view) {
		// With no text id, the row view itself must be a TextView; otherwise this cast throws a
		// ClassCastException.
		if (mItemTextResource == NO_RESOURCE) {
			return (TextView) view;
		}
		return view.findViewById(mItemTextResource);
	}
}
