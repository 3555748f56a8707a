/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay: one thing added to a BaiduMap. */
package com.baidu.mapapi.map;

public class Overlay {
	private final BaiduMap mMap;
	private final OverlayOptions mOptions;

	Overlay(BaiduMap map, OverlayOptions options) {
		mMap = map;
		mOptions = options;
	}

	public void remove() {
		mMap.getOverlays().remove(this);
	}

	/** Stand-in only: the options it was added with. */
	public OverlayOptions getOptions() {
		return mOptions;
	}
}
