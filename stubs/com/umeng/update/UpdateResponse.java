/* Stand-in for the Umeng update SDK's com.umeng.update.UpdateResponse (the stand-in never has an
 * update, so it is always null). */
package com.umeng.update;

public class UpdateResponse {
}
