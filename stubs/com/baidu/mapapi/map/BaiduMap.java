/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: records the overlays on the map
 * and the map status the last update moved it to. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mStatus = new MapStatus(null, 12f);

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = new Overlay(this, options);
		mOverlays.add(o);
		return o;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mStatus = update.apply(mStatus);
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	/** Stand-in only: the overlays now on the map, oldest first. */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}
}
