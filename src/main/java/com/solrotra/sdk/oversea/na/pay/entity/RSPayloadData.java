/*
 * Carries a purchase's delivery fields as strings, with setters for all of them and getters for
 * all but order_amt. toString serialises them with Gson, and that JSON is the payload form.
 */
package com.solrotra.sdk.oversea.na.pay.entity;

import com.google.gson.Gson;

/**
 * Delivery payload of a purchase: who bought which order and where the delivery is notified. It is
 * also the JSON format of a purchase's developer payload.
 */
public class RSPayloadData {
	private String uid;
	private String order_no;
	/**
	 * order_amt has a setter but no getter, so here it only appears in the JSON form.
	 */
	private String order_amt;
	private String product_id;
	private String product_name;
	private String notify_url;

	public String getUid() {
		return uid;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setOrder_amt(String order_amt) {
		this.order_amt = order_amt;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	/**
	 * Gson by default leaves out null fields, so values never set are absent from the JSON rather
	 * than written as null.
	 */
	@Override
	public String toString() {
		// The JSON form, the same one that is parsed back from a developer payload.
		return new Gson().toJson(this);
	}
}
