/*
 * Pairs a Bluetooth device through Robolectric shadows and picks it from the app's device list. It
 * then feeds NMEA sentences into the socket the app opened and checks the parsed latitude,
 * longitude and status text. Parsed values live in static fields of GPSDataParseuUtils and
 * GVariable, which outlive a single test, so they are blanked first and the waits poll them.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.obtetix.demo.TestSupport;
import com.selmero.zheng.medoch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** The Bluetooth GNSS receiver: chosen from the paired devices, its NMEA read into the receiver's position. */
@RunWith(RobolectricTestRunner.class)
public class BloothDataServiceTest {

	/**
	 * Static fields keep their values between tests in the same JVM, and blanking them lets the
	 * waits below tell a fresh parse from an old one.
	 */
	@Before
	public void setUp() {
		GPSDataParseuUtils.Latstr = "";
		GPSDataParseuUtils.Logstr = "";
		GVariable.BloothDataString = "";
	}

	@Test
	public void thePairedReceiverGivesThePosition() throws Exception {
		BluetoothDevice receiver = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(receiver).setName("GNSS-R1");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(receiver));
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.main)).performItemClick(null, 12, 12);
		BloothDevActivity devices = Robolectric.buildActivity(BloothDevActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		ListView list = (ListView) devices.findViewById(R.id.device_list);
		// Each entry shows the device name, a newline, then its address.
		assertEquals("GNSS-R1\n00:11:22:33:44:55", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertTrue(devices.isFinishing());
		Intent started;
		do {
			started = shadowOf(devices).getNextStartedService(); // the Application's own come first
		} while (!BloothDataService.class.getName().equals(started.getComponent().getClassName()));
		// Intent does not override equals, so this passes only for the very Intent kept in
		// GVariable.bloothservice.
		assertEquals(GVariable.bloothservice, started);
		ServiceController<BloothDataService> service = Robolectric.buildService(BloothDataService.class, started).create();

		// a longitude under 100 degrees, and minutes to four places
		shadowOf(GVariable.mmSocket).getInputStreamFeeder().write(("$GPGSV,3,1,09,01,40,083,46*7A\r\n"
				+ "$GPGGA,023000.00,3130.1234,N,08712.5678,E,1,09,0.9,12.5,M,0.0,M,,*5C\r\n").getBytes("US-ASCII"));
		TestSupport.waitFor(() -> !GVariable.BloothDataString.isEmpty());
		// Degrees and minutes as ddmm.mmmm: 3130.1234 is 31 + 30.1234/60 = 31.50205667, and
		// 08712.5678 is 87 + 12.5678/60 = 87.20946333. The expected strings keep seven decimals
		// without rounding. The GPGSV line sent first does not keep the GPGGA line from being
		// read.
		assertEquals("31.5020566", GPSDataParseuUtils.Latstr);
		assertEquals("87.2094633", GPSDataParseuUtils.Logstr);
		assertEquals("纬度：31.5020566;     经度：87.2094633\n海拔:12.5;    卫星数量:09\n     卫星状态:单点",
				GVariable.BloothDataString);
		// south of the equator and west of Greenwich
		GVariable.BloothDataString = "";
		shadowOf(GVariable.mmSocket).getInputStreamFeeder().write(
				"$GPGGA,023000.00,3130.1234,S,08712.5678,W,1,09,0.9,12.5,M,0.0,M,,*5C\r\n".getBytes("US-ASCII"));
		TestSupport.waitFor(() -> !GVariable.BloothDataString.isEmpty());
		// S and W turn the same numbers negative.
		assertEquals("-31.5020566", GPSDataParseuUtils.Latstr);
		assertEquals("-87.2094633", GPSDataParseuUtils.Logstr);
		service.destroy();
	}
}
