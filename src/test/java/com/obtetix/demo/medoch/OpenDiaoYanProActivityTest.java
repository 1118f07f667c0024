/*
 * Checks OpenDiaoYanProActivity, which the survey map's list button opens. It shows the surveys
 * the map already loaded into GVariable.dyinfo_maplist. Data is seeded through
 * OpenDYListActivityTest's helpers, so ids 1 and 2 follow seeding order and the local folders
 * under diaoyanPath are named after them.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.server.StandInServer;
import com.selmero.zheng.medoch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The cached list: the surveys the map loaded, a row's details, deleting checked local folders. */
@RunWith(RobolectricTestRunner.class)
public class OpenDiaoYanProActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		GVariable.USER_ID = "7";
		// Cleared so the wait below sees the list that this map loads, not one left by an earlier
		// test.
		GVariable.dyinfo_maplist = null;
		TestSupport.freshFolders();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listOfTheMapOpensDetailsAndDeletesCheckedFolders() throws Exception {
		OpenDYListActivityTest.seed("城关镇", "113.264385", "23.129112");
		OpenDYListActivityTest.seed("石牌村", "113.3", "23.1");
		OpenDYListActivityTest.write(new File(GVariable.diaoyanPath + "1/photo/1-a.txt"), "x");
		OpenDYListActivityTest.write(new File(GVariable.diaoyanPath + "2/photo/2-a.txt"), "x");
		AMapDYShowActivity map = Robolectric.buildActivity(AMapDYShowActivity.class).setup().get();
		// The map fills dyinfo_maplist from the server in the background, and the list screen
		// reads it, so it must hold both surveys before the list opens.
		TestSupport.waitFor(() -> GVariable.dyinfo_maplist != null && GVariable.dyinfo_maplist.size() == 2);
		map.findViewById(R.id.button_list).performClick();
		// Built from the intent the map started, so the list receives whatever extras the map
		// passes.
		OpenDiaoYanProActivity a = Robolectric.buildActivity(OpenDiaoYanProActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.file_folder_listtview);
		assertEquals(2, list.getCount());// set on the main thread during start

		// Row 1 is the second seeded survey. Its details screen gets id 2 and that survey's
		// folder, which is diaoyanPath plus the id and a slash.
		list.performItemClick(null, 1, 1);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(CZCZL_TakeViewPhotoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("id"));
		assertEquals(GVariable.diaoyanPath + "2/", details.getStringExtra("diaohuiPath"));

		a.findViewById(R.id.button_edit).performClick();
		// In edit mode this click checks row 0, id 1, instead of opening details.
		list.performItemClick(null, 0, 0);
		a.findViewById(R.id.button_roaddel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the checked survey's folder is removed; survey 2's files stay.
		assertFalse(new File(GVariable.diaoyanPath + "1").exists());
		assertTrue(new File(GVariable.diaoyanPath + "2/photo/2-a.txt").exists());
	}
}
