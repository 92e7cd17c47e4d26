/*
 * Read-only holder of the create-order reply data; it has only getters, so its fields are filled
 * by Gson from the reply.
 */
package com.solrotra.sdk.oversea.na.pay.entity;

import java.util.Map;

/**
 * "data" part of the create-order response. Field names use snake_case, which Gson keeps as JSON
 * keys, the same as CCHData.
 */
public class OrderData {
	/**
	 * SDK order number
	 */
	private String r_order_no;
	private CCHData cch_data;
	/**
	 * Encoded device info (SDKUtils.encodeSpecial of a JSON object with id, rs_url and other_pay)
	 */
	private String device;
	/**
	 * Parameters of the web pay page; callers add their own entries to this map.
	 */
	private Map<String, String> trade_data;

	public String getR_order_no() {
		return r_order_no;
	}

	public CCHData getCch_data() {
		return cch_data;
	}

	public String getDevice() {
		return device;
	}

	/**
	 * Returns the stored map itself, so entries callers add change this object; it is null when
	 * the reply had no trade_data.
	 */
	public Map<String, String> getTrade_data() {
		return trade_data;
	}
}
