/*
 * Checks what ImageViewerActivity shows for a photo. First, a seeded survey's photo is opened
 * through the details grid and its fields are read from its note file. Then the note is removed so
 * the same fields must come from the local server. Finally, a photo known only to the server, with
 * empty fields, is shown. Each viewer is built with Robolectric from the intent the details screen
 * started.
 */
package com.obtetix.demo.bigphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.medoch.CZCZL_TakeViewPhotoActivityTest;
import com.obtetix.demo.medoch.CZCZL_TakeViewPhotoActivity;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.OpenDYListActivityTest;
import com.obtetix.demo.server.StandInServer;
import com.obtetix.demo.service.DownLoadService;
import com.selmero.zheng.medoch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The photo viewer opened from a survey's details: page indicator, info from the note file or from the server. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// The server starts before the user id and folders are set. dyinfo_maplist is cleared so
		// each test starts without a survey list left by another.
		server = TestSupport.startServer();
		GVariable.USER_ID = "7";
		GVariable.dyinfo_maplist = null;
		TestSupport.freshFolders();
		// Runs the download service's onCreate before any screen opens.
		Robolectric.buildService(DownLoadService.class).create();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(ImageViewerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void infoFromTheNoteFileOrElseFromTheServer() throws Exception {
		OpenDYListActivityTest.seed("城关镇", "113.264385", "23.129112", "photo_1.jpg");
		CZCZL_TakeViewPhotoActivity details = CZCZL_TakeViewPhotoActivityTest.openFromMap();
		((GridView) details.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Tapping the first photo makes the details screen start the viewer; this intent and its
		// image_urls list are reused below.
		Intent open = shadowOf(details).getNextStartedActivity();

		ImageViewerActivity a = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
		assertEquals("1/1", text(a, R.id.indicator));
		assertEquals("113.264385", text(a, R.id.tv_longitude));
		assertEquals("2024/05/06", text(a, R.id.tv_date));
		assertEquals("45°", text(a, R.id.tv_fwj));
		assertEquals("河边", text(a, R.id.tv_mark));

		String photo = open.getStringArrayListExtra("image_urls").get(0);
		// Removing the .txt beside the photo leaves the server as the only source of its fields;
		// assertTrue checks that the note really existed.
		assertTrue(new File(photo.replace(".jpg", ".txt")).delete());
		ArrayList<String> two = new ArrayList<String>();
		two.add(photo);
		two.add(photo);
		ImageViewerActivity b = Robolectric.buildActivity(ImageViewerActivity.class, new Intent(open).putExtra("image_urls", two)).setup().get();
		assertEquals("1/2", text(b, R.id.indicator));
		((ViewPager) b.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("2/2", text(b, R.id.indicator));
		// Paging changes the indicator at once, but the server's answer arrives through the main
		// looper, so the mark is awaited.
		TestSupport.waitFor(() -> text(b, R.id.tv_mark).equals("河边"));
		assertEquals("10:20:30", text(b, R.id.tv_time));
		assertEquals("45.0°", text(b, R.id.tv_fwj));// the server keeps angles as numbers; the viewer shows one decimal

		// a photo whose server record has no coordinates, only a date and no angles
		OpenDYListActivityTest.post("services/api/submitServey", new JSONObject().put("fCzmc", "石牌村").put("fYhid", "7").put("extFiles", new JSONArray()
				.put(new JSONObject().put("fFjid", "3-p.jpg").put("fFjlx", "photo").put("fXzb", "").put("fFjcjsj", "2024-05-06").put("fImgfwj", "").put("fFjbz", "桥头"))));
		ArrayList<String> bare = new ArrayList<String>();
		// The path names the fFjid just posted, and no note lies beside it, so the fields come
		// from that server record.
		bare.add(GVariable.diaoyanPath + "2/photo/3-p.jpg");
		ImageViewerActivity c = Robolectric.buildActivity(ImageViewerActivity.class, new Intent(open).putExtra("image_urls", bare)).setup().get();
		TestSupport.waitFor(() -> text(c, R.id.tv_mark).equals("桥头"));
		// An empty fXzb shows as an empty longitude, and the date keeps the server's dashed form
		// instead of the note file's slashes.
		assertEquals("", text(c, R.id.tv_longitude));
		assertEquals("2024-05-06", text(c, R.id.tv_date));
	}
}
