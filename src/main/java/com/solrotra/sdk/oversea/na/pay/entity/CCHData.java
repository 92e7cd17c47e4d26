/*
 * Plain holder for five string settings (bill-check URL, environment, notify URL, product id and a
 * trace extension), with getters and setters, whose toString renders the object as JSON.
 */
package com.solrotra.sdk.oversea.na.pay.entity;

import com.google.gson.Gson;

public class CCHData {
	private String check_bills_url;
	private String env;
	private String notify_url;
	private String product_id;
	private String trace_ext;

	public String getCheck_bills_url() {
		return check_bills_url;
	}

	public String getEnv() {
		return env;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getTrace_ext() {
		return trace_ext;
	}

	public void setCheck_bills_url(String check_bills_url) {
		this.check_bills_url = check_bills_url;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setTrace_ext(String trace_ext) {
		this.trace_ext = trace_ext;
	}

	@Override
	public String toString() {
		// Gson's default naming keeps the field names, so the JSON keys are the underscored names
		// such as check_bills_url, and null fields are left out of the output.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
