/* Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory: decodes a drawable
 * resource with the context given to SDKInitializer.initialize. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	/** null when the resource is not a bitmap; throws when SDKInitializer.initialize was not called. */
	public static BitmapDescriptor fromResource(int resId) {
		Context context = SDKInitializer.getContext();
		if (context == null) throw new IllegalStateException("SDKInitializer.initialize not called");
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		return bitmap == null ? null : new BitmapDescriptor(bitmap);
	}
}
