/* Stand-in for com.baidu.mapapi.overlayutil.TransitRouteOverlay (the Baidu Map SDK's sample overlay
 * helper): draws a route line as one polyline from its start to its end. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.Arrays;

public class TransitRouteOverlay {
	private final BaiduMap mMap;
	private TransitRouteLine mLine;
	private Overlay mOverlay;

	public TransitRouteOverlay(BaiduMap map) {
		mMap = map;
	}

	public void setData(TransitRouteLine line) {
		mLine = line;
	}

	public void addToMap() {
		removeFromMap();
		if (mLine != null) {
			mOverlay = mMap.addOverlay(new PolylineOptions().points(Arrays.<LatLng>asList(mLine.getStarting(), mLine.getTerminal())));
		}
	}

	public void removeFromMap() {
		if (mOverlay != null) {
			mOverlay.remove();
			mOverlay = null;
		}
	}
}
