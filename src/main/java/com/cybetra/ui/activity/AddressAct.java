/*
 * Shows the user's delivery addresses and lets them add, delete or, when started with Style_Key
 * equal to 1, pick one. Every server reply arrives in httpDataCallBack, which drives a chain:
 * onCreate requests the area list, that reply loads provinces into CityDefine and then requests
 * the address list, whose reply fills mList and the adapter. Deletion sends one request per
 * selected id and re-enters the callback until the adapter's delete list is empty, then reloads.
 * mDel tracks delete mode, switched on by a long click and off by showAdd.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.global.CityDefine;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.AreaParams;
import com.cybetra.http.params.ChangeAddressParams;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.model.Address;
import com.cybetra.ui.adapter.AddressShowAdapter;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 地址列表 **/
public class AddressAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Keys shared with callers: Style_Key chooses selection mode, and the Info_ keys name the
	 * extras returned when a row is picked.
	 */
	public static final String Style_Key = "stylekey";
	public static final String Info_UserName = "infousername";
	public static final String Info_UserPhone = "infouserphone";
	public static final String Info_UserAddress = "infouseraddress";
	public static final String Info_AddressId = "infoaddressid";
	private List<Address> mList;
	private ListView mListView;
	private AddressShowAdapter mAdapter;
	private TextView add;
	private TextView del;
	/**
	 * True while the list is in delete mode; dispatchKeyEvent checks it to let the back key cancel
	 * that mode.
	 */
	private boolean mDel = false;
	/**
	 * Request code 255 for AddressSetAct, matched again in onActivityResult.
	 */
	private final int SETADDRESS = 0xff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		init();
		verifyArea();
	}

	private void init() {
		((TextView) findViewById(R.id.title)).setText("收货地址");
		mListView = findViewById(R.id.address_list);
		ListEmptyView emView = new ListEmptyView();
		emView.addressView(this, mListView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 增加地址 **/
				toAddAddress();
			}
		});
		emView.goneView();
		add = findViewById(R.id.address_bottom_add);
		add.setOnClickListener(this);
		del = findViewById(R.id.address_bottom_del);
		del.setOnClickListener(this);
	}

	// 校验地区
	private void verifyArea() {
		// 开始显示正在加载
		startLoad();
		// The stored area key is sent along; getArea handles both the cached and the fresh-list
		// replies.
		HttpRequest.getInstance().postJsonHTTP(this,
				HttpTypeEnum.AreaList_Type,
				new AreaParams(mApp.getAreaKey()));
	}

	private void postNetMsg() {
		// The address list is requested only after the area reply has been handled, so CityDefine
		// is filled before rows are shown.
		HttpRequest.getInstance().postJsonHTTP(
				this,
				HttpTypeEnum.AddressList_Type,
				new KeyIDParams(DataCore.getInstance().mUserInfo.mUser.mApiKey,
						DataCore.getInstance().mUserInfo.mUser.mId));
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		switch (httpInfo.mHttpType) {
		case AddressList_Type:
			// 停止显示正在加载
			stopLoad();
			updataList(httpInfo.mJsonObj);
			showAdd();
			break;
		case AddressChange_Type:
			// The request just answered was for index 0 of the delete list, so that id is dropped
			// before sending the next; for example three selected ids give three round trips and
			// then one reload.
			mAdapter.getDelList().remove(0);
			if (mAdapter.getDelList().size() != 0) {
				delAddressList();
			} else {
				showAdd();
				mAdapter.clearDel();
				postNetMsg();
			}
			break;
		case AreaList_Type:
			getArea(httpInfo.mJsonObj);
			postNetMsg();
			break;
		default:
			break;
		}
	}

	// 更新地址列表
	private void updataList(JSONObject mJsonObj) {
		if (mList == null) {
			mList = new ArrayList<Address>();
		} else {
			mList.clear();
		}
		// On a parse failure the list keeps the rows added so far and the adapter is still
		// notified below.
		try {
			JSONArray list = mJsonObj.getJSONObject("data").getJSONArray(
					"list");
			for (int i = 0; i < list.length(); i++) {
				mList.add(new Address(list.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter and its listeners are built once; later calls only refresh it.
		if (mAdapter == null) {
			mAdapter = new AddressShowAdapter(this, mList,
					new AddressShowAdapter.OnListener() {

						@Override
						public void onLongClickListener() {
							showDel();
						}
					});
			// Selection mode: tapping a row returns its id, name, phone and address to the caller
			// and closes this screen.
			if (getIntent().getIntExtra(Style_Key, 0) == 1) {
				mAdapter.setSelect(new AddressShowAdapter.OnSelect() {

					@Override
					public void onSelectListener(Address item, String id,
							String name, String moblie, String address) {
						Intent back = new Intent();
						back.putExtra(Info_UserName, name);
						back.putExtra(Info_UserPhone, moblie);
						back.putExtra(Info_UserAddress, address);
						back.putExtra(Info_AddressId, id);
						setResult(RESULT_OK, back);
						finish();
					}
				});
			}
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	// 获取地区
	private void getArea(JSONObject mJsonObj) {
		try {
			// When the code equals E4000001, provinces are rebuilt from the JSON cached in mApp;
			// otherwise the new list and key are cached first, so the next verifyArea sends the
			// new key.
			if ("E4000001".equals(mJsonObj.optString("code"))) {
				CityDefine.initProvince(new JSONArray(mApp.getAreaList()));
			} else {
				JSONObject json = mJsonObj.getJSONObject("data");
				String key = json.optString("key");
				JSONArray list = json.getJSONArray("list");
				// Concatenating with an empty string stores the array's JSON text, which the
				// cached branch parses back with new JSONArray.
				mApp.setAreaList(list + "");
				mApp.setAreaKey(key);
				CityDefine.initProvince(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 增加显示
	private void showAdd() {
		mDel = false;
		// With no addresses the bottom add button is hidden; the empty-list view's click also
		// leads to toAddAddress.
		if (mList.size() == 0) {
			add.setVisibility(View.GONE);
		} else {
			add.setVisibility(View.VISIBLE);
		}
		del.setVisibility(View.GONE);
	}

	// 删除显示
	private void showDel() {
		mDel = true;
		del.setVisibility(View.VISIBLE);
		add.setVisibility(View.GONE);
	}

	/** 删除事件 **/
	private void delAddressList() {
		// 开始显示正在加载
		startLoad();
		// Only the first pending id is sent here; the remaining ids follow one at a time from
		// httpDataCallBack.
		String id = mAdapter.getDelList().get(0);
		HttpRequest.getInstance().postJsonHTTP(
				this,
				HttpTypeEnum.AddressChange_Type,
				new ChangeAddressParams(DataCore.getInstance().mUserInfo.mUser.mApiKey,
						DataCore.getInstance().mUserInfo.mUser.mId, id, -1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_bottom_add:// 增加
			toAddAddress();
			break;
		case R.id.address_bottom_del:// 删除
			delAddressList();
			break;
		default:
			break;
		}
	}

	/** 增加地址 **/
	private void toAddAddress() {
		Intent intent = new Intent();
		intent.setClass(this, AddressSetAct.class);
		startActivityForResult(intent, SETADDRESS);
	}

	// 删除模式下按返回键取消删除
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key-down in delete mode is consumed: the selection is cleared and the add
		// button restored instead of leaving the screen.
		if (mDel && KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			mAdapter.clearDel();
			mAdapter.notifyDataSetChanged();
			showAdd();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from AddressSetAct triggers a reload of the address list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SETADDRESS:
				// 开始显示正在加载
				startLoad();
				postNetMsg();
				break;
			}
		}
	}
}
