/* Stand-in for the Umeng update SDK's com.umeng.update.UpdateResponse: the newer version that the
 * update service publishes. */
package com.umeng.update;

public class UpdateResponse {
	public final String versionName;
	public final String apkUrl;

	public UpdateResponse(String versionName, String apkUrl) {
		this.versionName = versionName;
		this.apkUrl = apkUrl;
	}
}
