package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obtetix.demo.TestSupport;
import com.obtetix.demo.njvoice.GPSDataService;
import com.obtetix.demo.njvoice.GPSUtil;
import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The survey map (调研采集 in the menu): GPS position, go to my position, picking a point, collect. */
@RunWith(RobolectricTestRunner.class)
public class SurveyMapTest {

	private static String text(CZCZL_AMapDiaoYanActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the survey map as the main menu does. */
	static CZCZL_AMapDiaoYanActivity openMap() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.main)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(CZCZL_AMapDiaoYanActivity.class, intent).setup().get();
	}

	@Test
	public void gpsFixShowsPositionAndGoesThere() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		CZCZL_AMapDiaoYanActivity map = openMap();
		// AMap's location layer reports a failed network fix (no server here) as 0,0 with its error code.
		Location failed = new Location("lbs");
		Bundle error = new Bundle();
		error.putInt(MyLocationStyle.ERROR_CODE, 4);
		failed.setExtras(error);
		map.onMyLocationChange(failed);
		map.findViewById(R.id.dingwei).performClick();
		assertEquals("GPS错误", ShadowToast.getTextOfLatestToast());

		// The GPS service (started by the Application) gets a fix from the GPS provider.
		Robolectric.buildService(GPSDataService.class).create();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2);
		fix.setLongitude(120.1);
		fix.setTime(System.currentTimeMillis());
		Bundle satellites = new Bundle();
		// Three satellites in the extras is what the screen shows as a weak signal.
		satellites.putInt("satellites", 3);
		fix.setExtras(satellites);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// Coordinates show with six decimals, longitude first.
		assertEquals("定位坐标:120.100000,30.200000", text(map, R.id.posinfo));
		assertEquals("GPS定位：", text(map, R.id.location_type));
		assertEquals("GPS信号弱", text(map, R.id.state_text_gps));

		// AMap's location layer reports the position: "定位" now has somewhere to go.
		map.onMyLocationChange(fix);
		// Cleared so that null below means this click showed no toast.
		ShadowToast.reset();
		map.findViewById(R.id.dingwei).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingAPointShowsItsCoordinatesAndCollectOpensTheForm() throws Exception {
		CZCZL_AMapDiaoYanActivity map = openMap();
		RegeocodeAddress address = new RegeocodeAddress();
		address.setFormatAddress("浙江省杭州市西湖区");
		map.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
		assertEquals("地址:浙江省杭州市西湖区", text(map, R.id.addressname));

		// The map stops on a new point: its WGS-84 coordinates show and a reverse geocode is
		// asked, which can't reach AMap's server here: the address is left empty.
		map.onCameraChangeFinish(new CameraPosition(new LatLng(30.2, 120.1), 17, 0, 0));
		// GPScorrect takes and returns longitude first. The screen's point must match its output
		// exactly.
		double[] wgs = GPSUtil.GPScorrect(120.1, 30.2);
		assertEquals(wgs[0], GVariable.geocodePosition.getLongitude(), 1e-9);
		assertEquals(wgs[1], GVariable.geocodePosition.getLatitude(), 1e-9);
		assertEquals("选点坐标:" + GVariable.decimalFormat.format(wgs[0]) + "," + GVariable.decimalFormat.format(wgs[1]),
				text(map, R.id.mapgps));
		// The geocode fails off the main thread, so the empty address is waited for.
		TestSupport.waitFor(() -> text(map, R.id.addressname).equals("地址:"));
		assertNull(GVariable.geocodeResult);

		map.findViewById(R.id.button_collect).performClick();
		Intent form = shadowOf(map).getNextStartedActivity();
		assertEquals(CZCZL_TakePhotoActivity.class.getName(), form.getComponent().getClassName());
		assertTrue(form.getStringExtra("id").startsWith("DiaoYan_"));
		assertEquals(GVariable.diaoyanPath, form.getStringExtra("diaohuiPath"));
		// The screenshot callback is fed by hand with a small bitmap.
		map.onMapScreenShot(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)); // kept in the screen's project
		assertEquals("截屏成功", ShadowToast.getTextOfLatestToast());
	}
}
