/*
 * Each test runs a StandInServer on loopback over a fresh temp folder and points Urls at it, so
 * the update check in Settings reads only what the test writes. Newer packages go under files/app.
 * The tests cover a newer package downloaded in full and handed to the installer, a forced update
 * whose cancelled download brings the notice back, an unchanged version, and an unreachable
 * server.
 */
package com.obtetix.demo.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.SettingActivity;
import com.obtetix.demo.server.StandInServer;
import com.obtetix.demo.service.DownLoadService;
import com.selmero.zheng.medoch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Settings' update check through UpdateCilent against the stand-in server's app packages (this app is versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * A new server runs for each test and is stopped in tearDown.
	 */
	private StandInServer server;
	private File apps;

	@Before
	public void setUp() throws Exception {
		File data = Files.createTempDirectory("server").toFile();
		// Port 0 lets the system pick a free port, and address() reports the port actually bound,
		// which is passed to Urls.
		server = StandInServer.start("127.0.0.1", 0, data);
		Urls.setServerIP(server.address());
		// Packages are named medoch-<version>.apk, with an optional medoch-<version>.txt holding
		// the release notes.
		apps = new File(data, "files/app");
		apps.mkdirs();
		TestSupport.freshFolders();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The check runs asynchronously, so this polls until any AlertDialog exists and returns the
	 * newest one.
	 */
	private AlertDialog check(SettingActivity s) throws Exception {
		s.findViewById(R.id.check_update).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerPackageIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Version 2 is above the app's versionCode 1, so it counts as newer; the notes are split
		// on '|', which is why the message has a newline between the two items.
		Files.write(new File(apps, "medoch-2.apk").toPath(), new byte[3000]);
		Files.write(new File(apps, "medoch-2.txt").toPath(), "修复定位|新增语音".getBytes(StandardCharsets.UTF_8));
		Robolectric.buildService(DownLoadService.class).create();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AlertDialog notice = check(s);
		assertEquals("软件更新", shadowOf(notice).getTitle());
		assertEquals("修复定位\n新增语音", shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button, so the download dialog is the latest one when
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("medoch-2.apk", ((TextView) download.findViewById(R.id.update_project_name)).getText().toString());
		// The download runs in the background; the started install intent marks its end.
		TestSupport.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("已下载100%", ((TextView) download.findViewById(R.id.update_progress_txt)).getText().toString());
		// All 3000 bytes arrive: the progress reads 100% and the copy in appPath has the same
		// length.
		assertEquals(3000, new File(GVariable.appPath, "medoch-2.apk").length());
	}

	@Test
	public void forcedUpdateCancelledStartsAgain() throws Exception {
		Robolectric.buildService(DownLoadService.class).create();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Map<String, String> force = new HashMap<>();
		force.put("status", "force");
		force.put("url", "files/app/medoch-3.apk");// not on the server: the download fails with 404
		force.put("info", "必须更新");
		// The update map is passed straight to showDialog, so no server check happens; the url
		// points at a missing file.
		UpdateCilent.getUpdateClient().showDialog(s, force, true);
		// In the first round the download is cancelled and the notice returns; in the second the
		// download is allowed to run and fail.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("正在下载", shadowOf(download).getTitle());
			if (i == 0) {
				download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();// the notice comes back
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		// The toast is reset before each click, so the 404 can only come from the final, failing
		// download.
		TestSupport.waitFor(() -> "404".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void currentVersionIsTheLatest() throws Exception {
		// A package with the same version as the app is not newer, so the check says it is the
		// latest.
		Files.write(new File(apps, "medoch-1.apk").toPath(), new byte[10]);
		AlertDialog latest = check(Robolectric.buildActivity(SettingActivity.class).setup().get());
		assertEquals("The latest version", shadowOf(latest).getMessage());
	}

	@Test
	public void noNetworkSaysNoVersionInformation() throws Exception {
		// Stopping the server before the check makes the request fail.
		server.stop();
		AlertDialog fail = check(Robolectric.buildActivity(SettingActivity.class).setup().get());
		assertEquals("Unable to get updated version information", shadowOf(fail).getMessage());
	}
}
