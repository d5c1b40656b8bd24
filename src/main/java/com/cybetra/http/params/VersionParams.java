/*
 * Sends the given version plus the fixed text android as dev, both Base64-encoded; extends
 * RequestParams directly.
 */
package com.cybetra.http.params;

import com.loopj.android.http.RequestParams;
import com.cybetra.tools.Utility;

public class VersionParams extends RequestParams{

	public VersionParams(String version) {
		super.put("version", Utility.encodeBase64(version));
		super.put("dev", Utility.encodeBase64("android"));
	}

}
