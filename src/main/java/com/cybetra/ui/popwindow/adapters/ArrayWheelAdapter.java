/*
 * A wheel adapter backed by an array that it holds directly. The item count is the array length,
 * and each code-built row shows that element's toString(), so a null element throws when its row
 * is bound.
 */
package com.cybetra.ui.popwindow.adapters;

import android.content.Context;

/**
 * 用数组做数据的文字滚轮适配器，每行显示元素的 toString()。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		mItems = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mItems[index].toString();
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}
}
