/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions: a line through points
 * (what TransitRouteOverlay draws; the points are not kept). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

	public PolylineOptions points(List<LatLng> points) {
		return this;
	}
}
