/*
 * Builds a category listing query from a category id, four int switches and a page number, each
 * sent as Base64-encoded text.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class CatListParams extends BaseParams{
	public CatListParams(int cat_id,int is_hot,int is_new,int is_clickCount,int is_sale,int nowPage){
		// Concatenating with an empty string turns each int into decimal text before encoding, so
		// 3 becomes "3".
		super.put("cat_id", Utility.encodeBase64(""+cat_id));
		super.put("is_hot", Utility.encodeBase64(""+is_hot));
		super.put("is_new", Utility.encodeBase64(""+is_new));
		super.put("is_clickCount", Utility.encodeBase64(""+is_clickCount));
		super.put("is_sale", Utility.encodeBase64(""+is_sale));
		super.put("nowPage", Utility.encodeBase64(""+nowPage));
	}
}
