/*
 * Stand-in for the ShareSDK social-share service (cn.sharesdk.framework.ShareSDK): nothing to
 * set up, so initSDK does nothing. OnekeyShare does the sharing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
