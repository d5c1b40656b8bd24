/*
 * Builds a request from mid, max_id and a fixed pagetop, all Base64-encoded; the second
 * constructor also sends pid.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class StairInputParams extends BaseParams{
	public StairInputParams(String mid, String maxId) {
		super.put("mid", Utility.encodeBase64(mid));
		// pagetop is always the text "10", encoded.
		super.put("max_id", Utility.encodeBase64(maxId));
		super.put("pagetop", Utility.encodeBase64("10"));
	}

	/**
	 * Adds pid between mid and max_id and otherwise matches the two-argument constructor.
	 */
	public StairInputParams(String mid, String pid, String maxId) {
		super.put("mid", Utility.encodeBase64(mid));
		super.put("pid", Utility.encodeBase64(pid));
		super.put("max_id", Utility.encodeBase64(maxId));
		super.put("pagetop", Utility.encodeBase64("10"));
	}
}
