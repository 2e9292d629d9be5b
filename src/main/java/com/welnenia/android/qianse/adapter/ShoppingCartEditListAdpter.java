/*
 * Shows each cart product as an editable row with its title, price in yuan, photo, a quantity
 * stepper and a checkbox, reusing row views through a ViewHolder stored as the row's tag. getView
 * binds one ProductDetail per position. The stepper it builds writes every quantity change back
 * into that ProductDetail and saves it through ProductDetailDao. Checkbox state lives in a static
 * map keyed by list position; each new adapter replaces that map, and other code reads and sets it
 * through the static accessors.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.dao.ProductDetailDao;
import com.welnenia.android.qianse.model.ProductDetail;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;
import com.welnenia.android.qianse.widget.AddAndSubView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartEditListAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ProductDetail> data;
	/**
	 * Static, so it is shared by every instance; keys are row positions, not product ids, so after
	 * setItem the same keys refer to whatever items now sit at those positions.
	 */
	private static Map<Integer, Boolean> isSelected;
	/**
	 * These view fields are overwritten on every getView call and only hold the views of the row
	 * currently being bound.
	 */
	private TextView productPromotePrice;
	private ImageView prodcutDetailPhoto;
	private TextView prodcutDetailTitle;
	private LinearLayout AmountEdit;

	private CheckBox checkBox;

	public ShoppingCartEditListAdpter(Context context, List<ProductDetail> data) {
		this.context = context;
		this.data = data;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Constructing a new adapter drops all checkbox state held by any earlier instance.
		isSelected = new HashMap<Integer, Boolean>();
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
		// The id is simply the position.
		return position;
	}

	/**
	 * Only swaps the list reference; nothing here tells the list view to redraw.
	 */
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
		ShoppingCartEditListAdpter.isSelected = isSelected;
	}

	/**
	 * Caches the five child views of an inflated row so a recycled row is bound without calling
	 * findViewById again.
	 */
	public final class ViewHolder {
		public TextView productDetailTitle;
		public TextView productPromotePrice;
		public ImageView productDetailPhoto;
		public LinearLayout amountEdit;
		public CheckBox checkBox;

		public ViewHolder(ImageView productDetailPhoto,
				TextView productDetailTitle, TextView productPromotePrice,
				LinearLayout amountEdit, CheckBox checkBox) {
			this.productDetailTitle = productDetailTitle;
			this.productPromotePrice = productPromotePrice;
			this.productDetailPhoto = productDetailPhoto;
			this.amountEdit = amountEdit;
			this.checkBox = checkBox;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are looked up once and stored in the tag; otherwise the tag stored here is read
		// back.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.shipping_cart_edit_listview_item, null);
			productPromotePrice = (TextView) convertView
					.findViewById(R.id.product_detail_promote_price);
			prodcutDetailPhoto = (ImageView) convertView
					.findViewById(R.id.product_detail_photo);
			prodcutDetailTitle = (TextView) convertView
					.findViewById(R.id.product_detail_title);
			AmountEdit = (LinearLayout) convertView
					.findViewById(R.id.amount_edit);
			checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox_shopping_cart);
			ViewHolder viewHolder = new ViewHolder(prodcutDetailPhoto,
					prodcutDetailTitle, productPromotePrice, AmountEdit,
					checkBox);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			prodcutDetailPhoto = viewHolder.productDetailPhoto;
			prodcutDetailTitle = viewHolder.productDetailTitle;
			productPromotePrice = viewHolder.productPromotePrice;
			AmountEdit = viewHolder.amountEdit;
			checkBox = viewHolder.checkBox;
		}

		// Declared final because the stepper listener below captures it and updates this same
		// object later.
		final ProductDetail productDetail = data.get(position);
		if (productDetail != null) {
			prodcutDetailTitle.setText(productDetail.getTitle());
			productPromotePrice.setText("¥ " + productDetail.getPromote_price());
			ImageLoaderUtils.displayImage(productDetail.getPic(),
					prodcutDetailPhoto);
			// A recycled row still holds the stepper from its previous position, so it is removed
			// before a new one is added; without this a row would stack several steppers.
			AmountEdit.removeAllViews();
			// The stepper starts at the stored amount, so an item with amount 3 shows 3.
			AddAndSubView	addAndSubView = new AddAndSubView(context, productDetail.getAmount());
			AmountEdit.addView(addAndSubView,new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.FILL_PARENT));
			addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {

				@Override
				public void onNumChange(View view, int num) {
					// Each change updates the in-memory item and saves it at once, so the shown
					// list and the database hold the same amount.
					productDetail.setAmount(num);
					ProductDetailDao productDetailDao = ProductDetailDao.getInstance(context);
					productDetailDao.createOrUpdateProductDetail(productDetail);
				}
			});
			// A position with no map entry is shown unchecked and nothing is stored for it; an
			// existing entry is applied and then written back with the same value.
			if (getIsSelected().get(position) == null) {
				checkBox.setChecked(false);// 获取原有的状态:勾选或者不勾选
			} else {
				checkBox.setChecked(getIsSelected().get(position));// 获取原有的状态:勾选或者不勾选
				ShoppingCartEditListAdpter.getIsSelected().put(position,
						checkBox.isChecked());
			}
		}

		return convertView;
	}
}
