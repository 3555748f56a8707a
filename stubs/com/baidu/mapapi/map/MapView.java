/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain FrameLayout (no map tiles,
 * no child views) that owns one BaiduMap recording what the app puts on it. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.getOverlays().clear();
	}
}
