/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the real one is not
 * served here and would send usage data out. The screens call it on resume and pause; it does
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
