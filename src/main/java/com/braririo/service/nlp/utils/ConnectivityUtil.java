/*
 * Reports whether the device has an active network that is both available and connected, returning
 * false when the connectivity service or active network is missing.
 */
package com.braririo.service.nlp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connMgr == null)
			return false;
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		return info != null && info.isAvailable() && info.isConnected();
	}
}
