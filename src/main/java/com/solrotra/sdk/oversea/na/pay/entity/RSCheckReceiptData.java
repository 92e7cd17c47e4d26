/*
 * consume_code stays 0 when the reply lacks it, since Gson leaves an absent int at its default.
 */
package com.solrotra.sdk.oversea.na.pay.entity;

import com.google.gson.Gson;

/**
 * "data" part of the delivery notify response; consume_code 200 asks the client to consume the
 * purchase.
 */
public class RSCheckReceiptData {
	private int consume_code;

	public int getConsume_code() {
		return consume_code;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
