/* Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.TransitRouteLine: one transit
 * route between two points with its distance and duration. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class TransitRouteLine {
	private final LatLng mStarting;
	private final LatLng mTerminal;
	private final int mDistance;
	private final int mDuration;

	TransitRouteLine(LatLng starting, LatLng terminal, int distance, int duration) {
		mStarting = starting;
		mTerminal = terminal;
		mDistance = distance;
		mDuration = duration;
	}

	public LatLng getStarting() {
		return mStarting;
	}

	public LatLng getTerminal() {
		return mTerminal;
	}

	/** metres */
	public int getDistance() {
		return mDistance;
	}

	/** seconds */
	public int getDuration() {
		return mDuration;
	}
}
