/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions: a line through points
 * (what TransitRouteOverlay draws). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> mPoints;

	public PolylineOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
