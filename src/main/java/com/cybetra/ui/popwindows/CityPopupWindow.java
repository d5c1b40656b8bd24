/*
 * Bottom popup with three linked wheels for province, city and district, plus cancel and OK
 * buttons. The wheel data comes from CityDefine.PROVINCE, where each province holds a list of
 * cities and each city holds a list of districts. The chosen indices are kept in CityDefine's
 * static m_current* fields, so they outlast the popup and set the starting selection of the next
 * one. A change on an upper wheel resets the lower indices to 0 and rebuilds the lower wheels;
 * while that wheel is scrolling, the rebuild waits until the scroll ends. Touch listeners hold a
 * lower or sibling wheel still while an upper wheel scrolls.
 */
package com.cybetra.ui.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cybetra.R;
import com.cybetra.global.CityDefine;
import com.cybetra.ui.popwindow.adapters.AbstractWheelTextAdapter;
import com.cybetra.ui.popwindow.adapters.ArrayWheelAdapter;
import com.cybetra.ui.popwindow.widget.OnWheelChangedListener;
import com.cybetra.ui.popwindow.widget.OnWheelScrollListener;
import com.cybetra.ui.popwindow.widget.WheelView;

import java.util.List;

/*******************************************************
 * Description: 选地区弹窗
 * 
 ******************************************************/
public class CityPopupWindow extends PopupWindow {
	protected Button mCancelButton;
	protected Button mOkButton;
	protected WheelView mProvince;
	protected WheelView mCity;
	protected WheelView mDistrict;
	protected boolean mProvinceScrolling = false;
	protected boolean mCityScrolling = false;
	
	protected View mMenuView;
	protected Activity mContext;
	
	/**
	 * The order matters: findViewById must fill the wheel fields before initData calls
	 * setVisibleItems on them, and setListener runs last because it also sets the first selection.
	 */
	public CityPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mMenuView = inflater.inflate(R.layout.address_city, null);
		
		findViewById();
		initData();
		setListener(itemsOnClick);
	}
	
	protected void findViewById() {
		mCancelButton = mMenuView
				.findViewById(R.id.wheel_cancel_button);
		mOkButton = mMenuView.findViewById(R.id.wheel_ok_button);
		// 省
		mProvince = mMenuView.findViewById(R.id.province);
		// 城市
		mCity = mMenuView.findViewById(R.id.city);
		// 地区
		mDistrict = mMenuView.findViewById(R.id.district);
	}

	protected void initData() {
		// 设置弹窗的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x33000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		// Each wheel shows five rows at once.
		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mDistrict.setVisibleItems(5);
	}

	protected void setListener(View.OnClickListener listener) {
		// 取消按钮
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				CityPopupWindow.this.dismiss();
			}
		});

		// 设置按钮监听
		mOkButton.setOnClickListener(listener);
		mProvince.setViewAdapter(new ProvinceAdapter(mContext));
		mProvince.addChangingListener(new OnWheelChangedListener() {
			// Any province change sends the city and district indices back to 0. The city wheel is
			// rebuilt at once only when no scroll is running; during a scroll, onScrollingFinished
			// does the rebuild.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CityDefine.m_currentProvinceIndex = newValue;
				CityDefine.m_currentCitiesIndex = 0;
				CityDefine.m_currentDistrictIndex = 0;
				if (!mProvinceScrolling) {
					updateCities(mCity,
							CityDefine.PROVINCE.get(newValue).mCity);
				}
			}
		});

		mProvince.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				mProvinceScrolling = true;
			}

			// Both lower wheels are rebuilt from the wheels' current positions. updateCities
			// selects the stored city index, which the change callback has already reset to 0 if
			// the province changed.
			public void onScrollingFinished(WheelView wheel) {
				mProvinceScrolling = false;
				updateCities(
						mCity,
						CityDefine.PROVINCE
								.get(mProvince.getCurrentItem()).mCity);
				updateDistricts(
						mDistrict,
						CityDefine.PROVINCE
								.get(mProvince.getCurrentItem()).mCity
								.get(mCity.getCurrentItem()).mDistrict);
			}
		});
		
		// Returning true consumes the touch, so the province cannot move while the city wheel
		// scrolls and its district lookup still depends on the current province.
		mProvince.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mCityScrolling;
			}
		});

		mCity.addChangingListener(new OnWheelChangedListener() {
			// A city change resets the district to 0. The districts are rebuilt here only when no
			// scroll is running; otherwise the scroll-finished callback rebuilds them.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CityDefine.m_currentCitiesIndex = newValue;
				CityDefine.m_currentDistrictIndex = 0;
				if (!mCityScrolling) {
					updateDistricts(
							mDistrict,
							CityDefine.PROVINCE
									.get(mProvince.getCurrentItem()).mCity
									.get(newValue).mDistrict);
				}
			}
		});

		mCity.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				mCityScrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				mCityScrolling = false;
				updateDistricts(
						mDistrict,
						CityDefine.PROVINCE
								.get(mProvince.getCurrentItem()).mCity
								.get(mCity.getCurrentItem()).mDistrict);
			}
		});
		
		// The city wheel ignores touches while the province scrolls, because its list is about to
		// be replaced.
		mCity.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mProvinceScrolling;
			}
		});
		
		mDistrict.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CityDefine.m_currentDistrictIndex = newValue;
			}
		});
		
		// The district wheel ignores touches while either upper wheel scrolls.
		mDistrict.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mProvinceScrolling || mCityScrolling;
			}
		});

		// The saved indices are copied before setting the province item, because the province
		// change callback resets both stored values to 0. The copies are applied again after each
		// rebuild.
		int city = CityDefine.m_currentCitiesIndex;
		int district = CityDefine.m_currentDistrictIndex;

		mProvince.setCurrentItem(CityDefine.m_currentProvinceIndex);

		updateCities(mCity,
				CityDefine.PROVINCE.get(mProvince.getCurrentItem()).mCity);
		mCity.setCurrentItem(city);

		updateDistricts(
				mDistrict,
				CityDefine.PROVINCE.get(mProvince.getCurrentItem()).mCity
						.get(mCity.getCurrentItem()).mDistrict);
		mDistrict.setCurrentItem(district);
	}
	
	/**
     * Updates the city wheel
     */
    private void updateCities(WheelView city, List<CityDefine.City> list) {
        // Builds a name array the same size as the list; a province with 3 cities gives a 3-entry
        // adapter. The stored city index must lie within that range.
        String[] cities = new String[list.size()];
        for (int i = 0; i < cities.length; i++) {
            cities[i] = list.get(i).mCityName;
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
        		mContext, cities);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(CityDefine.m_currentCitiesIndex);
    }

    /**
     * Updates the ditrict wheel
     */
    private void updateDistricts(WheelView district, List<CityDefine.District> list) {
        // Same pattern as updateCities, using the districts of one city and the stored district
        // index.
        String[] distrct = new String[list.size()];
        for(int i = 0; i < distrct.length; ++i)
        	distrct[i] = list.get(i).mDistrictName;
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
        		mContext, distrct);
        adapter.setTextSize(18);
        district.setViewAdapter(adapter);
        district.setCurrentItem(CityDefine.m_currentDistrictIndex);
    }
	
	/**
     * Province adapter
     */
    protected class ProvinceAdapter extends AbstractWheelTextAdapter {
        /**
         * Constructor
         */
        protected ProvinceAdapter(Context context) {
            // Each row uses the country_layout item layout, and its text goes into the
            // country_name view.
            super(context, R.layout.country_layout, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
        
        @Override
        public int getItemsCount() {
            // The row count and the row text both come straight from CityDefine.PROVINCE, so the
            // wheel always matches that list.
            return CityDefine.PROVINCE.size();
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return CityDefine.PROVINCE.get(index).mProvinceName;
        }
    }
}
