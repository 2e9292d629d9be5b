/*
 * Flat record of one order: identity, money, payment, customer contact and delivery fields, plus
 * status flags. Every field, even amounts, times and flags, is a String, so callers must parse
 * values before comparing them or doing arithmetic, and any field may be null if never set. The
 * class only stores and returns values; it checks and converts nothing.
 */
package com.welnenia.android.qianse.model;

public class HKOrder {
	/**  订单id  */
	private String id;
	/**  订单序列  */
	private String order_serial;
	/**  总价格  */
	private String total_money;
	/**  系统支付状态  */
	private String pay_status;
	/**  交易时间  */
	private String pay_time;
	/**  交易类型  */
	private String pay_style;
	/**  交易代码  */
	private String order_message;
	/**  用户id  */
	private String member_id;
	/**  订单生成时间  */
	private String gen_time;
	/**  实际支付总价  */
	private String pay_money;
	/**  交易号信息  */
	private String off_record;
	/**  客户姓名  */
	private String rec_name;
	/**  客户手机号码  */
	private String rec_mobile;
	/**  客户邮箱  */
	private String rec_email;
	/**  客户写交易信息的时间  */
	private String rec_time;
	/**  客户地址  */
	private String rec_address;
	/**  客户邮政编码  */
	private String rec_post_code;
	/**  订单更新时间  */
	private String mod_time;
	/**  物流状态 没发货 未收货 已收货  */
	private String status;
	/**  是否能删除  */
	private String is_del;
	/**  订单商品图片 有些没有图片  */
	private String order_img;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrder_serial() {
		return order_serial;
	}
	public void setOrder_serial(String order_serial) {
		this.order_serial = order_serial;
	}
	/**
	 * The total comes back as text; to find the difference from getPay_money, parse both first,
	 * e.g. "100.00" and "90.00" as BigDecimal give 10.00.
	 */
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	/**
	 * Payment status as text; this class defines no allowed values.
	 */
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getPay_time() {
		return pay_time;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public String getPay_style() {
		return pay_style;
	}
	public void setPay_style(String pay_style) {
		this.pay_style = pay_style;
	}
	public String getOrder_message() {
		return order_message;
	}
	public void setOrder_message(String order_message) {
		this.order_message = order_message;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	/**
	 * gen_time and mod_time are separate fields; setting one never updates the other.
	 */
	public String getGen_time() {
		return gen_time;
	}
	public void setGen_time(String gen_time) {
		this.gen_time = gen_time;
	}
	/**
	 * The amount actually paid, kept apart from total_money; nothing here keeps the two
	 * consistent.
	 */
	public String getPay_money() {
		return pay_money;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	public String getOff_record() {
		return off_record;
	}
	public void setOff_record(String off_record) {
		this.off_record = off_record;
	}
	public String getRec_name() {
		return rec_name;
	}
	public void setRec_name(String rec_name) {
		this.rec_name = rec_name;
	}
	public String getRec_mobile() {
		return rec_mobile;
	}
	public void setRec_mobile(String rec_mobile) {
		this.rec_mobile = rec_mobile;
	}
	public String getRec_email() {
		return rec_email;
	}
	public void setRec_email(String rec_email) {
		this.rec_email = rec_email;
	}
	public String getRec_time() {
		return rec_time;
	}
	public void setRec_time(String rec_time) {
		this.rec_time = rec_time;
	}
	public String getRec_address() {
		return rec_address;
	}
	public void setRec_address(String rec_address) {
		this.rec_address = rec_address;
	}
	public String getRec_post_code() {
		return rec_post_code;
	}
	public void setRec_post_code(String rec_post_code) {
		this.rec_post_code = rec_post_code;
	}
	public String getMod_time() {
		return mod_time;
	}
	public void setMod_time(String mod_time) {
		this.mod_time = mod_time;
	}
	/**
	 * Delivery state as text; the states named in the field comment are not enforced here.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * is_del is a text flag; the class does not interpret it as true or false.
	 */
	public String getIs_del() {
		return is_del;
	}
	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}
	/**
	 * Can be null or empty for orders without an image, so check it before loading.
	 */
	public String getOrder_img() {
		return order_img;
	}
	public void setOrder_img(String order_img) {
		this.order_img = order_img;
	}
	
}
