/*
 * Distinct int request codes, 101 to 103, so that results from each screen can be told apart.
 */
package com.welnenia.android.qianse.model;

public class RequestCode {
	
	/**
	 * 收货地址界面请求码
	 */
	public static final int ADDRESS_REQUEST = 101;
	
	/**
	 * 添加收货地址界面请求码
	 */
	public static final int ADD_ADDRESS_REQUEST = 102;

	/**
	 * 优惠券界面请求码
	 */
	public static final int ADD_COUPON_REQUEST = 103;

}
