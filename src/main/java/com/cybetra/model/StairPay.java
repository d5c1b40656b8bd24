/*
 * Collects the number strings of a response's "data"."list" array and joins them for display with
 * three spaces after each, so ["12","34"] becomes "12   34   ".
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StairPay {
	public ArrayList<String> mNumberList = new ArrayList<String>();

	public StairPay(JSONObject rootJson) {
		init(rootJson);
	}

	protected void init(JSONObject rootJson) {
		JSONObject dataJson = rootJson.optJSONObject("data");
		JSONArray numberArray = dataJson.optJSONArray("list");
		if (numberArray == null || numberArray.length() == 0) {
			return;
		}

		int length = numberArray.length();
		for (int i = 0; i < length; i++) {
			// Elements are taken as text, and an index with no usable value gives "".
			mNumberList.add(numberArray.optString(i, ""));
		}
	}

	public String getAllNum() {
		String num = "";

		for (int i = 0; i < mNumberList.size(); i++) {
			num += mNumberList.get(i) + "   ";
		}

		return num;
	}

}
