/*
 * Binds a list of Product objects to list rows showing a title, the first picture, a promotional
 * price and a struck-through regular price. getView inflates a row only when no recycled view is
 * passed in, and caches its four child views in a DataWrapper tag; on reuse it reads them back
 * from that tag. The four view fields are scratch state that each getView call overwrites, so they
 * only hold the row being bound at that moment.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.Product;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;
import com.welnenia.android.qianse.utility.StringUtils;

import java.util.List;

public class ProductAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;

	private List<Product> data;
	private ImageView productPhoto;
	private TextView productTitle;
	private TextView promotePrice;
	private TextView price;

	public ProductAdpter(Context context, List<Product> data) {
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Only swaps the reference; the list redraws after the caller notifies the adapter of the
	 * change.
	 */
	public void setItem(List<Product> data) {
		this.data = data;
	}

	public List<Product> getProductList() {
		return this.data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.product_listview_item, null);
			promotePrice = (TextView) convertView.findViewById(R.id.promote_price);
			productPhoto = (ImageView) convertView
					.findViewById(R.id.product_photo);
			productTitle = (TextView) convertView
					.findViewById(R.id.product_title);
			price = (TextView) convertView.findViewById(R.id.price);
			// OR-ing adds strike-through without clearing other paint flags; this runs only at
			// inflation because a recycled view keeps its paint.
			price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(new DataWrapper(productPhoto, productTitle,
					promotePrice, price));
		} else {
			DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
			productPhoto = dataWrapper.productPhoto;
			productTitle = dataWrapper.productTitle;
			promotePrice = dataWrapper.promotePrice;
			price = dataWrapper.price;
		}
		Product product = data.get(position);
		// A null product skips binding, which leaves a recycled row's old content showing.
		if (product != null) {
			productTitle.setText(product.getTitle());
			List<String> imgStrs = product.getPic_list();
			String imgStr1 = "";
			// Uses the first picture or an empty string; e.g. three pictures give index 0, and a
			// null or empty list gives "".
			if(imgStrs !=null && !imgStrs.isEmpty()){
				if(imgStrs.size() >=1){
					imgStr1=imgStrs.get(0);
				}	
			}
			ImageLoaderUtils.displayImage(imgStr1, productPhoto);
			// Both prices pass through StringUtils.cutPrice before a currency prefix is added; the
			// regular price gets "HK ¥" instead of "¥ ".
			promotePrice.setText("\u00A5 " + StringUtils.cutPrice(product.getPromote_price()));
			price.setText("HK \u00A5" + StringUtils.cutPrice(product.getPrice()));
		}
		return convertView;
	}

	private final class DataWrapper {
		public TextView productTitle;
		public TextView promotePrice;
		public ImageView productPhoto;
		public TextView price;

		public DataWrapper(ImageView productPhoto, TextView productTitle,
				TextView promotePrice, TextView price) {
			this.productTitle = productTitle;
			this.promotePrice = promotePrice;
			this.productPhoto = productPhoto;
			this.price = price;
		}

	}
}
