/*
 * Binds shared-article items to rows with a time, source, title, praise text and up to three
 * thumbnails. getView inflates a row only when no recycled view is given, caches its eight child
 * views in a DataWrapper tag, and then fills them; the view fields are scratch state rebound on
 * each call. Because rows are recycled, every visibility is set explicitly on each bind: the photo
 * strip is shown or hidden as a whole, and each of the three slots is then shown or made invisible
 * on its own.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ShareArticleItem;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;
import com.welnenia.android.qianse.utility.StringUtils;

import java.util.List;

public class ShareArticleAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ShareArticleItem> data;
	private TextView articleTime;
	private TextView articleTitle;
	private TextView articleFrom;
	private ImageView articleItemPhoto1;
	private ImageView articleItemPhoto2;
	private ImageView articleItemPhoto3;
	private TextView articlePraise;
	private LinearLayout articleItemPhotos;

	public ShareArticleAdpter(Context context, List<ShareArticleItem> data) {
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
		// The position doubles as the id, so ids shift when items change.
		return position;
	}

	/**
	 * Swaps the reference only; a redraw needs the caller to notify the adapter.
	 */
	public void setItem(List<ShareArticleItem> data) {
		this.data = data;
	}

	public List<ShareArticleItem> getShareArticleItemList() {
		return this.data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.share_article_listview_item, null);
			articleTime = (TextView) convertView.findViewById(R.id.article_time);
			articleTitle = (TextView) convertView.findViewById(R.id.article_title);
			articleFrom = (TextView) convertView.findViewById(R.id.article_from);
			articlePraise = (TextView) convertView.findViewById(R.id.article_praise);
			articleItemPhoto1 = (ImageView) convertView.findViewById(R.id.article_photo1);
			articleItemPhoto2 = (ImageView) convertView.findViewById(R.id.article_photo2);
			articleItemPhoto3 = (ImageView) convertView.findViewById(R.id.article_photo3);
			articleItemPhotos = (LinearLayout) convertView.findViewById(R.id.article_photos);
			convertView.setTag(new DataWrapper(articleTime, articleTitle, articleFrom, articlePraise,
					articleItemPhoto1, articleItemPhoto2, articleItemPhoto3, articleItemPhotos));
		} else {
			DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
			articleTime = dataWrapper.articleTime;
			articleTitle = dataWrapper.articleTitle;
			articleFrom = dataWrapper.articleFrom;
			articlePraise = dataWrapper.articlePraise;
			articleItemPhoto1 = dataWrapper.articleItemPhoto1;
			articleItemPhoto2 = dataWrapper.articleItemPhoto2;
			articleItemPhoto3 = dataWrapper.articleItemPhoto3;
			articleItemPhotos = dataWrapper.articleItemPhotos;
		}
		ShareArticleItem shareArticleItem = data.get(position);
		// A null item binds nothing, so a recycled row keeps its previous text, images and
		// visibilities.
		if (shareArticleItem != null) {
			articleTime.setText(StringUtils.toDateString(shareArticleItem.getPub_time()));
			articleFrom.setText(shareArticleItem.getFrom());
			articleTitle.setText(shareArticleItem.getTitle());
			articlePraise.setText(shareArticleItem.getPraise());
			List<String> imgStrs = shareArticleItem.getImgGallery();
			// An empty string marks a slot with no image; the visibility checks below depend on
			// this.
			String imgStr1 = "";
			String imgStr2 = "";
			String imgStr3 = "";
			if(imgStrs != null && !imgStrs.isEmpty()){
				// recycled rows may have hidden the photo strip earlier
				articleItemPhotos.setVisibility(View.VISIBLE);
				// Slots fill from the front: one image fills slot 1, two fill slots 1 and 2, and
				// three or more fill all three and ignore the rest, e.g. five images show indexes
				// 0 to 2.
				if (imgStrs.size() == 1) {
					imgStr1 = imgStrs.get(0);
				}else if(imgStrs.size() == 2){
					imgStr1 = imgStrs.get(0);
					imgStr2 = imgStrs.get(1);
				}else if(imgStrs.size() >= 3){
					imgStr1 = imgStrs.get(0);
					imgStr2 = imgStrs.get(1);
					imgStr3 = imgStrs.get(2);
				}
			}else {
				// When there are no images the whole strip is hidden; the per-slot checks below
				// still run and set all three slots to INVISIBLE.
				articleItemPhotos.setVisibility(View.GONE);
			}
			// INVISIBLE rather than GONE keeps the empty slot's space in the layout, so with two
			// images the third slot stays as a blank gap.
			if (imgStr1.equals("")) {
				articleItemPhoto1.setVisibility(View.INVISIBLE);
			}else {
				articleItemPhoto1.setVisibility(View.VISIBLE);
				// Visibility is reset to VISIBLE first because a recycled row may have hidden this
				// slot.
				ImageLoaderUtils.displayImage(imgStr1, articleItemPhoto1);
			}
			if (imgStr2.equals("")) {
				articleItemPhoto2.setVisibility(View.INVISIBLE);
			}else {
				articleItemPhoto2.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayImage(imgStr2, articleItemPhoto2);
			}
			if (imgStr3.equals("")) {
				articleItemPhoto3.setVisibility(View.INVISIBLE);
			}else {
				articleItemPhoto3.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayImage(imgStr3, articleItemPhoto3);
			}
		}
		return convertView;
	}

	/**
	 * The holder is stored as the row tag; it includes the strip container so its visibility can
	 * be toggled without another lookup.
	 */
	private final class DataWrapper {
		public TextView articleTime;
		public TextView articleTitle;
		public TextView articleFrom;
		public TextView articlePraise;
		public ImageView articleItemPhoto1;
		public ImageView articleItemPhoto2;
		public ImageView articleItemPhoto3;
		public LinearLayout articleItemPhotos;
		

		public DataWrapper(TextView articleTime, TextView articleTitle,
				TextView articleFrom, TextView articlePraise, ImageView articleItemPhoto1,
				ImageView articleItemPhoto2, ImageView articleItemPhoto3, LinearLayout articleItemPhotos) {
			this.articleTime = articleTime;
			this.articleTitle = articleTitle;
			this.articleFrom = articleFrom;
			this.articlePraise = articlePraise;
			this.articleItemPhoto1 = articleItemPhoto1;
			this.articleItemPhoto2 = articleItemPhoto2;
			this.articleItemPhoto3 = articleItemPhoto3;
			this.articleItemPhotos = articleItemPhotos;
		}
	}
}
