/*
 * Answers connectivity questions by asking Android system services on each call, with no cached
 * state.
 */
package com.welnenia.android.qianse.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStateUtils {
	public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        // getNetworkInfo can return null when the device has no network of that type, which is
        // treated as not connected.
        return wifi != null && wifi.isConnected();
    }
 
    public static boolean is3GConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
        return mobile != null && mobile.isConnected();
    }
 
    public static boolean isTelephonyConnected(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so an absent, locked or unknown SIM gives false, and no
        // data connection is checked.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }  
    
    public static boolean isInternetConnected(Context applicationContext) {

    	ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// getActiveNetworkInfo returns null when no default network is active.
    	NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    	return info != null && info.isConnected();
    }
}
