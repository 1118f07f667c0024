/*
 * A started service that binds nothing (onBind returns null). Its location, sensor and broadcast
 * listeners are all registered in onCreate and removed in onDestroy. It shares state with the rest
 * of the app only through GVariable's static fields and broadcasts, so readers see whatever the
 * latest fix or sensor reading wrote.
 */
package com.obtetix.demo.njvoice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.esri.core.geometry.Point;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;

/**
 * Started by ContextUtil. Takes GPS fixes every GVariable.gpsInterval seconds (again on
 * ACTION_SET_GPS_INTERVAL), fills the shared position in GVariable and tells the map screens:
 * "action.refresh.gps" (lat/log WGS-84, lat_amap/log_amap GCJ-02, altitude), or
 * "com.wydc.action.gps.error" / "com.wydc.action.gps.normal" when the GPS provider goes off / on.
 * While GVariable.switch_gps is off no fix is passed on. Also keeps GVariable.aziMuth, pitch and
 * roll from the orientation sensor.
 */
public class GPSDataService extends Service implements LocationListener, SensorEventListener {

	private static final String TAG = "GPSDataService";
	/**
	 * The intent carries no value: the sender updates GVariable.gpsInterval first, and the
	 * receiver reads that field again.
	 */
	public static final String ACTION_SET_GPS_INTERVAL = "com.wydc.action.gps.interval";

	private LocationManager locationManager;
	private SensorManager sensorManager;

	/**
	 * Registered in onCreate, so the action is heard only while the service exists.
	 */
	private final BroadcastReceiver intervalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestGps();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Without an orientation sensor, GVariable's azimuth, pitch and roll are never updated
		// here.
		if (orientation != null)
			sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
		registerReceiver(intervalReceiver, new IntentFilter(ACTION_SET_GPS_INTERVAL));
		requestGps();
	}

	private void requestGps() {
		// The catch covers a missing location permission (SecurityException) or an absent GPS
		// provider (IllegalArgumentException). Either way the service keeps running but gets no
		// fixes.
		try {
			locationManager.removeUpdates(this);
			// Seconds become milliseconds, so an interval of 5 requests a fix about every 5000 ms.
			// A minimum distance of 0 means time alone throttles updates.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					GVariable.gpsInterval * 1000L, 0, this);
		} catch (Exception e) {
			HLog.e(TAG, "requestGps", e.getMessage());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// With the switch off, fixes still arrive but are dropped. GVariable keeps the last
		// position and no broadcast is sent.
		if (!GVariable.switch_gps)
			return;
		// toGcj takes longitude first and returns {longitude, latitude}, as the indexes below rely
		// on.
		double[] gcj = GPSUtil.toGcj(location.getLongitude(), location.getLatitude());
		Bundle extras = location.getExtras();
		// When the provider gives no satellite count, the previous GVariable.satellites value is
		// kept and reused.
		if (extras != null && extras.containsKey("satellites"))
			GVariable.satellites = extras.getInt("satellites");
		// amapLocation holds map (GCJ-02) coordinates, as AMap's own fixes do: ExifUtil turns them
		// back with GPSUtil.GPScorrect; afttrans_Pt is the WGS-84 position itself.
		AMapLocation amapLocation = new AMapLocation(location);
		amapLocation.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
		amapLocation.setLongitude(gcj[0]);
		amapLocation.setLatitude(gcj[1]);
		amapLocation.setSatellites(GVariable.satellites);
		GVariable.amapLocation = amapLocation;
		GVariable.locationType = amapLocation.getLocationType();
		// Four or more satellites give state 1 and fewer give 0 (3 satellites → 0).
		// onProviderDisabled sets -1.
		GVariable.gpsState = GVariable.satellites >= 4 ? 1 : 0;
		// The raw WGS-84 fix, with longitude as x and latitude as y.
		GVariable.afttrans_Pt = new Point(location.getLongitude(), location.getLatitude());

		Intent intent = new Intent("action.refresh.gps");
		intent.putExtra("lat", location.getLatitude());
		intent.putExtra("log", location.getLongitude());
		intent.putExtra("lat_amap", gcj[1]);
		intent.putExtra("log_amap", gcj[0]);
		intent.putExtra("altitude", location.getAltitude());
		sendBroadcast(intent);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Turning GPS off resets the location type and state before listeners hear of it. Enabling
		// it again only broadcasts, and the next accepted fix restores the state.
		GVariable.locationType = 0;
		GVariable.gpsState = -1;
		sendBroadcast(new Intent("com.wydc.action.gps.error"));
	}

	@Override
	public void onProviderEnabled(String provider) {
		sendBroadcast(new Intent("com.wydc.action.gps.normal"));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The values are degrees; the int cast truncates toward zero, so an azimuth of 359.7 is
		// stored as 359.
		GVariable.aziMuth = (int) event.values[0];
		GVariable.pitch = (int) event.values[1];
		GVariable.roll = (int) event.values[2];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		// Undoes every registration from onCreate, so no callback reaches the service after it is
		// destroyed.
		locationManager.removeUpdates(this);
		sensorManager.unregisterListener(this);
		unregisterReceiver(intervalReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
