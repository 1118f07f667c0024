/*
 * A Robolectric test that runs UpLoadService on one commit folder holding a record file and a
 * photo with its text file, three times. The first two batches fail, once with no server listening
 * and once with an error page instead of JSON. Each must still call the listener's finish and
 * leave the files in place. The third batch reaches the server, removes the folder, and leaves the
 * survey listed for user 8.
 */
package com.obtetix.demo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtetix.demo.TestSupport;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.SurveyCaptureTest;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** UpLoadService sends the survey folders under commit/ to the server. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceTest {

	private static void write(File f, byte[] content) throws Exception {
		// Parent folders are created first because the photo files sit in a subfolder of the
		// commit folder.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
	}

	@Test
	public void failedUploadLeavesTheFolderForTheNextTry() throws Exception {
		TestSupport.freshFolders();
		GVariable.USER_ID = "8";
		// A commit folder as the survey form leaves it.
		File folder = new File(GVariable.commitPath + "2501011200");
		// The record line carries user id 8, which matches GVariable.USER_ID and the userId later
		// queried.
		write(new File(folder, "mark.dat"), "龙井村,西湖区,120.100000,30.200000,张三,2025-01-01 12:00:00,8,dev".getBytes("UTF-8"));
		File photo = new File(folder, "photo/photo_250101120000.jpg");
		write(photo, new byte[3000]);
		write(new File(folder, "photo/photo_250101120000.txt"),
				"log:120.1,lat:30.2,azi:45,pitch:10,padid:dev,date:2025-01-01 12:00:00,tag:村口".getBytes("UTF-8"));
		UpLoadService service = Robolectric.buildService(UpLoadService.class).create().get();
		// This is an array because the anonymous listener can only change captured state through a
		// final reference. Each finished batch adds one.
		final int[] finished = {0};
		UpLoadService.UploadListener listener = new UpLoadService.UploadListener() {
			public void start() {
			}

			public void progress(String fileName, int num, int total) {
			}

			public void finish() {
				finished[0]++;
			}
		};

		StandInServer down = TestSupport.startServer();
		// The server is stopped at once, so the first batch's photo and record uploads both fail.
		down.stop();
		// The photo and then the record fail; the batch still ends.
		service.setUploadFileList(FileUtil.getFolders(GVariable.commitPath), listener);
		// A failed batch still reports finish, and nothing is deleted, so the next call retries
		// the same folder.
		TestSupport.waitFor(() -> finished[0] == 1);
		assertTrue(photo.exists());
		assertTrue(new File(folder, "mark.dat").exists());

		StandInServer server = TestSupport.startServer();
		try {
			// A server that answers with an error page, not JSON: the batch still ends.
			Urls.setServerIP(server.address() + "/nowhere");
			service.setUploadFileList(FileUtil.getFolders(GVariable.commitPath), listener);
			TestSupport.waitFor(() -> finished[0] == 2);
			assertTrue(photo.exists());

			Urls.setServerIP(server.address());
			service.setUploadFileList(FileUtil.getFolders(GVariable.commitPath), listener);
			// Only a fully successful batch removes the folder, so its disappearance marks
			// success.
			TestSupport.waitFor(() -> !folder.exists());
			// Idling the main looper for 100 ms lets any callback queued there run before the
			// count is checked: three batches, three finishes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(3, finished[0]);
			JSONArray list = SurveyCaptureTest.call(server, "surveyList", new JSONObject().put("userId", 8)).getJSONArray("data");
			// The server now lists exactly one survey for user 8, which comes from the uploaded
			// record.
			assertEquals(1, list.length());
		} finally {
			server.stop();
		}
	}
}
