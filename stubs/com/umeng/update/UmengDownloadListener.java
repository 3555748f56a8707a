/* Stand-in for the Umeng update SDK's com.umeng.update.UmengDownloadListener (the app only clears it). */
package com.umeng.update;

public interface UmengDownloadListener {
}
