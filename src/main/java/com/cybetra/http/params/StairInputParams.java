package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class StairInputParams extends BaseParams{
	public StairInputParams(String mid, String updated_at_max) {
		super.put("mid", Utility.encodeBase64(mid));
		// updated_at_max is sent as max_id. pagetop is always the text "10", encoded.
		super.put("max_id", Utility.encodeBase64(updated_at_max));
		super.put("pagetop", Utility.encodeBase64("10"));
	}

	/**
	 * Same fields as the two-argument form, plus an encoded pid.
	 */
	public StairInputParams(String mid, String pid, String updated_at_max) {
		super.put("mid", Utility.encodeBase64(mid));
		super.put("pid", Utility.encodeBase64(pid));
		super.put("max_id", Utility.encodeBase64(updated_at_max));
		super.put("pagetop", Utility.encodeBase64("10"));
	}
}
