/*
 * Exercises SettingActivity. The switches and the GPS interval are saved to preferences and must
 * come back after restart, which puts the GVariable fields back to their first values and reruns
 * the Application's onCreate. The status buttons are checked against shadowed location and
 * connectivity states, and clear cache against a file in loadPath. Log out is followed through the
 * main menu's activity result to LoginActivity. GVariable fields are static and shared by every
 * screen, so setUp resets gpsInterval before each test.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.db.PreferenceUtils;
import com.obtetix.demo.dialog.LogoutDialog;
import com.obtetix.demo.dialog.OpenGPSDialog;
import com.obtetix.demo.njvoice.GPSDataService;
import com.selmero.zheng.medoch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings screen: switches, GPS interval, GPS and network status, clear cache, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * The application Robolectric created for this test; restart runs its onCreate again.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Static, so a 10 set by one test would otherwise leak into the next.
		GVariable.gpsInterval = 1;
	}

	/** A new start of the app: GVariable comes back with its first values, then the Application starts. */
	private void restart() {
		GVariable.switch_gps = true;
		GVariable.gpsInterval = 1;
		((ContextUtil) app).onCreate();
	}

	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static boolean[] switches(SettingActivity s) {
		// Order of the expected strings: auto upload, Wi-Fi only, GPS.
		int[] ids = { R.id.data_upload_auto, R.id.upload_only_wifi, R.id.sb_gps };
		boolean[] on = new boolean[3];
		for (int i = 0; i < 3; i++) on[i] = ((CompoundButton) s.findViewById(ids[i])).isChecked();
		return on;
	}

	@Test
	public void switchesAreKeptAndShownAgain() {
		SettingActivity s = open();
		// Defaults on a first start: auto upload on, Wi-Fi only off, GPS on.
		assertEquals("[true, false, true]", java.util.Arrays.toString(switches(s)));
		s.findViewById(R.id.data_upload_auto).performClick();
		s.findViewById(R.id.upload_only_wifi).performClick();
		s.findViewById(R.id.sb_gps).performClick();
		// Each click is stored at once under its key. The default passed here is the opposite of
		// the expected value, so a key that was never written fails the check.
		assertFalse(PreferenceUtils.getBoolean(app, "KEY_upload_auto", true));
		assertTrue(PreferenceUtils.getBoolean(app, "KEY_only_wifi", false));// what the capture form's submit reads
		assertFalse(PreferenceUtils.getBoolean(app, "KEY_switch_gps", true));
		restart();
		// After restart the switches show the stored values, which are the flipped ones.
		assertEquals("[false, true, false]", java.util.Arrays.toString(switches(open())));

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS switched off in settings, a fix the service receives must not be broadcast as
		// action.refresh.gps to the screens.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(GPSDataService.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.15);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			assertFalse("a fix with the GPS switch off reaches a screen", "action.refresh.gps".equals(sent.getAction()));
	}

	@Test
	public void gpsIntervalIsKeptAndTheServiceAsksFixesAtIt() {
		// Granted before the service is created so that it may register for location updates.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent asked;
		// Skips the Application's other service intents until the GPS one, then creates the
		// service from that intent.
		do {
			asked = shadowOf(app).getNextStartedService();
		} while (!GPSDataService.class.getName().equals(asked.getComponent().getClassName()));
		Robolectric.buildService(GPSDataService.class, asked).create();
		SettingActivity s = open();
		s.findViewById(R.id.gps_10s).performClick();
		// Lets the main-thread work from the click run before the stored value and the provider
		// request are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_GPS_Interval", 0));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The chosen 10 s reaches the provider as 10 × 1000 = 10000 ms.
		assertEquals(10000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
		restart();
		assertEquals(10, GVariable.gpsInterval);// what the service asks fixes at
		// After restart the 10 s choice is shown checked again.
		assertTrue(((CompoundButton) open().findViewById(R.id.gps_10s)).isChecked());
		assertEquals(10, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_GPS_Interval", 0));
	}

	@Test
	public void gpsAndNetworkStatus() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the check opens OpenGPSDialog, and its OK sends the user to the system
		// location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SettingActivity s = open();
		s.findViewById(R.id.check_gps).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OpenGPSDialog);
		dialog.findViewById(R.id.button_ok).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		// With the provider on, the same button only shows a toast.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		s.findViewById(R.id.check_gps).performClick();
		assertEquals("GPS已开启", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi, mobile LTE and no active network each give a different toast; a null active
		// network means no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		s.findViewById(R.id.check_wifi).performClick();
		assertEquals("当前为WIFI网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		s.findViewById(R.id.check_wifi).performClick();
		assertEquals("当前为移动网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(null);
		s.findViewById(R.id.check_wifi).performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheEmptiesTheDownloadFolder() throws Exception {
		// This class has no per-test folder reset, so the test clears the folders itself before
		// writing into loadPath.
		TestSupport.freshFolders();
		File export = new File(GVariable.loadPath, "1.csv");
		export.getParentFile().mkdirs();
		Files.write(export.toPath(), "old export".getBytes());
		open().findViewById(R.id.clear_buffer).performClick();
		// Waits for the completion toast before checking, so the file is tested only after
		// clearing has finished.
		TestSupport.waitFor(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(export.exists());
	}

	@Test
	public void logoutTakesTheUserBackToLogin() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.main);
		// The last menu entry opens settings. Its intent is kept so that the settings result can
		// be delivered back to the menu.
		list.performItemClick(null, list.getCount() - 1, 0);
		Intent asked = shadowOf(menu).getNextStartedActivity();
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, asked).setup();
		setting.get().findViewById(R.id.logout_sys).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LogoutDialog);
		// Confirming logout finishes settings with a result code. Passing that code back to the
		// menu makes the menu open LoginActivity.
		dialog.findViewById(R.id.button_ok).performClick();
		assertTrue(setting.get().isFinishing());
		shadowOf(menu).receiveResult(asked, shadowOf(setting.get()).getResultCode(), null);
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
