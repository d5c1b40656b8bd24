/*
 * Models a group of at most MAX_GOOD_NUM goods, together with master detail and award info. init
 * fills it from a detail response's "data" object, and initRecord fills it from one element of a
 * record list. Both cap the goods at four and add each good's mAmount into mAllMoney. Other
 * methods find goods by sort value to total amounts and paid amounts, run a countdown through
 * getMinPhaseTime and deleteTime, and decide the refresh and finish states.
 */
package com.cybetra.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stair {
	public static final int Good_State_Normal = 1;
	public static final int Good_State_Full = 2;
	public static final int Good_State_Lottery = 3;
	public static final int Good_State_Finish = 4;
	public static final int MAX_GOOD_NUM = 4;
	/**
	 * init sets it to the last parsed good's mid, and initRecord sets it from the record's own
	 * "mid".
	 */
	public String mMid = "";
	public int mInCount = 0;
	public MasterDetail mMasterDetail;
	public ArrayList<StairGood> mGoodArray = new ArrayList<StairGood>();
	public StairLuck mStairLuck;
	/**
	 * init resets this before summing, while initRecord adds to the current value.
	 */
	public int mAllMoney = 0;

	public Stair() {

	}

	public Stair(JSONObject object) {

	}

	public void init(JSONObject rootJson) {
		// Reset so that a refreshed response is not added onto the previous sum.
		mAllMoney = 0;
		JSONObject dataJson = rootJson.optJSONObject("data");

		JSONObject detailJson = dataJson.optJSONObject("m_detail");
		if (detailJson != null) {
			mMasterDetail = new MasterDetail(detailJson);
		}

		JSONObject awardJson = dataJson.optJSONObject("awards");
		if (awardJson != null) {
			mStairLuck = new StairLuck(awardJson);
		}

		JSONArray goodListJson = dataJson.optJSONArray("pro_list");
		if (goodListJson == null || goodListJson.length() == 0) {
			return;
		}

		int length = Math.min(goodListJson.length(), MAX_GOOD_NUM);
		for (int i = 0; i < length; i++) {
			StairGood good;
			// Entry i is re-initialised in place when it is held already, so a refresh keeps the
			// same StairGood objects; the goods past those held are appended.
			if (i >= mGoodArray.size()) {
				good = new StairGood(goodListJson.optJSONObject(i));
				mGoodArray.add(good);
			} else {
				good = mGoodArray.get(i);
				good.init(goodListJson.optJSONObject(i));
			}
			// After the loop, mMid holds the mid of the last good parsed.
			mMid = good.mMid;
			
			mAllMoney += good.mAmount;
		}
	}

	public void initRecord(JSONObject rootJson) {
		mInCount = rootJson.optInt("m_count", 0);
		mMid = rootJson.optString("mid", "0");

		mMasterDetail = new MasterDetail(rootJson);
		JSONArray goodListJson = rootJson.optJSONArray("prolist");
		if (goodListJson != null) {
			int length = Math.min(goodListJson.length(), MAX_GOOD_NUM);

			for (int i = 0; i < length; i++) {
				StairGood good;
				// Goods are appended while the list holds anything other than four, and once it
				// holds exactly four, entries are re-initialised in place.
				if (MAX_GOOD_NUM != mGoodArray.size()) {
					good = new StairGood(goodListJson.optJSONObject(i));
					mGoodArray.add(good);
				} else {
					good = mGoodArray.get(i);
					good.init(goodListJson.optJSONObject(i));
				}
				
				mAllMoney += good.mAmount;
			}
		}
	}

	/**
	 * Returns the first good whose mSort matches, or null when none does.
	 */
	public StairGood getGoodBySort(int sort) {
		StairGood realGood = null;
		for (int i = 0; i < mGoodArray.size(); i++) {
			if (sort == mGoodArray.get(i).mSort) {
				realGood = mGoodArray.get(i);
				break;
			}
		}
		return realGood;
	}

	/**
	 * Sums mActPay for sorts 1..actNum, so actNum 2 with paid amounts 30 and 10 gives 40. Each
	 * sort in that range is looked up through getGoodBySort.
	 */
	public int getActMoney(int actNum) {
		int allMoney = 0;
		for (int i = 1; i <= actNum; i++) {
			StairGood good = getGoodBySort(i);
			allMoney += good.mActPay;
		}
		return allMoney;
	}

	public int getAllMoney(int maxNum) {
		int allMoney = 0;
		for (int i = 1; i <= maxNum; i++) {
			StairGood good = getGoodBySort(i);
			allMoney += good.mAmount;
		}
		return allMoney;
	}

	/**
	 * Unlike getAllMoney, this walks the held goods and adds those with mSort <= maxNum, so a
	 * missing sort is simply skipped.
	 */
	public int getTargetAmount(int maxNum) {
		int allMoney = 0;
		for (int i = 0; i < mGoodArray.size(); i++) {
			StairGood good = mGoodArray.get(i);
			if (good.mSort <= maxNum) {
				allMoney += good.mAmount;
			}
		}
		return allMoney;
	}

	/**
	 * Remaining amount for sorts 1..count. For example, amounts 100 and 50 with paid amounts 100
	 * and 20 at count 2 give 150 - 120 = 30.
	 */
	public int getLastMoney(int count) {
		return getAllMoney(count) - getActMoney(count);
	}

	/**
	 * Sums mActPay over every held good, whatever its sort.
	 */
	public int getCurrentActNum() {
		int allMoney = 0;
		for (int i = 0; i < mGoodArray.size(); i++) {
			allMoney += mGoodArray.get(i).mActPay;
		}
		return allMoney;
	}

	public int getSize() {
		return mGoodArray.size();
	}

	/**
	 * Only the first good in full or lottery state is examined. The loop stops there whether or
	 * not that good's phase time is positive.
	 */
	public boolean isNeedTimeCount() {
		boolean isNeed = false;
		for (int i = 0; i < mGoodArray.size(); i++) {
			StairGood good = mGoodArray.get(i);
			if (Stair.Good_State_Full == good.mState
					|| Stair.Good_State_Lottery == good.mState) {
				if (good.mPhaseTime > 0) {
					isNeed = true;
				}
				break;
			}
		}
		return isNeed;
	}

	/**
	 * Looks only at the first good in lottery state, and reports true when its remaining phase
	 * time is 2 or less.
	 */
	public boolean isNeedRefresh() {
		boolean isNeed = false;
		for (int i = 0; i < mGoodArray.size(); i++) {
			StairGood good = mGoodArray.get(i);
			if (Stair.Good_State_Lottery == good.mState) {
				if (good.mPhaseTime <= 2) {
					isNeed = true;
				}
				break;
			}
		}
		return isNeed;
	}

	/**
	 * Returns the smallest positive phase time among full or lottery goods, or 0 when none
	 * qualifies, so times 0, 45 and 12 give 12. Because isNeedTimeCount gates it, a zero time on
	 * the first such good makes the result 0 even if a later good is positive.
	 */
	public int getMinPhaseTime() {
		int returnTime = 0;
		if (isNeedTimeCount()) {
			for (int i = 0; i < mGoodArray.size(); i++) {
				StairGood good = mGoodArray.get(i);
				if (Stair.Good_State_Full != good.mState
						&& Stair.Good_State_Lottery != good.mState) {
					continue;
				}

				if (returnTime == 0 && good.mPhaseTime > 0) {
					returnTime = good.mPhaseTime;
				} else if (returnTime != 0 && returnTime > good.mPhaseTime
						&& good.mPhaseTime > 0) {
					returnTime = good.mPhaseTime;
				}
			}
		}
		return returnTime;
	}

	/**
	 * Subtracts the elapsed time from every full or lottery good and clamps at 0, so
	 * getMinPhaseTime's positive filter then skips timers that have run out.
	 */
	public void deleteTime(int deleteTime) {
		for (int i = 0; i < mGoodArray.size(); i++) {
			StairGood good = mGoodArray.get(i);
			if (Stair.Good_State_Full != good.mState
					&& Stair.Good_State_Lottery != good.mState) {
				continue;
			}

			good.mPhaseTime -= deleteTime;
			if (good.mPhaseTime < 0) {
				good.mPhaseTime = 0;
			}
		}
	}

	/**
	 * True when no good is in Normal state, including when the list is empty.
	 */
	public boolean isFinishPay() {
		boolean isfinish = true;
		for (int i = 0; i < mGoodArray.size(); i++) {
			StairGood good = mGoodArray.get(i);
			if (Stair.Good_State_Normal == good.mState) {
				isfinish = false;
				break;
			}
		}
		return isfinish;
	}

	/**
	 * Collects the mSnumber of each finished good, in list order.
	 */
	public List<String> getLuckNumber() {
		List<String> numList = new ArrayList<String>();
		for (int i = 0; i < mGoodArray.size(); i++) {
			StairGood good = mGoodArray.get(i);
			if (Stair.Good_State_Finish == good.mState) {
				numList.add(good.mSnumber);
			}
		}
		return numList;
	}

	public String getEndTime() {
		// This fixed label is returned when the good with sort MAX_GOOD_NUM has no usable end
		// time.
		String endTime = "尚未结束";
		// A null value, an empty string and the literal text "null" all count as no end time.
		if (getGoodBySort(Stair.MAX_GOOD_NUM).mPhaseEndTime != null
				&& getGoodBySort(Stair.MAX_GOOD_NUM).mPhaseEndTime.length() != 0
				&& !"null".equals(getGoodBySort(Stair.MAX_GOOD_NUM).mPhaseEndTime)) {
			endTime = getGoodBySort(Stair.MAX_GOOD_NUM).mPhaseEndTime;
		}
		return endTime;
	}
}
