/*
 * Confirms the Application asked to start GPSDataService, then creates that service with an
 * orientation sensor and an enabled GPS provider and opens AMapMain. It then pushes a simulated
 * fix, an orientation event and a provider shutdown through the service, checking the map's text
 * views after each step.
 */
package com.obtetix.demo.njvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.medoch.AMapMain;
import com.obtetix.demo.medoch.GVariable;
import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** GPS fixes and attitude from the device, through the service the Application starts, to a map screen. */
@RunWith(RobolectricTestRunner.class)
public class GPSDataServiceTest {

	private static String text(AMapMain map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	@Test
	public void fixesStateAndAttitudeReachTheMapScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		boolean asked = false;
		// Every queued service intent is drained and matches are combined with |=, so the GPS
		// service passes the check wherever it appears in the queue.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			asked |= GPSDataService.class.getName().equals(i.getComponent().getClassName());
		assertTrue("the Application starts the GPS service", asked);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The orientation sensor is registered before the service is created, so the service can
		// find it when it starts.
		shadowOf(sensors).addSensor(orientation);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Robolectric only records startService calls, so the service is created here by hand.
		Robolectric.buildService(GPSDataService.class).create();
		AMapMain map = Robolectric.buildActivity(AMapMain.class).setup().get();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.15);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		// Nine satellites in the extras make the map report a strong signal.
		extras.putInt("satellites", 9);
		fix.setExtras(extras);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The map shows longitude before latitude, each with six decimals.
		assertEquals("定位坐标:120.150000,30.250000", text(map, R.id.posinfo));
		assertEquals("GPS信号强", text(map, R.id.state_text_gps));
		assertEquals("GPS定位：", text(map, R.id.location_type));

		// The values 95.6, -12.2 and 3.9 appear as 95, -12 and 3, so the angles are cut toward
		// zero, not rounded; the text updates asynchronously, hence the wait.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 95.6f, -12.2f, 3.9f }).build());
		TestSupport.waitFor(() -> text(map, R.id.headinfo).equals("方向角：95,俯仰角：-12,翻滚角：3"));

		// Turning the provider off sets the state to unknown and marks the fix as failed.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GPS状态未知", text(map, R.id.state_text_gps));
		assertEquals("定位失败", text(map, R.id.location_type));
	}
}
