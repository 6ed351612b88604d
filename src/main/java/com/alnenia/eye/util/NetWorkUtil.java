/*
 * Reports whether the active network from ConnectivityManager is connected. With no active
 * network, the info is null and the result is false.
 */
package com.alnenia.eye.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * 判断当前网络是否已连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connect.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
