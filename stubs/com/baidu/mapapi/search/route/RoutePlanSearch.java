/* Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.RoutePlanSearch: transitSearch
 * answers, later on the main thread, one TransitRouteLine whose duration is the great-circle distance
 * of the two points over TRANSIT_SPEED (RESULT_NOT_FOUND with no lines when a point is missing). */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
	/** metres per second (18 km/h, waits included) */
	public static final double TRANSIT_SPEED = 5.0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		LatLng from = option.mFrom == null ? null : option.mFrom.getLocation();
		LatLng to = option.mTo == null ? null : option.mTo.getLocation();
		List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();
		if (from != null && to != null) {
			double metres = DistanceUtil.getDistance(from, to);
			lines.add(new TransitRouteLine(from, to, (int) Math.round(metres), (int) Math.round(metres / TRANSIT_SPEED)));
		}
		final TransitRouteResult result = new TransitRouteResult(lines);
		if (lines.isEmpty()) result.error = TransitRouteResult.ERRORNO.RESULT_NOT_FOUND;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) mListener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
