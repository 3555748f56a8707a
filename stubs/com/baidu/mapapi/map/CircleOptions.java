/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.CircleOptions: a circle's centre, radius in
 * metres and colours. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private LatLng mCenter;
	private int mRadius;
	private int mFillColor;
	private Stroke mStroke;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		mStroke = stroke;
		return this;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public int getRadius() {
		return mRadius;
	}
}
