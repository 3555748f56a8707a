/* Stand-in data for the Baidu location and search SDKs (not an SDK class): a small table of city
 * centres with a street address, read by LocationClient, and the places (of 北京, and one of 上海) that
 * PoiSearch.searchInCity searches. Coordinates are bd09ll. */
package com.baidu.mapapi;

import android.content.Context;

public final class StandInCities {
	/** key (short city name), latitude, longitude, street address of the centre */
	public static final String[][] CENTRES = {
			{"北京", "39.915119", "116.403963", "北京市东城区东长安街1号"},
			{"上海", "31.236305", "121.480237", "上海市黄浦区人民大道200号"},
			{"广州", "23.135336", "113.270793", "广州市越秀区府前路1号"},
			{"深圳", "22.548515", "114.066112", "深圳市福田区福中三路1号"},
	};

	/** city key, name, address, latitude, longitude */
	public static final String[][] PLACES = {
			{"北京", "天安门", "北京市东城区东长安街", "39.915119", "116.403963"},
			{"北京", "王府井大街", "北京市东城区王府井大街", "39.920090", "116.417590"},
			{"北京", "北京站", "北京市东城区毛家湾胡同甲13号", "39.909630", "116.433920"},
			{"北京", "北京西站", "北京市丰台区莲花池东路118号", "39.901770", "116.328330"},
			{"北京", "中关村", "北京市海淀区中关村大街", "39.989810", "116.316160"},
			{"北京", "北京大学", "北京市海淀区颐和园路5号", "39.999150", "116.316510"},
			{"北京", "清华大学", "北京市海淀区双清路30号", "40.009700", "116.333900"},
			{"北京", "国贸大厦", "北京市朝阳区建国门外大街1号", "39.915720", "116.467400"},
			{"北京", "三里屯", "北京市朝阳区三里屯路", "39.939440", "116.461520"},
			{"北京", "望京SOHO", "北京市朝阳区阜通东大街6号", "40.003780", "116.487180"},
			{"北京", "北京南站", "北京市丰台区永外大街车站路12号", "39.871120", "116.385470"},
			{"北京", "首都机场", "北京市顺义区首都机场路", "40.085300", "116.610230"},
			{"上海", "上海站", "上海市静安区秣陵路303号", "31.256870", "121.462200"},
	};

	/** The row of CENTRES whose key the given city name holds, else null. */
	public static String[] centreOf(String city) {
		for (String[] c : CENTRES) {
			if (city != null && city.contains(c[0])) return c;
		}
		return null;
	}

	/** The app's string resource location_city, or "" when the app has none. */
	public static String appCity(Context context) {
		int id = context.getResources().getIdentifier("location_city", "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
