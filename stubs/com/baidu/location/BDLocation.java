/* Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix (bd09ll). */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mAddrStr;

	/** Stand-in only (tests build fixes for LocationClient.setTestLocation with it). */
	public BDLocation(double latitude, double longitude, String city, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
