/*
 * Declares how a wheel gets its item views by index, an empty-item view and the item count, and
 * how DataSetObserver instances are registered and removed.
 */
package com.cybetra.ui.popwindow.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	public View getItem(int index, View convertView, ViewGroup parent);
	
	public View getEmptyItem(View convertView, ViewGroup parent);

	public int getItemsCount();

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
