/* Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch: searchInCity finds the
 * places of StandInCities.PLACES in the option's city whose name or address holds the keyword (at most
 * pageCapacity) and hands them to the listener later on the main thread. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInCities;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		String city = option.mCity == null ? "" : option.mCity;
		String key = option.mKeyword == null ? "" : option.mKeyword.trim();
		for (String[] p : StandInCities.PLACES) {
			if (found.size() >= option.mPageCapacity) break;
			if (!key.isEmpty() && city.contains(p[0]) && (p[1].contains(key) || p[2].contains(key))) {
				PoiInfo info = new PoiInfo();
				info.name = p[1];
				info.address = p[2];
				info.location = new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
				found.add(info);
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) mListener.onGetPoiResult(new PoiResult(found));
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
