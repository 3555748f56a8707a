/* Stand-in for the Umeng update SDK's com.umeng.update.UmengDialogButtonListener (the app only clears it). */
package com.umeng.update;

public interface UmengDialogButtonListener {
}
