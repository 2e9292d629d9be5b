/*
 * Supplies text items to a wheel view. Subclasses give the item count and each item's text.
 * getItem builds a view, or reuses the one passed in, and writes that text into it.
 */
package com.welnenia.android.qianse.widget.wheelweek.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are text. Each item is inflated from itemResource (a plain TextView
 * when it is 0) and the text goes into the itemTextResource child (the root when that is 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	/**
	 * The inflater is looked up once here and kept for every later getItem call.
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is created only when none is passed in for reuse. With attachToRoot false,
			// the parent supplies layout params but the new view is not added to it.
			convertView = itemResourceId == 0 ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
		}
		// The cast requires the text target to be a TextView: either the root when the id is 0, or
		// the child with that id. Otherwise the cast throws.
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
		textView.setText(getItemText(index));
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// No separate empty-item view is built; callers get null.
		return null;
	}

	/**
	 * No observers are kept, so registering and unregistering here have no effect.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
