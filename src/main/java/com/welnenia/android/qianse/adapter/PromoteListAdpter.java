/*
 * Binds Promote items to rows that show a gallery image and a title, using the same
 * inflate-once-then-reuse-the-tag pattern: a fresh row caches its ImageView and TextView in a
 * DataWrapper, and a recycled row restores them from its tag. The two view fields are scratch
 * state rebound on every getView call.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.Promote;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;

import java.util.List;

public class PromoteListAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;

	private List<Promote> data;
	private ImageView promotePic;
	private TextView promoteTitle;

	public PromoteListAdpter(Context context, List<Promote> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * Replaces the backing reference only; a redraw needs the caller to notify the adapter.
	 */
	public void setItem(List<Promote> data) {
		this.data = data;
	}

	public List<Promote> getPromoteList() {
		return this.data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.promote_listview_item, null);
			promotePic = (ImageView) convertView
					.findViewById(R.id.promote_pic);
			promoteTitle = (TextView) convertView
					.findViewById(R.id.promote_title);
			convertView.setTag(new DataWrapper(promotePic, promoteTitle));
		} else {
			DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
			promotePic = dataWrapper.promotePic;
			promoteTitle = dataWrapper.promoteTitle;
		}
		Promote promote = data.get(position);
		// A null item skips binding, which leaves the recycled row's previous image and title in
		// place.
		if (promote != null) {
			ImageLoaderUtils.displayImage(promote.getGallery(), promotePic);
			promoteTitle.setText(promote.getTitle());
		}
		return convertView;
	}

	/**
	 * This holder is stored as the row view's tag, so findViewById runs once per inflated row.
	 */
	private final class DataWrapper {
		public ImageView promotePic;
		public TextView promoteTitle;

		public DataWrapper(ImageView promotePic, TextView promoteTitle) {
			this.promotePic = promotePic;
			this.promoteTitle = promoteTitle;
		}

	}
}
