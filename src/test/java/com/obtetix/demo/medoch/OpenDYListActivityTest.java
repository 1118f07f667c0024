/*
 * Drives OpenDYListActivity, the screen that lists the current user's surveys from the server.
 * Surveys reach the server the way the app sends them: seed writes a commit folder and lets
 * UpLoadService upload it. The server numbers surveys from 1 in seeding order, and the tests rely
 * on that when they make local folders named "1" and "2" under diaoyanPath. setUp resets the
 * shared GVariable fields and the folders before each test, so tests do not depend on the order
 * they run in. OpenDiaoYanProActivityTest reuses seed and write.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.activity.QuestionMainH5Activity;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.server.StandInServer;
import com.obtetix.demo.service.UpLoadService;
import com.selmero.zheng.medoch.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** My surveys: the list from the server, a row's forms and map, the map button, deleting local folders. */
@RunWith(RobolectricTestRunner.class)
public class OpenDYListActivityTest {

	/**
	 * Each test gets its own server from TestSupport.startServer, and tearDown stops it so the
	 * next test can start one.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// seed writes this id into mark.dat and the list asks for this user's surveys, so the two
		// agree; the empty-list test switches to 8 to get nothing back.
		GVariable.USER_ID = "7";
		// Cleared so a survey list that a map screen cached in an earlier test cannot show up
		// here.
		GVariable.dyinfo_maplist = null;
		TestSupport.freshFolders();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Puts a survey on the server as the app does: a commit folder (mark.dat of the capture form and
	 * the given media files with their note files) sent by UpLoadService. Ids count from 1.
	 */
	public static void seed(String town, String xzb, String yzb, String... media) throws Exception {
		// nanoTime gives each seeded folder a distinct name when seed runs twice in one test.
		File dir = new File(GVariable.commitPath + System.nanoTime());
		// The town comes first and the user id seventh, the same positions SurveyCaptureTest
		// checks in a real submission's mark.dat.
		write(new File(dir, "mark.dat"), town + ",广东省广州市," + xzb + "," + yzb + ",张三,2024-05-06 10:20:30," + GVariable.USER_ID + ",dev1");
		for (String name : media) {
			// A .jpg goes under photo/ and any other name under voice/, and each gets a note file
			// with the same base name.
			File f = new File(dir, (name.endsWith(".jpg") ? "photo/" : "voice/") + name);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[2048]);
			// The regex swaps only the last extension, so photo/a.jpg gets photo/a.txt beside it.
			write(new File(f.getPath().replaceAll("\\.\\w+$", ".txt")), "log:113.264385,lat:23.129112,azi:45,pitch:10,padid:dev1,date:2024-05-06 10:20:30,tag:河边");
		}
		UpLoadService up = Robolectric.buildService(UpLoadService.class).create().get();
		// Uploads every folder under commitPath. The previous seed already waited for its own
		// folder to go, so only this one is sent.
		up.setUploadFileList(FileUtil.getFolders(GVariable.commitPath), new UpLoadService.UploadListener() {
			public void start() {
			}

			public void progress(String fileName, int num, int total) {
			}

			public void finish() {
			}
		});
		// The service removes the commit folder once it is uploaded. Waiting for that fixes this
		// survey's id before the next seed, which keeps ids in seeding order.
		TestSupport.waitFor(() -> !dir.exists());
	}

	/** A new-style call to the server as others make it (the web form page, another device): path, inner data. */
	public static void post(String path, JSONObject data) throws Exception {
		// Sends the same envelope as SurveyCaptureTest.call: an empty token, with the data object
		// as a JSON string in "data".
		HttpURLConnection c = (HttpURLConnection) new URL(Urls.host + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(new JSONObject().put("token", "").put("data", data.toString()).toString().getBytes("UTF-8"));
		// Reading the input stream is what sends the request, and it throws for an HTTP error
		// status, so a refused post fails the caller.
		c.getInputStream().close();
	}

	public static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	private static ListView loaded(Activity a, int count) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.file_folder_listview);
		// The list fills only after the server answers, so the caller waits for the expected count
		// instead of reading it at once.
		TestSupport.waitFor(() -> list.getCount() == count);
		return list;
	}

	@Test
	public void listShowsOwnSurveysAndOpensFormsAndMaps() throws Exception {
		seed("城关镇", "113.264385", "23.129112");
		OpenDYListActivity a = Robolectric.buildActivity(OpenDYListActivity.class).setup().get();
		ListView list = loaded(a, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("城关镇", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
		assertEquals("采集：张三", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		// The mark.dat time 2024-05-06 10:20:30 is shown reformatted and cut to minutes.
		assertEquals("2024年05月06日 10:20", ((TextView) row.findViewById(R.id.date_time)).getText().toString());

		// Outside edit mode, a row click opens the web forms with the survey's server id and the
		// full address, which is the region followed by the town.
		list.performItemClick(row, 0, 0);
		Intent forms = shadowOf(a).getNextStartedActivity();
		assertEquals(QuestionMainH5Activity.class.getName(), forms.getComponent().getClassName());
		assertEquals("1", forms.getStringExtra("id"));
		assertEquals("广东省广州市城关镇", forms.getStringExtra("dizhi"));

		row.findViewById(R.id.folder_flag).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(AMapDYShowActivity.class.getName(), map.getComponent().getClassName());// on that point: AMapDYShowActivityTest

		// The toolbar map button opens the same map screen for the whole list.
		a.findViewById(R.id.button_mapshow).performClick();
		assertEquals(AMapDYShowActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editModeChecksRowsAndDeletesTheirFolders() throws Exception {
		seed("城关镇", "113.264385", "23.129112");
		seed("石牌村", "113.3", "23.1");
		write(new File(GVariable.diaoyanPath + "1/photo/1-a.txt"), "x");
		write(new File(GVariable.diaoyanPath + "2/photo/2-a.txt"), "x");
		OpenDYListActivity a = Robolectric.buildActivity(OpenDYListActivity.class).setup().get();
		ListView list = loaded(a, 2);
		TextView edit = (TextView) a.findViewById(R.id.button_edit);
		// Edit mode relabels the button 完成, and row clicks then toggle a check instead of opening
		// forms.
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		ImageView check = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.roadplan_checkbox);
		// The checked drawable shows that the click marked row 0, the survey with id 1.
		assertEquals(R.drawable.roadplan_check, shadowOf(check.getDrawable()).getCreatedFromResId());

		a.findViewById(R.id.button_roaddel).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming deletes the local folder named by each checked survey's id.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted main-thread work before the folders and the button label are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(GVariable.diaoyanPath + "1").exists());
		assertTrue(new File(GVariable.diaoyanPath + "2/photo/2-a.txt").exists());
		// Deleting ends edit mode and the label returns to 编辑.
		assertEquals("编辑", edit.getText().toString());
	}

	@Test
	public void rowWithoutPositionAndEmptyList() throws Exception {
		// Empty coordinates give a row with no usable point.
		seed("无坐标", "", "");
		OpenDYListActivity a = Robolectric.buildActivity(OpenDYListActivity.class).setup().get();
		ListView list = loaded(a, 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.folder_flag).performClick();
		assertEquals("调研点经纬度坐标错误，无法显示", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// User 8 has no surveys. A count of zero is already true before loading, so the test waits
		// for the latest dialog to close, which shows that the answer arrived.
		GVariable.USER_ID = "8";
		OpenDYListActivity other = Robolectric.buildActivity(OpenDYListActivity.class).setup().get();
		TestSupport.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) other.findViewById(R.id.file_folder_listview)).getCount());
	}
}
