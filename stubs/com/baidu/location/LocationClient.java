/* Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. After start() it hands the
 * registered listeners, on the main thread (posted, never inside start()), a BDLocation: by default the
 * centre of the city that the app's string resource location_city names (table StandInCities.CENTRES),
 * with that city and the centre's street address (address only with setIsNeedAddress(true)); again
 * every scanSpan ms (when >= 1000) until stop(). Tests may replace the fix with setTestLocation. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInCities;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation sTestLocation;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) return;
			BDLocation location = currentLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
				l.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) mHandler.postDelayed(this, mOption.mScanSpan);
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Stand-in only, for tests: the fix every client delivers from now on; null restores the default. */
	public static void setTestLocation(BDLocation location) {
		sTestLocation = location;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		if (mStarted) return;
		mStarted = true;
		mHandler.post(mDeliver);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}

	private BDLocation currentLocation() {
		if (sTestLocation != null) return sTestLocation;
		String city = StandInCities.appCity(mContext);
		String[] c = StandInCities.centreOf(city);
		if (c == null) {
			c = StandInCities.CENTRES[0];
			city = c[0] + "市";
		}
		return new BDLocation(Double.parseDouble(c[1]), Double.parseDouble(c[2]), city, mOption.mIsNeedAddress ? c[3] : null);
	}
}
