/*
 * Price summary for an order detail: the total, the activity discount and the amount actually
 * paid, all kept as text.
 */
package com.welnenia.android.qianse.model;

/**
 * 价格信息
 *
 */
public class HKOrderDetailPriceInfo {

	/**  总价格  */
	private String allGoodPrice;
	
	/**  活动优惠  */
	private String activityDiscount;
	
	/**  实际支付  */
	private String real_repayment;

	public String getAllGoodPrice() {
		return allGoodPrice;
	}

	public void setAllGoodPrice(String allGoodPrice) {
		this.allGoodPrice = allGoodPrice;
	}

	public String getActivityDiscount() {
		return activityDiscount;
	}

	public void setActivityDiscount(String activityDiscount) {
		this.activityDiscount = activityDiscount;
	}

	/**
	 * Nothing here checks that this equals the total minus the discount; parse all three to
	 * compare them.
	 */
	public String getReal_repayment() {
		return real_repayment;
	}

	public void setReal_repayment(String real_repayment) {
		this.real_repayment = real_repayment;
	}
	
	
}
