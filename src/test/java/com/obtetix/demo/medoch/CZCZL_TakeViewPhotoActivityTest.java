/*
 * Checks the survey detail screen end to end. Surveys are seeded on the test server and the survey
 * map loads them. The detail screen then fills its header, downloads each attachment into a
 * numbered folder under GVariable.diaoyanPath, and lists photos, voice clips and videos in three
 * grids. Each grid ends with an add tile, so an empty grid still counts one. A separate check
 * drives DownLoadService directly with a response of unknown length. setUp puts GVariable's static
 * fields and TestSupport's folders back before every test.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.lb.task.LoadListener;
import com.obtetix.demo.TestSupport;
import com.obtetix.demo.bigphoto.ImageViewerActivity;
import com.obtetix.demo.server.StandInServer;
import com.obtetix.demo.service.DownLoadService;
import com.selmero.zheng.medoch.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Survey details: header from the cached survey, attachments downloaded into the survey folder, the three grids. */
@RunWith(RobolectricTestRunner.class)
public class CZCZL_TakeViewPhotoActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Seeded surveys are stored under this user id, and the second test's extra survey carries
		// the same "7".
		GVariable.USER_ID = "7";
		// Cleared so openFromMap waits for the list this test's map loads, not one left by an
		// earlier test.
		GVariable.dyinfo_maplist = null;
		TestSupport.freshFolders();
		Robolectric.buildService(DownLoadService.class).create();// the Application starts it
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the survey map, which loads the list, and from it the details of its last survey; waits for the three grids. */
	public static CZCZL_TakeViewPhotoActivity openFromMap() throws Exception {
		AMapDYShowActivity map = Robolectric.buildActivity(AMapDYShowActivity.class).setup().get();
		TestSupport.waitFor(() -> GVariable.dyinfo_maplist != null && GVariable.dyinfo_maplist.size() > 0);
		// The takephoto button opens the details, and the started Intent is replayed into a new
		// detail screen.
		map.findViewById(R.id.takephoto).performClick();
		return shown(Robolectric.buildActivity(CZCZL_TakeViewPhotoActivity.class, shadowOf(map).getNextStartedActivity()).setup().get());
	}

	/**
	 * Polls until the photo grid has an adapter, then runs the main looper a further second. It
	 * returns the same screen so it can wrap a build call.
	 */
	static CZCZL_TakeViewPhotoActivity shown(CZCZL_TakeViewPhotoActivity a) throws Exception {
		TestSupport.waitFor(() -> ((GridView) a.findViewById(R.id.gridview)).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the voice and video grids come later
		return a;
	}

	/**
	 * The count includes the add tile.
	 */
	private static int count(CZCZL_TakeViewPhotoActivity a, int grid) {
		return ((GridView) a.findViewById(grid)).getAdapter().getCount();
	}

	@Test
	public void attachmentsAreDownloadedIntoTheSurveyFolderAndShown() throws Exception {
		// One photo, one voice clip and no video, so after downloading the three grids count 2, 2
		// and 1.
		OpenDYListActivityTest.seed("城关镇", "113.264385", "23.129112", "photo_1.jpg", "voice 1.mp3");// a space in a name
		CZCZL_TakeViewPhotoActivity a = openFromMap();
		assertEquals("城关镇", ((EditText) a.findViewById(R.id.et_cunzhenminchen)).getText().toString());
		assertEquals("张三", ((EditText) a.findViewById(R.id.et_diaoyanrenyuan)).getText().toString());
		// Attachments of the first survey go under folder 1, with one subfolder for each kind.
		File[] photos = new File(GVariable.diaoyanPath + "1/photo").listFiles();
		assertEquals(2, photos.length);// the photo and its note file
		// listFiles gives no fixed order, so the jpg is picked by its suffix.
		File photo = photos[0].getName().endsWith(".jpg") ? photos[0] : photos[1];
		assertEquals(2048, photo.length());
		// The note beside each photo has the same name ending in .txt, and its last field holds
		// the photo's tag.
		String note = new String(Files.readAllBytes(new File(photo.getPath().replace(".jpg", ".txt")).toPath()), "UTF-8");
		assertTrue(note, note.endsWith(",tag:河边"));
		assertEquals(1, new File(GVariable.diaoyanPath + "1/voice").list().length);
		assertEquals(2, count(a, R.id.gridview));// the photo and the add tile
		assertEquals(2, count(a, R.id.voice_gridview));
		assertEquals(1, count(a, R.id.video_gridview));

		GridView grid = (GridView) a.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the downloaded file's local path.
		assertEquals(photo.getPath(), viewer.getStringArrayListExtra("image_urls").get(0));
		GridView voice = (GridView) a.findViewById(R.id.voice_gridview);
		voice.performItemClick(null, 0, 0);
		// Voice clips are handed to another app by the MIME type audio/mp3.
		assertEquals("audio/mp3", shadowOf(a).getNextStartedActivity().getType());

		// After a long press, the first tile's delete button removes the file from disk and the
		// photo from the grid, leaving only the add tile.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delect_button).performClick();
		assertFalse(photo.exists());
		assertEquals(1, count(a, R.id.gridview));

		server.stop();// offline, what is already here is shown
		// Reopened with the same Intent after the server stops, the voice grid still counts 2
		// because the clip already on disk is listed.
		assertEquals(2, count(shown(Robolectric.buildActivity(CZCZL_TakeViewPhotoActivity.class, a.getIntent()).setup().get()), R.id.voice_gridview));
	}

	@Test
	public void gridsShowWithNothingToDownloadAndAfterAFailedDownload() throws Exception {
		// A survey without attachments, which ends up in folder 1.
		OpenDYListActivityTest.seed("城关镇", "113.264385", "23.129112");
		// another device's survey whose photo never reached the server
		OpenDYListActivityTest.post("services/api/submitServey", new JSONObject().put("fCzmc", "石牌村").put("fXzb", "113.3")
				.put("fYzb", "23.1").put("fYhid", "7").put("extFiles", new JSONArray().put(new JSONObject().put("fFjid", "9-photo_lost.jpg").put("fFjlx", "photo"))));
		// The map opens the most recently added survey, this one, which lands in folder 2.
		CZCZL_TakeViewPhotoActivity lost = openFromMap();
		assertEquals(1, count(lost, R.id.gridview));
		assertEquals(1, count(lost, R.id.voice_gridview));
		// A failed download leaves no partial file behind, and the grids still appear with only
		// their add tiles.
		assertFalse(new File(GVariable.diaoyanPath + "2/photo/9-photo_lost.jpg").exists());

		// Entry 0 of the folder list is folder 1, the survey with nothing to download.
		OpenDiaoYanProActivity list = Robolectric.buildActivity(OpenDiaoYanProActivity.class).setup().get();
		((ListView) list.findViewById(R.id.file_folder_listtview)).performItemClick(null, 0, 0);
		CZCZL_TakeViewPhotoActivity empty = shown(Robolectric.buildActivity(CZCZL_TakeViewPhotoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get());
		assertEquals(1, count(empty, R.id.gridview));
		assertEquals(1, count(empty, R.id.video_gridview));

		// a local copy (its mark.dat) and the work folder show their files at once
		OpenDYListActivityTest.write(new File(GVariable.diaoyanPath + "1/mark.dat"), "本地,广东省,113.2,23.1,李四,2024-05-07 08:00,7,dev1");
		// "%2048d" pads 0 to 2048 characters, giving a 2048-byte file.
		OpenDYListActivityTest.write(new File(GVariable.diaoyanPath + "1/photo/a.jpg"), String.format("%2048d", 0));
		OpenDYListActivityTest.write(new File(GVariable.workPath + "photo/b.jpg"), String.format("%2048d", 0));
		((ListView) list.findViewById(R.id.file_folder_listtview)).performItemClick(null, 0, 0);
		CZCZL_TakeViewPhotoActivity local = shown(Robolectric.buildActivity(CZCZL_TakeViewPhotoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get());
		assertEquals("李四", ((EditText) local.findViewById(R.id.et_diaoyanrenyuan)).getText().toString());
		assertEquals(2, count(local, R.id.gridview));
		assertEquals(1, count(local, R.id.voice_gridview));
		// Without an Intent the screen lists the work folder, where b.jpg plus the add tile makes
		// 2.
		assertEquals(2, count(shown(Robolectric.buildActivity(CZCZL_TakeViewPhotoActivity.class).setup().get()), R.id.gridview));
	}

	@Test
	public void aDownloadOfUnknownLengthIsKept() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// With a length of 0, HttpServer sends the body chunked without a Content-Length, so
			// the client cannot know the size in advance.
			ex.sendResponseHeaders(200, 0);// no length given
			ex.getResponseBody().write(new byte[3000]);
			ex.close();
		});
		chunked.start();
		// A one-element array lets the anonymous listener hand its outcome back to the test
		// thread.
		String[] done = new String[1];
		List<Integer> progress = new ArrayList<Integer>();
		// The saved name comes from the URL's last segment, so v.mp4 ends up in folder 1's video
		// folder.
		DownLoadService.getInstance().loadFile("http://127.0.0.1:" + chunked.getAddress().getPort() + "/files/v.mp4", GVariable.diaoyanPath + "1/video/", new LoadListener() {
			public void onStart(String url, String path, String type) {
			}

			public void onProgressUpdate(int percent) {
				progress.add(percent);
			}

			public void onCompleted(String url, String path, String type) {
				done[0] = path;
			}

			public void onFailed(String url, String error) {
				done[0] = "failed: " + error;
			}

			public void onfileSize(int size) {
			}

			public void onLoadSize(int size) {
			}

			public boolean isStop() {
				return false;
			}
		}, "");
		try {
			TestSupport.waitFor(() -> done[0] != null);
		} finally {
			// Stopping in finally releases the port even when the wait times out.
			chunked.stop(0);
		}
		assertEquals(GVariable.diaoyanPath + "1/video/v.mp4", done[0]);
		assertEquals(3000, new File(done[0]).length());
		// Progress reported for a download of unknown length must never go negative.
		for (int percent : progress) assertTrue(progress.toString(), percent >= 0);
	}
}
