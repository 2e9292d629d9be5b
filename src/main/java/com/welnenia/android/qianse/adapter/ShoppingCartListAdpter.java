/*
 * Shows each cart product as a read-only row with its title, price in yuan, quantity as "×n",
 * photo and a checkbox, reusing row views through a DataWrapper stored as the row's tag. Checkbox
 * state is kept in a static map keyed by list position, separate from the edit adapter's map. Each
 * new adapter replaces that map, and other code reads and sets it through the static accessors.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ProductDetail;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartListAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ProductDetail> data;
	/**
	 * Static and shared by every instance of this adapter; keys are row positions, so after
	 * setItem the same keys refer to the items now at those positions.
	 */
	private static Map<Integer, Boolean> isSelected;
	/**
	 * Overwritten on each getView call; these fields only hold the views of the row being bound.
	 */
	private TextView productPromotePrice;
	private ImageView prodcutDetailPhoto;
	private TextView prodcutDetailTitle;
	private TextView productAmount;

	private CheckBox checkBox;

	public ShoppingCartListAdpter(Context context, List<ProductDetail> data) {
		this.context = context;
		this.data = data;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Any checkbox state kept by an earlier instance is discarded here.
		isSelected = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProductDetail getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItem(List<ProductDetail> data) {
		this.data = data;
	}

	public List<ProductDetail> getData() {
		return data;
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(Map<Integer, Boolean> isSelected) {
		ShoppingCartListAdpter.isSelected = isSelected;
	}

	/**
	 * Caches the five child views of an inflated row so a recycled row is bound without calling
	 * findViewById again.
	 */
	public final class DataWrapper {
		public TextView productDetailTitle;
		public TextView productPromotePrice;
		public ImageView productDetailPhoto;
		public TextView productAmount;
		public CheckBox checkBox;

		public DataWrapper(ImageView productDetailPhoto,
				TextView productDetailTitle, TextView productPromotePrice,
				TextView productAmount, CheckBox checkBox) {
			this.productDetailTitle = productDetailTitle;
			this.productPromotePrice = productPromotePrice;
			this.productDetailPhoto = productDetailPhoto;
			this.productAmount = productAmount;
			this.checkBox = checkBox;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row is inflated and its views are stored in the tag; a
		// recycled row gets them back from that tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.shipping_cart_listview_item, null);
			productPromotePrice = (TextView) convertView
					.findViewById(R.id.product_detail_promote_price);
			prodcutDetailPhoto = (ImageView) convertView
					.findViewById(R.id.product_detail_photo);
			prodcutDetailTitle = (TextView) convertView
					.findViewById(R.id.product_detail_title);
			productAmount = (TextView) convertView
					.findViewById(R.id.product_detail_amount);
			checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox_shopping_cart);
			DataWrapper dataWrapper = new DataWrapper(prodcutDetailPhoto,
					prodcutDetailTitle, productPromotePrice, productAmount,
					checkBox);
			convertView.setTag(dataWrapper);
		} else {
			DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
			prodcutDetailPhoto = dataWrapper.productDetailPhoto;
			prodcutDetailTitle = dataWrapper.productDetailTitle;
			productPromotePrice = dataWrapper.productPromotePrice;
			productAmount = dataWrapper.productAmount;
			checkBox = dataWrapper.checkBox;
		}

		ProductDetail productDetail = data.get(position);
		if (productDetail != null) {
			prodcutDetailTitle.setText(productDetail.getTitle());
			productPromotePrice.setText("¥ " + productDetail.getPromote_price());
			// For example, an amount of 2 displays as "×2".
			productAmount.setText("×" + productDetail.getAmount());
			ImageLoaderUtils.displayImage(productDetail.getPic(),
					prodcutDetailPhoto);
			// A position with no map entry shows unchecked and nothing is stored; an existing
			// entry is applied and then written back unchanged.
			if (getIsSelected().get(position) == null) {
				checkBox.setChecked(false);// 获取原有的状态:勾选或者不勾选
			} else {
				checkBox.setChecked(getIsSelected().get(position));// 获取原有的状态:勾选或者不勾选
				ShoppingCartListAdpter.getIsSelected().put(position,
						checkBox.isChecked());
			}
		}

		return convertView;
	}
}
