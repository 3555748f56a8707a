/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.CircleOptions: a circle (nothing is drawn, so
 * its centre, radius and colours are not kept). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(int radius) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		return this;
	}
}
