/*
 * Bundles the parts of an order detail: order info, a list of goods, the recipient address and the
 * price summary, each in its own class. Any part may be null until set, and the goods list is
 * stored as passed in, so later changes to the caller's list show through.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

/**
 * 订单详情
 *
 */
public class HKOrderDetail {

	/**  订单信息  */
	private HKOrderDetailOrderInfo order_info;
	
	/**  商品信息  */
	private List<HKOrderDetailGoodsInfo> goods_info;
	
	/**  地址信息  */
	private HKOrderDetailAddrInfo rec_info;
	
	/**  价格信息  */
	private HKOrderDetailPriceInfo price_info;

	public HKOrderDetailOrderInfo getOrder_info() {
		return order_info;
	}

	public void setOrder_info(HKOrderDetailOrderInfo order_info) {
		this.order_info = order_info;
	}

	public List<HKOrderDetailGoodsInfo> getGoods_info() {
		return goods_info;
	}

	public void setGoods_info(List<HKOrderDetailGoodsInfo> goods_info) {
		this.goods_info = goods_info;
	}

	public HKOrderDetailAddrInfo getRec_info() {
		return rec_info;
	}

	public void setRec_info(HKOrderDetailAddrInfo rec_info) {
		this.rec_info = rec_info;
	}

	public HKOrderDetailPriceInfo getPrice_info() {
		return price_info;
	}

	public void setPrice_info(HKOrderDetailPriceInfo price_info) {
		this.price_info = price_info;
	}

	
}
