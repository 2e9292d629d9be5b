/*
 * Pairs code and msg Strings with a list of HKOrderDetailGoodsInfo in data, each line carrying id,
 * num, per_price, title and pic as text; the list is kept as given.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ResponseReturnGoods {

	private String code;
	private String msg;
	private List<HKOrderDetailGoodsInfo> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<HKOrderDetailGoodsInfo> getData() {
		return data;
	}

	public void setData(List<HKOrderDetailGoodsInfo> data) {
		this.data = data;
	}

}
