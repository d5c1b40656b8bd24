/*
 * Builds an image upload request from a string the caller has already Base64-encoded, so pic_path
 * is stored without any further encoding.
 */
package com.cybetra.http.params;

import com.cybetra.global.DataCore;
import com.cybetra.tools.Utility;

public class BitmapParams extends BaseParams{
	/**
	 * @param base64String image already encoded as base64
	 */
	public BitmapParams(String base64String) {
		// The userid and apikey credentials are added only when DataCore reports loaded; otherwise
		// the request carries pic_path alone.
		if(DataCore.getInstance().isLoaded()){
			super.put("userid", Utility.encodeBase64(DataCore.getInstance().getId()+""));
			super.put("apikey", Utility.encodeBase64(DataCore.getInstance().getToken()));
		}
		super.put("pic_path", base64String);
	}
}
