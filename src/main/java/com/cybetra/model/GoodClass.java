/*
 * Parses one home-page category. Its cat_id and cat_name become fields, and its "goods" array
 * becomes a list of Good objects that getGood and getSize read by position.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 中 的 商品类
 */
public class GoodClass {
	public int mCatIt ;			// 标签ID
	public String mCatName ;	// 标签名称
	public ArrayList<Good> mGoodArray = new ArrayList<Good>() ;	// 首页中显示的数组
		
	public GoodClass(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	/**
	 * Json 解析
	 * @param jsonObj
	 */
	public void init(JSONObject jsonObj) {
		mCatIt = jsonObj.optInt("cat_id", 0) ;
		mCatName = jsonObj.optString("cat_name", "") ;
		JSONArray goodJsonArray = jsonObj.optJSONArray("goods") ;
		// When "goods" is absent or empty, this returns before the clear, so a repeated init keeps
		// the goods from the previous call.
		if (null == goodJsonArray || goodJsonArray.length() == 0) {
			return ;
		}
		int size = goodJsonArray.length() ;
		mGoodArray.clear() ;
		for (int i = 0 ; i < size ; i++) {
			Good good = new Good(goodJsonArray.optJSONObject(i)) ;
			mGoodArray.add(good) ;
		}
	}
	
	/**
	 * 获取商品的Goods
	 * @param num
	 * @return
	 */
	public Good getGood(int num) {
		// For example, with three goods, num 3 returns null.
		return num >= mGoodArray.size() ? null : mGoodArray.get(num) ;
	}
	
	/**
	 * 获取商品的大小
	 * @return
	 */
	public int getSize() {
		return null == mGoodArray ? 0 : mGoodArray.size() ;
	}
}
