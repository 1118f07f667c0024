/*
 * Adds an accelerometer and a gyroscope to Robolectric's SensorManager, opens PhoneInfoView, and
 * checks its list: ten rows of build fields first, then one row for each sensor in the order they
 * were added.
 */
package com.obtetix.demo.njvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** PhoneInfoView: the device's build fields, then one row per sensor. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void showsBuildFieldsAndOneRowPerSensor() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensors are added before the activity is set up so they are present when its list is
		// filled.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		PhoneInfoView info = Robolectric.buildActivity(PhoneInfoView.class).setup().get();
		ListAdapter rows = ((ListView) info.findViewById(R.id.phoneinfo_list)).getAdapter();
		// Ten build rows plus two sensors gives twelve; the sensor rows follow at indexes 10 and
		// 11.
		assertEquals(10 + 2, rows.getCount());
		assertEquals("手机型号:" + Build.MODEL, rows.getItem(4));
		assertEquals("安卓版本:" + Build.VERSION.RELEASE, rows.getItem(8));
		assertTrue(((String) rows.getItem(10)).contains("加速度传感器"));
		assertTrue(((String) rows.getItem(11)).contains("陀螺仪传感器"));
	}
}
