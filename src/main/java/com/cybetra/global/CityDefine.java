package com.cybetra.global;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The area table (provinces, their cities, their districts) and the place chosen on the city
 * wheel.
 *
 * The table is the "list" of the arealist reply's data (AddressAct caches it as it came):
 * <pre>
 * [ { "id": 19, "name": "广东省",
 *     "city": [ { "id": 1901, "name": "深圳市",
 *                 "district": [ { "id": 190101, "name": "南山区" }, ... ] }, ... ] }, ... ]
 * </pre>
 * Ids are numbers, posted back as the address's province, city and district. Every province
 * has at least one city (the wheel reads its first one); a city's district list may be empty.
 * An address in the address list names its place by these names ("province", "city",
 * "district"), which initForName looks up.
 */
public class CityDefine {
	public static List<Province> PROVINCE = new ArrayList<Province>();

	// 城市滚轮当前选中的省、市、区
	public static int m_currentProvinceIndex = 0;
	public static int m_currentCitiesIndex = 0;
	public static int m_currentDistrictIndex = 0;

	public static class Province {
		public int mProvinceId;
		public String mProvinceName;
		public List<City> mCity = new ArrayList<City>();
	}

	public static class City {
		public int mCityId;
		public String mCityName;
		public List<District> mDistrict = new ArrayList<District>();
	}

	public static class District {
		public int mDistrictId;
		public String mDistrictName;
	}

	/**
	 * Replaces the table with the given list and puts the wheel back on the first place.
	 */
	public static void initProvince(JSONArray list) {
		List<Province> provinces = new ArrayList<Province>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.optJSONObject(i);
			if (p == null) {
				continue;
			}
			Province province = new Province();
			province.mProvinceId = p.optInt("id");
			province.mProvinceName = p.optString("name");
			JSONArray cities = p.optJSONArray("city");
			for (int j = 0; cities != null && j < cities.length(); j++) {
				JSONObject c = cities.optJSONObject(j);
				if (c == null) {
					continue;
				}
				City city = new City();
				city.mCityId = c.optInt("id");
				city.mCityName = c.optString("name");
				JSONArray districts = c.optJSONArray("district");
				for (int k = 0; districts != null && k < districts.length(); k++) {
					JSONObject d = districts.optJSONObject(k);
					if (d == null) {
						continue;
					}
					District district = new District();
					district.mDistrictId = d.optInt("id");
					district.mDistrictName = d.optString("name");
					city.mDistrict.add(district);
				}
				province.mCity.add(city);
			}
			provinces.add(province);
		}
		PROVINCE = provinces;
		initCityIndex();
	}

	public static void initCityIndex() {
		m_currentProvinceIndex = 0;
		m_currentCitiesIndex = 0;
		m_currentDistrictIndex = 0;
	}

	/**
	 * Puts the wheel on a saved place by its names. A name that is not found leaves that level
	 * (and those below it) on its first entry.
	 */
	public static void initForName(String provinceName, String cityName, String districtName) {
		initCityIndex();
		for (int i = 0; i < PROVINCE.size(); i++) {
			if (PROVINCE.get(i).mProvinceName.equals(provinceName)) {
				m_currentProvinceIndex = i;
				List<City> cities = PROVINCE.get(i).mCity;
				for (int j = 0; j < cities.size(); j++) {
					if (cities.get(j).mCityName.equals(cityName)) {
						m_currentCitiesIndex = j;
						List<District> districts = cities.get(j).mDistrict;
						for (int k = 0; k < districts.size(); k++) {
							if (districts.get(k).mDistrictName.equals(districtName)) {
								m_currentDistrictIndex = k;
								break;
							}
						}
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * 选中地区的名称："省 市 区", the parts present joined by a space.
	 */
	public static String getCity() {
		StringBuilder sb = new StringBuilder();
		Province province = getProvince();
		if (province != null) {
			sb.append(province.mProvinceName);
		}
		City city = getCurCity();
		if (city != null) {
			sb.append(" ").append(city.mCityName);
		}
		District district = getDistrict();
		if (district != null) {
			sb.append(" ").append(district.mDistrictName);
		}
		return sb.toString();
	}

	/** 0 when nothing is chosen at that level */
	public static int getProvinceID() {
		Province province = getProvince();
		return province == null ? 0 : province.mProvinceId;
	}

	public static int getCityID() {
		City city = getCurCity();
		return city == null ? 0 : city.mCityId;
	}

	public static int getDistrictID() {
		District district = getDistrict();
		return district == null ? 0 : district.mDistrictId;
	}

	private static Province getProvince() {
		if (m_currentProvinceIndex < 0 || m_currentProvinceIndex >= PROVINCE.size()) {
			return null;
		}
		return PROVINCE.get(m_currentProvinceIndex);
	}

	private static City getCurCity() {
		Province province = getProvince();
		if (province == null || m_currentCitiesIndex < 0
				|| m_currentCitiesIndex >= province.mCity.size()) {
			return null;
		}
		return province.mCity.get(m_currentCitiesIndex);
	}

	private static District getDistrict() {
		City city = getCurCity();
		if (city == null || m_currentDistrictIndex < 0
				|| m_currentDistrictIndex >= city.mDistrict.size()) {
			return null;
		}
		return city.mDistrict.get(m_currentDistrictIndex);
	}
}
