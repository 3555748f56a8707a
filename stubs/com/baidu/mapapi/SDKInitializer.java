/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer: keeps the application context,
 * which BitmapDescriptorFactory.fromResource decodes with. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** Stand-in only: the context given to initialize, or null. */
	public static Context getContext() {
		return sContext;
	}
}
