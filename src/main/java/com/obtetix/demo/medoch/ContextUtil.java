/*
 * Alongside the startup work, it answers connectivity questions for other code: whether a network
 * is up, what kind it is, and whether the GPS provider is enabled. getIMEI only forwards to
 * HttpUtil.
 */
package com.obtetix.demo.medoch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obtetix.demo.db.PreferenceUtils;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.njvoice.GPSDataService;
import com.obtetix.demo.service.DownLoadService;
import com.obtetix.demo.service.UpLoadService;

/**
 * The Application: the program's start. It keeps itself as the process-wide Context, loads the
 * saved GPS switch and interval into GVariable and starts the download, upload and GPS services,
 * which nothing else starts.
 */
public class ContextUtil extends Application {

	private static ContextUtil instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs. It is set first so the services started
		// below, and every later caller, can reach it.
		instance = this;
		// If nothing was saved yet, the defaults are GPS on and an interval of 1.
		GVariable.switch_gps = PreferenceUtils.getBoolean(this, "KEY_switch_gps", true);
		// The interval is in seconds; GPSDataService multiplies it by 1000 for the location
		// request.
		GVariable.gpsInterval = PreferenceUtils.getInt(this, "KEY_GPS_Interval", 1);
		startService(new Intent(this, DownLoadService.class));
		startService(new Intent(this, UpLoadService.class));
		startService(new Intent(this, GPSDataService.class));
	}

	public static ContextUtil getInstance() {
		return instance;
	}

	public static String getIMEI() {
		return HttpUtil.getIMEI();
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 1 = Wi-Fi (ConnectivityManager.TYPE_WIFI), 2 = 2G mobile, 3 = other mobile, 0 = check failed.
	 */
	public int getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network, info is null. The NullPointerException is caught and 0 is
			// returned. A type that is neither Wi-Fi nor mobile, such as Ethernet, also ends at 0.
			// Example: EDGE gives 2, LTE gives 3.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return 2;
				default:
					return 3;
				}
			}
		} catch (Exception e) {
			HLog.e("ContextUtil", "getNetworkType", e.getMessage());
		}
		return 0;
	}

	public static boolean isOPenGPS(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network-based location being on does not count.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
