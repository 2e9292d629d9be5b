/*
 * Shows the locally stored shopping cart in two list modes: a checkout list, where ticked rows add
 * up to a price total and an item count, and an edit list, where ticked rows can be deleted from
 * the local database. The header's right button switches modes by its own text, swapping the
 * visible list and footer and binding a fresh adapter over productDetails each time. Each adapter
 * class keeps a static map from row position to ticked state, and the item-click, select-all and
 * footer listeners all read and write those maps. The keep…Selection flags let an item click
 * untick a select-all box without that box's listener clearing the remaining rows. Checkout sends
 * comma-joined ids and amounts to SettlementActivity, or opens LoginActivity when no member id is
 * stored.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.ShoppingCartEditListAdpter;
import com.welnenia.android.qianse.adapter.ShoppingCartListAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.ProductDetailDao;
import com.welnenia.android.qianse.model.ProductDetail;
import com.welnenia.android.qianse.utility.PreferencesUtils;

import java.util.List;
import java.util.Map;

/**
 * setData reads productDetails, so it only shows rows if updateWithConnection has assigned the
 * list before it runs.
 */
public class ShoppingCartActivity extends BaseActivity {
	private ListView shoppingCartListView;
	private ListView shoppingCartEditListView;
	private RelativeLayout shoppingCartFoot;
	private RelativeLayout editShoppingCartFoot;
	private TextView rightButton;
	private TextView delete;// 删除商品
	private TextView checkout;// 结算
	private CheckBox checkAllDelete;// 全选删除
	private CheckBox checkAllCheckout;// 全选结算
	private RelativeLayout emptyCartView;// 没有数据时显示

	private String id; // 商品ID
	/**
	 * Set by a checkout item click just before it unticks the select-all box. The box's uncheck
	 * branch then recomputes totals from the current selection instead of clearing every row, and
	 * resets this flag to false.
	 */
	private boolean keepCheckoutSelection = false;
	/**
	 * Same role as keepCheckoutSelection, for the select-all box and item clicks of the delete
	 * list in edit mode.
	 */
	private boolean keepDeleteSelection = false;

	private Button settleAccounts;// 结算

	/**
	 * Running checkout total. Each listener that recomputes it starts again from 0 and sums amount
	 * times promote_price over the ticked rows. Checkout also passes it to SettlementActivity.
	 */
	private float totalPrices = 0;// 总价
	private int selectedAmount = 0;// 选中的商品
	private int selectedDeleteAmount = 0;

	/**
	 * Cart rows from ProductDetailDao. List positions, and so the keys of both selection maps,
	 * index into this list, which is reloaded after each delete.
	 */
	private List<ProductDetail> productDetails;

	private ProductDetailDao productDetailDao;

	/**
	 * Comma-joined product ids, rebuilt on each checkout click and passed to SettlementActivity
	 * together with goodsNums and goodTypes.
	 */
	private String goodsIds;
	private String goodsNums;
	private String memberId;
	private String goodTypes;

	private TextView totalPricesTv; // 总价
	private String fromActivity;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shopping_cart);
		setHeader(getResources().getString(R.string.shopping_cart));

		// The header's right button also serves as the mode flag. Its text is compared in the edit
		// toggle listener, so the labels set here and there must match exactly.
		rightButton = (TextView) findViewById(R.id.header_right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("编辑");
		shoppingCartListView = (ListView) findViewById(R.id.shopping_cart_list);
		shoppingCartEditListView = (ListView) findViewById(R.id.edit_shopping_cart_list);
		shoppingCartFoot = (RelativeLayout) findViewById(R.id.shopping_cart_foot);
		editShoppingCartFoot = (RelativeLayout) findViewById(R.id.edit_shopping_cart_foot);
		delete = (TextView) findViewById(R.id.delete);
		checkout = (TextView) findViewById(R.id.checkout);
		checkAllDelete = (CheckBox) findViewById(R.id.check_all_delete);
		checkAllCheckout = (CheckBox) findViewById(R.id.check_all_checkout);
		emptyCartView = (RelativeLayout) findViewById(R.id.empty_cart_view);
		settleAccounts = (Button) findViewById(R.id.settle_accounts);
		totalPricesTv = (TextView) findViewById(R.id.total_prices);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// settleAccounts and the other views are looked up in setContentView(). That lookup must
		// have run by this point, or the listener below is set on a null reference.
		super.onCreate(savedInstanceState);
		// The product this cart was opened from. Back navigation reopens ProductDetailActivity
		// with it, and it is null when the intent has no such extra.
		id = getIntent().getStringExtra("id");
		fromActivity = getIntent().getStringExtra("fromActivity");

		productDetailDao = ProductDetailDao.getInstance(this);

		// 结算
		settleAccounts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens LowpriceActivity with no extras and leaves this screen running beneath it.
				Intent intent = new Intent(ShoppingCartActivity.this,
						LowpriceActivity.class);
				startActivity(intent);

			}
		});
		TextView backButton = (TextView) findViewById(R.id.header_back);
		if (null != backButton) {
			backButton.setVisibility(View.VISIBLE);

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Same rule as onBackPressed. When opened from an order detail the cart just
					// closes. Otherwise the product page is started on top, and this screen stays
					// on the back stack.
					if (fromActivity != null
							&& "HKOrderDetailActivity".equals(fromActivity)) {
						ShoppingCartActivity.this.finish();
					} else {
						Intent intent = new Intent();
						intent.setClass(ShoppingCartActivity.this,
								ProductDetailActivity.class);
						intent.putExtra("id", id);
						ShoppingCartActivity.this.startActivity(intent);

					}

				}
			});
		}

		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// forceUpdate is ignored, so the cart always comes from the local database.
		productDetails = productDetailDao.getProductDetailsFormDb();
	}

	@Override
	public void setData() {
		// 全选结算
		checkAllCheckout
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both sums are rebuilt from zero on every change, so the shown values
						// always reflect the map as it is now.
						ShoppingCartListAdpter shoppingCartListAdpter = (ShoppingCartListAdpter) shoppingCartListView
								.getAdapter();
						totalPrices = 0;
						selectedAmount = 0;
						// Ticking selects every row and sums all of them. For example, rows of
						// amount 2 at 10.5 and amount 1 at 4.0 give 25.0 and 3, shown as "¥ 25.0"
						// and "结算(3)".
						if (isChecked) {

							// Keys are positions 0 to size-1 of the adapter data, which match the
							// indices getItem uses below.
							for (int i = 0; i < shoppingCartListAdpter
									.getData().size(); i++) {
								ShoppingCartListAdpter.getIsSelected().put(i,
										true);
							}

							shoppingCartListAdpter.notifyDataSetChanged();
							// 获取被选中的价格
							Map<Integer, Boolean> isSelected = ShoppingCartListAdpter
									.getIsSelected();
							for (Integer key : isSelected.keySet()) {
								Boolean value = isSelected.get(key);
								if (value) {
									ProductDetail productDetail = shoppingCartListAdpter
											.getItem(key);
									totalPrices += productDetail.getAmount()
											* productDetail.getPromote_price();
									selectedAmount += productDetail.getAmount();
								}
							}
							totalPricesTv.setText("¥ " + totalPrices + "");
							checkout.setText("结算(" + selectedAmount + ")");
						} else {
							// 跟过滤结算相同
							if (keepCheckoutSelection) {
								// The flag is cleared first so that a later untick by the user
								// clears all rows again. The map is left as the item click set it,
								// and only the sums are rebuilt.
								keepCheckoutSelection = false;
								Map<Integer, Boolean> isSelected = ShoppingCartListAdpter
										.getIsSelected();
								for (Integer key : isSelected.keySet()) {
									Boolean value = isSelected.get(key);
									if (value) {
										ProductDetail productDetail = shoppingCartListAdpter
												.getItem(key);
										totalPrices += productDetail
												.getAmount()
												* productDetail
														.getPromote_price();
										selectedAmount += productDetail
												.getAmount();
									}
								}
								totalPricesTv.setText("¥ " + totalPrices + "");
								checkout.setText("结算(" + selectedAmount + ")");
							} else {
								// A plain untick clears every row and shows zero without summing
								// anything.
								for (int i = 0; i < shoppingCartListAdpter
										.getData().size(); i++) {
									ShoppingCartListAdpter.getIsSelected().put(
											i, false);
								}
								shoppingCartListAdpter.notifyDataSetChanged();
								totalPricesTv.setText("¥ 0.0");
								checkout.setText("结算(0)");
							}

						}

					}
				});

		// The select-all listener is registered above, before this setChecked(true). On a fresh,
		// unticked box the checked branch runs, so the cart opens with every row selected and the
		// totals shown. CompoundButton fires its listener only when the state changes.
		if (productDetails != null && !productDetails.isEmpty()) {
			ShoppingCartListAdpter shoppingCartListAdpter = new ShoppingCartListAdpter(
					ShoppingCartActivity.this, productDetails);
			shoppingCartListView.setAdapter(shoppingCartListAdpter);
			checkAllCheckout.setChecked(true);
		} else {
			// With no rows no adapter is bound, and only the empty view is shown.
			emptyCartView.setVisibility(View.VISIBLE);
		}

		// 全选删除
		checkAllDelete
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Delete counterpart of the checkout box. Ticking selects every edit row,
						// and the label counts rows rather than amounts, so three rows give
						// 删除商品(3).
						if (isChecked) {
							ShoppingCartEditListAdpter shoppingCartEditListAdpter = (ShoppingCartEditListAdpter) shoppingCartEditListView
									.getAdapter();
							for (int i = 0; i < shoppingCartEditListAdpter
									.getData().size(); i++) {
								ShoppingCartEditListAdpter.getIsSelected().put(
										i, true);
							}
							shoppingCartEditListAdpter.notifyDataSetChanged();
							delete.setText("删除商品("
									+ shoppingCartEditListAdpter.getData()
											.size() + ")");
						} else {
							// 根据过滤删除来过滤
							if (keepDeleteSelection) {
								// The flag is cleared before counting so that a later untick by
								// the user clears all rows. The map keeps the partial selection
								// from the item click, and only the count is redone.
								keepDeleteSelection = false;

								Map<Integer, Boolean> isSelected = ShoppingCartEditListAdpter
										.getIsSelected();
								int checkNum = 0;
								for (Integer key : isSelected.keySet()) {
									Boolean value = isSelected.get(key);
									if (value) {
										checkNum++;
									}
								}
								delete.setText("删除商品(" + checkNum + ")");
							} else {
								ShoppingCartEditListAdpter shoppingCartEditListAdpter = (ShoppingCartEditListAdpter) shoppingCartEditListView
										.getAdapter();
								for (int i = 0; i < shoppingCartEditListAdpter
										.getData().size(); i++) {
									ShoppingCartEditListAdpter
											.getIsSelected().put(i, false);
								}
								shoppingCartEditListAdpter
										.notifyDataSetChanged();
								delete.setText("删除商品(0)");
							}

						}

					}
				});

		// 编辑
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rightButton.getText().toString().equals("编辑")) {
					rightButton.setText("完成");
					shoppingCartListView.setVisibility(View.GONE);
					shoppingCartEditListView.setVisibility(View.VISIBLE);
					shoppingCartFoot.setVisibility(View.GONE);
					editShoppingCartFoot.setVisibility(View.VISIBLE);
					// A new edit adapter is built over the current productDetails each time edit
					// mode opens, so rows deleted earlier do not appear.
					ShoppingCartEditListAdpter shoppingCartEditListAdpter = new ShoppingCartEditListAdpter(
							ShoppingCartActivity.this, productDetails);
					shoppingCartEditListView
							.setAdapter(shoppingCartEditListAdpter);
					// The checkout adapter is still bound here, so this runs the select-all
					// listener's uncheck branch. Unless keepCheckoutSelection is set, that branch
					// clears every checkout selection before edit mode shows.
					checkAllCheckout.setChecked(false);
				} else if (rightButton.getText().toString().equals("完成")) {
					rightButton.setText("编辑");
					shoppingCartEditListView.setVisibility(View.GONE);
					shoppingCartListView.setVisibility(View.VISIBLE);
					shoppingCartFoot.setVisibility(View.VISIBLE);
					editShoppingCartFoot.setVisibility(View.GONE);
					// Leaving edit mode binds a fresh checkout adapter over the list as reloaded
					// after any deletes.
					ShoppingCartListAdpter shoppingCartListAdpter = new ShoppingCartListAdpter(
							ShoppingCartActivity.this, productDetails);
					shoppingCartListView.setAdapter(shoppingCartListAdpter);
					totalPricesTv.setText("¥ 0");
					// Unticking the delete box runs its uncheck branch, which clears the edit
					// selection unless keepDeleteSelection is set.
					checkAllDelete.setChecked(false);
				}

			}
		});

		// 删除商品
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loop only asks whether any entry is true. If none is, the toast below is
				// shown and no dialog opens.
				final ShoppingCartEditListAdpter shoppingCartEditListAdpter = (ShoppingCartEditListAdpter) shoppingCartEditListView
						.getAdapter();
				boolean hasSelection = false;
				final Map<Integer, Boolean> isSelected = ShoppingCartEditListAdpter
						.getIsSelected();
				for (Integer key : isSelected.keySet()) {
					Boolean value = isSelected.get(key);
					if (value) {
						hasSelection = true;
					}
				}
				if (hasSelection) {
					LinearLayout deleteDialogView = (LinearLayout) LayoutInflater
							.from(ShoppingCartActivity.this).inflate(
									R.layout.delete_dialog, null);
					// Alpha runs from 0 to 255, so 130 leaves the dialog background roughly half
					// opaque.
					deleteDialogView.getBackground().setAlpha(130);
					final Dialog dialog = new AlertDialog.Builder(
							ShoppingCartActivity.this).create();
					// The custom view is set on the window after show(), because AlertDialog
					// installs its own layout when first shown and would replace a view set
					// earlier.
					dialog.show();
					dialog.getWindow().setContentView(deleteDialogView);
					LinearLayout btn_cancel = (LinearLayout) deleteDialogView
							.findViewById(R.id.dialog_cancel);
					btn_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					LinearLayout btn_ok = (LinearLayout) deleteDialogView
							.findViewById(R.id.dialog_ok);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Rows are deleted by product id through the DAO, using the positions
							// ticked in isSelected. The list is then reloaded from the database
							// rather than edited in place.
							for (Integer key : isSelected.keySet()) {
								Boolean value = isSelected.get(key);
								if (value) {
									ProductDetail productDetail = (ProductDetail) shoppingCartEditListAdpter
											.getItem(key);
									productDetailDao
											.deleteProductDetailById(productDetail
													.getId());
								}
							}
							productDetails = productDetailDao
									.getProductDetailsFormDb();
							shoppingCartEditListAdpter
									.setItem(productDetails);
							shoppingCartEditListAdpter.notifyDataSetChanged();
							// An emptied cart shows the empty view, while the edit list stays
							// visible with no rows.
							if (productDetails == null
									|| productDetails.isEmpty()) {
								emptyCartView.setVisibility(View.VISIBLE);
							}

						}
					});

				} else {
					Toast.makeText(ShoppingCartActivity.this, "您还未选择需要删除的商品",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 商品结算
		checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The first loop only checks whether anything is ticked. The sums and strings are
				// built in the second pass, once a member id is known.
				boolean hasSelection = false;
				goodsIds = "";
				goodsNums = "";
				int checkNum = 0;
				totalPrices = 0;
				Map<Integer, Boolean> isSelected2 = ShoppingCartListAdpter
						.getIsSelected();
				for (Integer key : isSelected2.keySet()) {
					Boolean value = isSelected2.get(key);
					if (value) {
						hasSelection = true;
					}
				}
				if (hasSelection) {
					PreferencesUtils preferencesUtils = PreferencesUtils
							.getInstance(ShoppingCartActivity.this);
					// A null or empty member id counts as logged out and routes to LoginActivity,
					// with toActivity naming this screen.
					String memberId = preferencesUtils.getMemberId();
					if (memberId != null && !"".equals(memberId)) {

						Map<Integer, Boolean> isSelected = ShoppingCartListAdpter
								.getIsSelected();
						ShoppingCartListAdpter shoppingCartListAdpter = (ShoppingCartListAdpter) shoppingCartListView
								.getAdapter();
						for (Integer key : isSelected.keySet()) {
							Boolean value = isSelected.get(key);
							if (value) {
								ProductDetail productDetail = shoppingCartListAdpter
										.getItem(key);

								// Each ticked row appends its id and amount followed by a comma,
								// and the substrings below drop the last comma. For example, ids 7
								// and 9 with amounts 2 and 1 give "7,9", "2,1" and goodTypes "2".
								// At least one row is ticked here, so neither string is empty
								// before the trim.
								goodsIds += productDetail.getId() + ",";
								goodsNums += productDetail.getAmount() + ",";
								checkNum++;
								totalPrices += productDetail.getAmount()
										* productDetail.getPromote_price();
							}
						}
						goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
						goodsNums = goodsNums.substring(0,
								goodsNums.length() - 1);
						goodTypes = checkNum + "";
						Intent intent = new Intent();
						intent.putExtra("goodsIds", goodsIds);
						intent.putExtra("goodsNums", goodsNums);
						intent.putExtra("goodTypes", goodTypes);
						// totalPrices is a float, so it travels as a float extra.
						intent.putExtra("totalPrices", totalPrices);
						intent.setClass(ShoppingCartActivity.this,
								SettlementActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ShoppingCartActivity.this,
								LoginActivity.class);
						intent.putExtra("toActivity", "ShoppingCartActivity");
						startActivity(intent);
					}
				} else {
					Toast.makeText(ShoppingCartActivity.this, "您还未选择需要结算的商品",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 结算状态的点击事件监听
		shoppingCartListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						totalPrices = 0;
						selectedAmount = 0;
						// The row view's tag holds its checkbox. Toggling it and writing the new
						// state into the static map keeps the drawn row and the map in step.
						ShoppingCartListAdpter.DataWrapper wrapper = (ShoppingCartListAdpter.DataWrapper) view.getTag();
						wrapper.checkBox.toggle();
						ShoppingCartListAdpter.getIsSelected().put(position,
								wrapper.checkBox.isChecked());
						ShoppingCartListAdpter shoppingCartListAdpter = (ShoppingCartListAdpter) shoppingCartListView
								.getAdapter();
						Map<Integer, Boolean> isSelected = ShoppingCartListAdpter
								.getIsSelected();
						int checkNum = 0;
						for (Integer key : isSelected.keySet()) {
							Boolean value = isSelected.get(key);
							if (value) {
								checkNum++;
								ProductDetail productDetail = shoppingCartListAdpter
										.getItem(key);
								totalPrices += productDetail.getAmount()
										* productDetail.getPromote_price();
								selectedAmount += productDetail.getAmount();
							}
						}

						totalPricesTv.setText("¥ " + totalPrices + "");
						checkout.setText("结算(" + selectedAmount + ")");
						// Compares the count of true entries in the shared selection map with the
						// cart size. When they match, the select-all box is ticked. Otherwise
						// keepCheckoutSelection is raised first when the box is ticked, so unchecking
						// it keeps the partial selection.
						if (checkNum == productDetails.size()) {
							checkAllCheckout.setChecked(true);
							keepCheckoutSelection = false;
						} else {
							// Example: three rows are ticked and so is the box. Unticking one
							// gives checkNum 2, so the flag becomes true, and the box's uncheck
							// branch keeps the other two rows and their sums. If the box was
							// already unticked, the flag stays false and setChecked(false) fires
							// nothing.
							keepCheckoutSelection = checkAllCheckout.isChecked();
							checkAllCheckout.setChecked(false);
						}

					}
				});

		// 购物车编辑状态点击事件监听
		shoppingCartEditListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// As in the checkout list, the tagged holder's checkbox is toggled and its
						// new state is written into the edit adapter's static map.
						ShoppingCartEditListAdpter.ViewHolder holder = (ShoppingCartEditListAdpter.ViewHolder) view.getTag();
						holder.checkBox.toggle();

						ShoppingCartEditListAdpter.getIsSelected().put(position,
								holder.checkBox.isChecked());

						Map<Integer, Boolean> isSelected = ShoppingCartEditListAdpter
								.getIsSelected();
						int checkNum = 0;
						for (Integer key : isSelected.keySet()) {
							Boolean value = isSelected.get(key);
							if (value) {
								checkNum++;
							}
						}
						delete.setText("删除商品(" + checkNum + ")");
						// Same rule for the edit list. keepDeleteSelection is raised before unchecking
						// so the delete count is recomputed rather than reset to zero.
						if (checkNum == productDetails.size()) {
							checkAllDelete.setChecked(true);
							keepDeleteSelection = false;
						} else {
							// If the delete box was already unticked, setChecked(false) changes
							// nothing and fires no callback. The flag is then left false, and the
							// label set above stands.
							keepDeleteSelection = checkAllDelete.isChecked();
							checkAllDelete.setChecked(false);
						}

					}
				});
	}

	@Override
	public void onBackPressed() {
		// As the header's back: the cart opened from an order only closes.
		if ("HKOrderDetailActivity".equals(fromActivity)) {
			finish();
			return;
		}
		// super.onBackPressed() is not called, so this screen is not finished.
		// ProductDetailActivity is started on top of it with the same product id.
		Intent intent = new Intent();
		intent.setClass(ShoppingCartActivity.this, ProductDetailActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

}
