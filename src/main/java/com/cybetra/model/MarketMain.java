/*
 * Parses the shop home page. The response's "data" object yields a "hotlist" array of Good objects
 * and a "catelist" array of GoodClass objects, each category holding its own goods. Each init call
 * builds both lists anew, so a reload never mixes old and new entries.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城首页的数据
 */
public class MarketMain {
	
	public ArrayList<Good> mHotArray = new ArrayList<Good>() ;			// 热卖的商品
	public ArrayList<GoodClass> mCatArray = new ArrayList<GoodClass>() ;		// 商品类的数组
	
	public MarketMain(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	/**
	 * Json 解析
	 * @param jsonObj
	 */
	public void init(JSONObject jsonObj) {
		JSONObject dataJson = jsonObj.optJSONObject("data") ;
		initHot(dataJson) ;
		initGoodClass(dataJson) ;
	}
	
	/**
	 * 初始化商品类
	 * @param dataJson
	 */
	protected void initGoodClass(JSONObject dataJson) {
		// The new list is made before the early return, so an absent or empty "catelist" leaves
		// the categories empty rather than stale.
		mCatArray = new ArrayList<GoodClass>() ;
		JSONArray classJsonArray = dataJson.optJSONArray("catelist") ;
		if (null == classJsonArray || classJsonArray.length() == 0) {
			return ;
		}
		int size = classJsonArray.length() ;
		for (int i = 0 ; i < size ; i++) {
			GoodClass goodClass = new GoodClass(classJsonArray.optJSONObject(i)) ;
			mCatArray.add(goodClass) ;
		}
	}

	/**
	 * 初始化热卖的商品
	 * @param dataJson
	 */
	protected void initHot(JSONObject dataJson) {
		// The same order applies to "hotlist": the list is reset first, so an empty array clears
		// the old hot goods.
		mHotArray = new ArrayList<Good>() ;
		JSONArray hotJsonArray = dataJson.optJSONArray("hotlist") ;
		if (null == hotJsonArray || hotJsonArray.length() == 0) {
			return ;
		}
		int size = hotJsonArray.length() ;
		for (int i = 0 ; i < size ; i++) {
			Good good = new Good(hotJsonArray.optJSONObject(i)) ;
			mHotArray.add(good) ;
		}
	}
}
