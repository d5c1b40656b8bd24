/*
 * Screen for creating a shipping address, or for viewing a stored one and then editing it. The
 * "STYLE" intent extra picks the mode. Show mode loads an Address extra into read-only fields and
 * seeds the shared CityDefine selection with it. The set button unlocks the fields, and a back
 * press while editing locks them again. The ok button validates the input and posts an
 * AddressSet_Type request built from the fields and CityDefine. When the response arrives, a
 * dialog appears, and dismissing it finishes the screen with RESULT_OK.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.global.CityDefine;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.OperAddressParams;
import com.cybetra.model.Address;
import com.cybetra.tools.FormatCheck;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.popwindows.CityPopupWindow;
import com.cybetra.ui.view.MessageDialog;

public class AddressSetAct extends BaseActivity implements OnClickListener{
	
	private EditText name,address,mobile,zipcode;
	private TextView city_tv, name_tv, address_tv, mobile_tv, zipcode_tv, city;
	private TextView title,ok,set;
	public int style;
	/**
	 * Mode codes read from the "STYLE" extra; a value matching neither leaves both init branches
	 * untaken and mAddress null.
	 */
	public static final int SHOWSTYLE = 0xEE;
	public static final int ADDSTYLE = 0xFF;
	private CityPopupWindow mCityPopupWindow;
	 /**
	  * True while an address opened in show mode is being edited after the set button;
	  * dispatchKeyEvent reads it to turn a back press into a return to show mode.
	  */
	 public boolean show2add = false;
	 /**
	  * Tells showCityWindows whether CityDefine's picker index must be reset first; show mode
	  * clears it because initForName has already selected the stored address.
	  */
	 public boolean initPopup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Keeps the soft keyboard closed at launch, since in show mode every field starts
    	// disabled.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		setContentView(R.layout.address_set);
		init();
    }
    
    private void init() {
    	title = findViewById(R.id.title);
    	ok = findViewById(R.id.address_bottom_ok);
    	set = findViewById(R.id.address_bottom_set);
    	ok.setOnClickListener(this);
    	set.setOnClickListener(this);
    	city_tv = findViewById(R.id.address_city_tv);
    	name_tv = findViewById(R.id.address_name_tv);
    	address_tv = findViewById(R.id.address_address_tv);
    	mobile_tv = findViewById(R.id.address_phone_tv);
    	zipcode_tv = findViewById(R.id.address_postalcode_tv);
    	city = findViewById(R.id.address_city_et);
    	city.setOnClickListener(this);
    	name = findViewById(R.id.address_name_et);
    	address = findViewById(R.id.address_address_et);
    	mobile = findViewById(R.id.address_phone_et);
    	zipcode = findViewById(R.id.address_postalcode_et);
    	// A missing extra falls back to add mode.
    	style = getIntent().getIntExtra("STYLE", ADDSTYLE);
		if(style == ADDSTYLE) {
	    	title.setText("添加收货地址");
			setAddStyle();
		} else if (style == SHOWSTYLE) {
	    	title.setText("收货地址查看");
	    	mAddress = (Address) getIntent().getSerializableExtra("ADDRESS");
	    	// Seeding CityDefine here makes the province, city and district IDs sent on save match
	    	// the stored address, even if the user never reopens the picker.
	    	CityDefine.initForName(mAddress.mProvince, mAddress.mCity, mAddress.mDistrict);
	    	initPopup = false;
	    	setShowStyle();
		}

    }
    
    /**
     * Checks run in order and stop at the first failure, which shows a message and sends nothing.
     * An address of two characters is rejected, while three passes. The zipcode is not checked and
     * may be sent empty.
     */
    private void postNetMsg() {
    	if(name.length() == 0) {
			showMessageBox(this, "提示", "名字不能为空!");
		} 
		else if(city.length() == 0) {
			showMessageBox(this, "提示", "请选择省份!");
		}
		else if(address.length() <= 2) {
			showMessageBox(this, "提示", "地址不能小于两个字符!");
		} 
		else if(false == FormatCheck.isMobile(mobile.getText().toString())) {
			showMessageBox(this, "提示", "手机格式不正确!");
		} 
		else {
			// style stays SHOWSTYLE after the set button, so saving an edited address takes this
			// branch and appends the stored address id.
			if(style == SHOWSTYLE) {
		    	// The loading indicator started here is stopped in httpDataCallBack when the
		    	// AddressSet_Type response comes back.
		    	startLoad();
		    	HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.AddressSet_Type, 
						new OperAddressParams(DataCore.getInstance().mUserInfo.mUser.mApiKey,
								DataCore.getInstance().mUserInfo.mUser.mId,
								name.getText().toString(),
								CityDefine.getCity(),
								address.getText().toString(),
								mobile.getText().toString(),
								zipcode.getText().toString(),
								CityDefine.getProvinceID(),
								CityDefine.getCityID(),
								CityDefine.getDistrictID(),
								mAddress.mAddressId));
			} else {
		    	startLoad();
		    	HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.AddressSet_Type, 
						new OperAddressParams(DataCore.getInstance().mUserInfo.mUser.mApiKey,
								DataCore.getInstance().mUserInfo.mUser.mId,
								name.getText().toString(),
								CityDefine.getCity(),
								address.getText().toString(),
								mobile.getText().toString(),
								zipcode.getText().toString(),
								CityDefine.getProvinceID(),
								CityDefine.getCityID(),
								CityDefine.getDistrictID()));
			}
		}
    	
	}
    
  //数据处理
      @Override
	public void httpDataCallBack(HttpInfo httpInfo) {
          // Only AddressSet_Type responses are handled. Both branches finish with RESULT_OK once
          // the dialog is dismissed, so the calling screen can act on the change.
          switch (httpInfo.mHttpType) {
          case AddressSet_Type:
               stopLoad();
               if(style == ADDSTYLE)
               showMessageBox(this, "地址添加成功", "", new MessageDialog.OnBtnListener() {
          		
          		@Override
          		public void onClick() {
          			AddressSetAct.this.setResult(RESULT_OK);
          			AddressSetAct.this.finish();
          		}
          	});
               else showMessageBox(this, "地址修改成功", "", new MessageDialog.OnBtnListener() {
          		
          		@Override
          		public void onClick() {
          			AddressSetAct.this.setResult(RESULT_OK);
          	   		AddressSetAct.this.finish();
          		}
          	});
               break;
          default:
               break;
          }
     }

    @Override
	public void onClick(View v) {
	  switch (v.getId()) {
	  case R.id.address_city_et:
			// The keyboard is hidden first so it does not cover the bottom-anchored popup.
			hideKeyBoard();
			showCityWindows();
		  break;
	  case R.id.address_bottom_set:
		  	show2add = true;
	  		title.setText("收货地址管理");
	  		setAddStyle();
		  break;
	  case R.id.address_bottom_ok:
		  postNetMsg();
		  break;
	  }
	}
	
	private void showCityWindows() {
		if(initPopup) {
			CityDefine.initCityIndex();
			initPopup = false;
		}
		// A new popup is built on each tap. Its callback copies the city chosen in CityDefine into
		// the city field and then closes the popup.
		mCityPopupWindow = new CityPopupWindow(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				city.setText(CityDefine.getCity());
				mCityPopupWindow.dismiss();
			}
		});
		mCityPopupWindow.showAtLocation((View) findViewById(R.id.address_set_lay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any key event while editing clears the flag and restores the view title. Only a back-key
		// press also restores show mode, and that event is consumed.
		if(show2add)
		{
			show2add = false;
	  		title.setText("收货地址查看");
			if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
				// setShowStyle reloads the fields from mAddress, so any typed edits are discarded.
				setShowStyle();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void showOk() {
		ok.setVisibility(View.VISIBLE);
		set.setVisibility(View.GONE);
	}
	private void showSet() {
		set.setVisibility(View.VISIBLE);
		ok.setVisibility(View.GONE);
	}
	private void showShow() {
		set.setVisibility(View.GONE);
		ok.setVisibility(View.GONE);
	}
	
	/**
	 * Editable state: black labels, a tappable city field, and enabled inputs. Current field
	 * contents are left untouched.
	 */
	private void setAddStyle() {
		showOk();
		city_tv.setTextColor(getResources().getColor(R.color.black));
		name_tv.setTextColor(getResources().getColor(R.color.black));
		address_tv.setTextColor(getResources().getColor(R.color.black));
		mobile_tv.setTextColor(getResources().getColor(R.color.black));
		zipcode_tv.setTextColor(getResources().getColor(R.color.black));
		city.setClickable(true);
		name.setEnabled(true);
		address.setEnabled(true);
		mobile.setEnabled(true);
		zipcode.setEnabled(true);
	}
	/**
	 * Read-only state: the fields are overwritten from mAddress, which must be non-null here.
	 */
	private void setShowStyle() {
		showSet();
		city_tv.setTextColor(getResources().getColor(R.color.gray));
		name_tv.setTextColor(getResources().getColor(R.color.gray));
		address_tv.setTextColor(getResources().getColor(R.color.gray));
		mobile_tv.setTextColor(getResources().getColor(R.color.gray));
		zipcode_tv.setTextColor(getResources().getColor(R.color.gray));
		city.setClickable(false);
		name.setEnabled(false);
		address.setEnabled(false);
		mobile.setEnabled(false);
		zipcode.setEnabled(false);
		name.setText(mAddress.mConsignee);
		address.setText(mAddress.mAddress);
		mobile.setText(mAddress.mMobile);
		zipcode.setText(mAddress.mZipcode);
		city.setText(mAddress.mAddressName);
	}
	
	private Address mAddress;
}
