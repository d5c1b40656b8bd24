/*
 * Builds a withdrawal request from user id, api key, bank_id and amount, all strings, each
 * Base64-encoded before it is stored.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

	public class WithdrawParams extends BaseParams{
		public WithdrawParams(String userid,String apikey,String bank_id,String amount){
			super.put("userid", Utility.encodeBase64(userid));
			super.put("apikey", Utility.encodeBase64(apikey));
			super.put("bank_id", Utility.encodeBase64(bank_id));
			super.put("amount", Utility.encodeBase64(amount));
		}
}
