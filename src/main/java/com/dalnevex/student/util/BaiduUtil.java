/*
 * Builds location options: high-accuracy mode, a 1000 ms scan interval, address lookup, and bd09ll
 * coordinates.
 */
package com.dalnevex.student.util;

import com.baidu.location.LocationClientOption;

public class BaiduUtil {

	public static LocationClientOption getAppLocationOption() {
		LocationClientOption lco = new LocationClientOption();
		lco.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		lco.setScanSpan(1000);
		lco.setIsNeedAddress(true);
		lco.setCoorType("bd09ll");
		return lco;
	}
}
