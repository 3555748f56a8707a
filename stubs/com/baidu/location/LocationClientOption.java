/* Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int mScanSpan;
	boolean mIsNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/** ms between fixes; under 1000 means one fix only */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	/** only bd09ll is served */
	public void setCoorType(String coorType) {
	}
}
