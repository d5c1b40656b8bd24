/*
 * Represents one product parsed from JSON. init fills the id, name, price, photo path and p_num
 * from a list entry. initImg, called separately with another response, fills the title and detail
 * image URL lists. Until initImg runs, both lists are null, and the count and URL getters treat
 * them as empty.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品的类
 */
public class Good {
	public String mGoodName ;		// 商品的名称
	public ArrayList<String> mTitleArray ;
	public ArrayList<String> mDescArray ;
	public String mPhotoPath ; 
	public int mId ;				// 商品的 ID值
	public double mPrice ;		// 商品的价格
	public int mPNum ;			// 商品的期数

	
	public Good(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	/**
	 * Json 解析
	 * @param jsonObj
	 */
	public void init(JSONObject jsonObj) {
		// A missing id defaults to 1, not 0. Price and p_num default to 0, and the strings default
		// to "".
		mId = jsonObj.optInt("id", 1) ;
		mPhotoPath = jsonObj.optString("full_view_path", "") ;
		mPrice = jsonObj.optDouble("shop_price", 0) ;
		mGoodName = jsonObj.optString("name", "") ;
		mPNum = jsonObj.optInt("p_num", 0) ;
	}
	
	/**
	 * 初始化商品的图片信息
	 * @param jsonObject
	 */
	public void initImg(JSONObject jsonObject) {
		// Reads "desc" into the detail list and "image" into the title list, both from the
		// response's "data" object.
		JSONObject dataJson = jsonObject.optJSONObject("data") ;
		initDesc(dataJson.optJSONArray("desc")) ;
		initTitleImg(dataJson.optJSONArray("image")) ;
	}
	
	/**
	 * 初始化图片网址
	 * @param jsonArray
	 */
	protected void initTitleImg(JSONArray jsonArray) {
		// An absent or empty array returns early and leaves any earlier list in place, so a later
		// initImg without images keeps the old URLs.
		if (null == jsonArray || jsonArray.length() == 0) {
			return ;
		}
		int size = jsonArray.length() ;
		// Each call builds a new list, so earlier URLs are replaced rather than appended to.
		mTitleArray = new ArrayList<String>(size) ;
		for (int i = 0 ; i < size ; i++) {
			mTitleArray.add(jsonArray.optString(i, "")) ;
		}
	}

	/**
	 * 初始化商品详情
	 * @param jsonArray
	 */
	protected void initDesc(JSONArray jsonArray) {
		if (null == jsonArray || jsonArray.length() == 0) {
			return ;
		}
		int size = jsonArray.length() ;
		mDescArray = new ArrayList<String>(size) ;
		for (int i = 0 ; i < size ; i++) {
			mDescArray.add(jsonArray.optString(i, "")) ;
		}
	}

	/**
	 * 获取标题图片数目
	 * @return
	 */
	public int getTitleImgCount() {
		return null == mTitleArray ? 0 : mTitleArray.size() ;
	}
	
	/**
	 * 根据编号获取标题图片网址
	 * @param index
	 * @return
	 */
	public String getTitleUrl(int index) {
		// An index at or past the end gives "" rather than an element. For example, with two URLs,
		// index 2 returns "".
		if (null == mTitleArray || index >= mTitleArray.size()) {
			return "" ;
		}
		return mTitleArray.get(index) ;
	} 

	/**
	 * 获取详情图片数目
	 * @return
	 */
	public int getDetailImgCount() {
		return null == mDescArray ? 0 : mDescArray.size() ;
	}
	
	/**
	 * 根据位数获取详情图片地址
	 * @param index
	 * @return
	 */
	public String getDetailUrl(int index) {
		// The same rule applies to detail images: an index at or past the end, or no list yet,
		// gives "".
		if (null == mDescArray || index >= mDescArray.size()) {
			return "" ;
		}
		return mDescArray.get(index) ;
	} 
}
