/*
 * Groups a user's lucky numbers into four stage lists. Each number's product id is matched to a
 * good in a Stair, and that good's sort value, 1 to 4, picks the stage. The lists are read in
 * stage order: getShowList lays them out as a three-column grid with a header row per stage,
 * getNumber counts them up to a stage, and getPosition indexes across them as one sequence. init
 * clears all four lists first, so a reused instance holds only the latest response.
 */
package com.cybetra.model;

import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的投资的信息
 */
public class MyNumberInfo {
	public ArrayList<MyNumber> mList_1 = new ArrayList<MyNumber>() ;
	public ArrayList<MyNumber> mList_2 = new ArrayList<MyNumber>() ;
	public ArrayList<MyNumber> mList_3 = new ArrayList<MyNumber>() ;
	public ArrayList<MyNumber> mList_4 = new ArrayList<MyNumber>() ;
	public int mNumberNum ;
	// The round and the user these numbers were read for, so a kept copy serves only them.
	public String mMid ;
	public int mUserId ;
	
	public MyNumberInfo(JSONObject jsonObj, Stair stair) {
		init(jsonObj, stair) ;
	}
	
	public void init(JSONObject jsonObj, Stair stair) {
		clearAllList() ;
		mNumberNum = 0 ;
		mMid = stair.mMid ;
		mUserId = DataCore.getInstance().getId() ;
		
		JSONObject dataJson = jsonObj.optJSONObject("data") ;
		if (null != dataJson) {
			JSONArray listJson = dataJson.optJSONArray("list") ;
			if (null != listJson) {
				// This counts every entry in the list, including any whose product matches no good
				// and so lands in no stage list.
				mNumberNum = listJson.length() ;
				for (int i = 0 ; i < listJson.length() ; i++) {
					MyNumber myNum = new MyNumber(listJson.optJSONObject(i)) ;
					// Every good in the stair is checked, so a number is filed once for each good
					// whose id equals its pid.
					for (int j = 0 ; j < stair.mGoodArray.size() ; j++) {
						if (myNum.mPid == stair.mGoodArray.get(j).mId) {
							myNum.mSortId = stair.mGoodArray.get(j).mSort ;
							getArrayBySortId(stair.mGoodArray.get(j).mSort).add(myNum) ;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Maps sort values 1 to 4 to the four lists; any other value yields null.
	 */
	protected ArrayList<MyNumber> getArrayBySortId(int id) {
		ArrayList<MyNumber> sortList = null ;
		switch (id) {
		case 1:
			sortList = mList_1 ;
			break;
		case 2:
			sortList = mList_2 ;
			break;
		case 3:
			sortList = mList_3 ;
			break;
		case 4:
			sortList = mList_4 ;
			break;
		}
		return sortList ;
	}
	
	public ArrayList<String> getShowList() {
		ArrayList<String> showList = new ArrayList<String>() ;
		// Concatenates all four stages in order. A stage with no numbers adds nothing, not even
		// its header.
		addData(showList, mList_1) ;
		addData(showList, mList_2) ;
		addData(showList, mList_3) ;
		addData(showList, mList_4) ;
		return showList ;
	}
	
	/**
	 * 返回当前可以参与抽奖的幸运号码.
	 * @param sortid 参与抽奖的级别.
	 * @return
	 */
	public ArrayList<String> getShowList(int sortid) {
		ArrayList<String> showList = new ArrayList<String>() ;
		// Includes stages 1 up to sortid. For example, sortid 2 gives stages 1 and 2, and sortid 0
		// gives an empty list.
		if (sortid > 0) {
			addData(showList, mList_1) ;
		}
		
		if (sortid > 1) {
			addData(showList, mList_2) ;
		}
		
		if (sortid > 2) {
			addData(showList, mList_3) ;
		}
		
		if (sortid > 3) {
			addData(showList, mList_4) ;
		}
		
		return showList ;
	}
	
	public String getPosition(int id) {
		String number = null ;
		// Walks the stages as one sequence, subtracting each list's size in turn. For example,
		// with stage sizes 2 and 3, id 3 skips stage 1 with 1 left over and returns the second
		// number of stage 2. These indexes count numbers only, not getShowList's header and
		// padding cells. Returns null when id is at or beyond mNumberNum.
		if (id < mNumberNum) {
			if (id < mList_1.size()) {
				number = mList_1.get(id).mNumber ;
			} else  {
				id = id - mList_1.size() ;
				if (id < mList_2.size()) {
					number = mList_2.get(id).mNumber ;
				} else {
					id = id - mList_2.size() ;
					if (id < mList_3.size()) {
						number = mList_3.get(id).mNumber ;
					} else {
						id = id - mList_3.size() ;
						if (id < mList_4.size()) {
							number = mList_4.get(id).mNumber ;
						}
					}
				}
			}
		}
		return number ;
	}
	
	/**
	 * 返回可以参与抽奖注码的个数.
	 * @param sortid
	 * @return
	 */
	public int getNumber(int sortid) {
		int num = 0 ;
		// Sums the stage sizes up to sortid. For example, sizes 2, 3 and 4 with sortid 2 give 5.
		if (sortid > 0) {
			num += mList_1.size() ;
		}
		
		if (sortid > 1) {
			num += mList_2.size() ;
		}
		
		if (sortid > 2) {
			num += mList_3.size() ;
		}
		
		if (sortid > 3) {
			num += mList_4.size() ;
		}
		
		return num ;
	}
	
	protected void addData(ArrayList<String> showList, ArrayList<MyNumber> numberList) {
		if (numberList.size() == 0) {
			return ;
		}
		// Every earlier call padded the list to a multiple of three, so this blank, label, blank
		// triple forms one full row with the label in the middle column. The label shows the stage
		// through intToChinaInt and the stage's count in brackets.
		showList.add("") ;
		showList.add("第" + GlobalFunction.intToChinaInt(numberList.get(0).mSortId) + "阶段(" + numberList.size() + ")") ;
		showList.add("") ;
		
		int size = numberList.size() ;
		for (int i = 0 ; i < size ; i++) {
			showList.add(numberList.get(i).mNumber) ;
		}
		
		int i ;
		// Pads to a multiple of three so the next stage starts on a new row. For example, 3 header
		// cells plus 4 numbers make 7, and 2 blanks bring the total to 9.
		if (showList.size() % 3 != 0) {
			int lastNum = 3 - showList.size() % 3 ;
			for (i = 0 ; i < lastNum ; i++) {
				showList.add("") ;
			}
		}
	}
	
	public void clearAllList() {
		mList_1.clear() ;
		mList_2.clear() ;
		mList_3.clear() ;
		mList_4.clear() ;
	}
}
