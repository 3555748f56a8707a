/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate: a new status, or bounds to
 * centre on (the zoom is kept). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	private final MapStatus mStatus;
	private final LatLngBounds mBounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
		mStatus = status;
		mBounds = bounds;
	}

	MapStatus apply(MapStatus current) {
		return mStatus != null ? mStatus : new MapStatus(mBounds.getCenter(), current.zoom);
	}
}
