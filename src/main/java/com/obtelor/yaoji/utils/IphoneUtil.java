/*
 * Reads identifiers from the system Wi-Fi and telephony services through the application context
 * and prints them to standard output.
 */
package com.obtelor.yaoji.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.obtelor.yaoji.Application;

public class IphoneUtil {

	/**
	 * Returns the BSSID of the current Wi-Fi connection, which is the access point's address and
	 * not this device's MAC. Returns null when Wi-Fi is off; the SSID and local MAC are only
	 * printed.
	 */
	public static String getWifiMac() {
		WifiManager mWifi = (WifiManager) Application.getContext().getSystemService(Context.WIFI_SERVICE);

		if (mWifi.isWifiEnabled()) {
			WifiInfo wifiInfo = mWifi.getConnectionInfo();
			String netName = wifiInfo.getSSID();
			String netMac = wifiInfo.getBSSID();
			String localMac = wifiInfo.getMacAddress();
			System.out.println("wifiMac------------------netName:" + netName);
			System.out.println("wifiMac------------------netMac:" + netMac);
			System.out.println("wifiMac------------------localMac:" + localMac);
			return wifiInfo.getBSSID();
		} else {
			return null;
		}
	}
	
	public static boolean isWifOpen() {
		WifiManager mWifi = (WifiManager) Application.getContext().getSystemService(Context.WIFI_SERVICE);
		return mWifi.isWifiEnabled();
	}

	public static String getIEMI() {
		TelephonyManager tm = (TelephonyManager) Application.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null when there is no device id; otherwise the id is lower-cased before it is
		// printed and returned.
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			return null;
		}
		System.out.println("phoneIEMI------------------iemi:" + deviceId.toLowerCase());
		return deviceId.toLowerCase();
	}
	
}
