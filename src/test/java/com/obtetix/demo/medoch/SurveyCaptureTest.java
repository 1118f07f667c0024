/*
 * Runs CZCZL_TakePhotoActivity as the survey map opens it. The form prefills its fields from the
 * picked point and the logged-in user, takes photos with EXIF position and note files, records
 * voice, shoots videos with thumbnails, and on submit moves everything into a survey folder that
 * UpLoadService sends. Outside apps are simulated: installApp makes an action resolve, capture
 * writes bytes to the file behind EXTRA_OUTPUT and returns RESULT_OK, and record fills the sound
 * file the recorder created. setUp supplies a fix at 30.2, 120.1 and azimuth 45, pitch 10, values
 * that the photo, note and server checks expect. NATIVE graphics lets Bitmap encode and decode
 * real JPEG data.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.AoiItem;
import com.obtetix.demo.TestSupport;
import com.obtetix.demo.bigphoto.ImageViewerActivity;
import com.obtetix.demo.db.PreferenceUtils;
import com.obtetix.demo.njvoice.GPSDataService;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.server.StandInServer;
import com.obtetix.demo.service.UpLoadService;
import com.obtetix.demo.util.ExifUtil;
import com.selmero.zheng.medoch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.HashMap;
import java.util.Date;
import java.util.Collections;

/** The survey form (CZCZL_TakePhotoActivity) opened from the survey map: fields, photo, voice, video, submit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyCaptureTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server; the submit test later queries it through call.
		server = TestSupport.startServer();
		TestSupport.freshFolders();
		GVariable.USER_ID = "7";
		GVariable.USER_REALNAME = "张三";
		// Azimuth and pitch end up in each photo's EXIF and note as azi:45 and pitch:10.
		GVariable.aziMuth = 45;
		GVariable.pitch = 10;
		// Granted before the GPS service is created so that it can register for fixes.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		// A GPS fix through the GPS service, as on the map.
		Robolectric.buildService(GPSDataService.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2);
		fix.setLongitude(120.1);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs the posted location callback so the fix is in place before any form opens.
		shadowOf(Looper.getMainLooper()).idle();
	}


	@After
	public void tearDown() {
		server.stop();
	}

	/** The form as the survey map's "采集" opens it; its voice and video grids come a moment later. */
	private static CZCZL_TakePhotoActivity openForm() {
		// SurveyMapTest.openMap builds the map screen, and its collect button starts the form.
		CZCZL_AMapDiaoYanActivity map = SurveyMapTest.openMap();
		map.findViewById(R.id.button_collect).performClick();
		CZCZL_TakePhotoActivity form = Robolectric.buildActivity(CZCZL_TakePhotoActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		// One second of looper time lets the voice and video grids, which load after setup, appear
		// with their add tiles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return form;
	}

	private static void installApp(String action) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Any activity will do; it only has to make the action resolve so the form starts it
		// instead of reporting that no camera exists.
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
	}

	private static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	/** Taps the grid's add tile (the last one). */
	private static void tapAdd(GridView grid) {
		// With no items the count is 1 and the position is 0, which is the add tile alone.
		grid.performItemClick(null, grid.getCount() - 1, 0);
	}

	/** The camera app's part: writes the capture to EXTRA_OUTPUT and answers OK. */
	private static void capture(Activity a, String action, byte[] content) throws Exception {
		Intent asked = shadowOf(a).getNextStartedActivity();
		assertEquals(action, asked.getAction());
		// content://<authority>/external/<path>: the file under external storage (provider_paths.xml)
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The URI must come from the app's own file provider authority.
		assertEquals(a.getPackageName() + ".myFileProvider", out.getAuthority());
		// Strips the "/external/" prefix, so a path of /external/a/b.jpg writes a/b.jpg under
		// external storage.
		Files.write(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())).toPath(), content);
		// RESULT_OK makes the form process the file it now finds in place.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
	}

	private static byte[] jpeg() {
		Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		// A fixed seed gives the same noisy pixels and the same JPEG bytes on every call.
		Random r = new Random(1);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 90; y++)
				b.setPixel(x, y, Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static String path(GridView grid, int position) {
		// Grid items are maps that hold the file's path under "path".
		return ((HashMap<?, ?>) grid.getAdapter().getItem(position)).get("path").toString();
	}

	/** Long press on the tile, then its delete button. */
	private static void delete(GridView grid, int position) {
		// Calls the listener directly because no view is laid out; the long press is what shows
		// the delete button on the tile.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
		// A freshly made cell reflects the state the long press set.
		View cell = grid.getAdapter().getView(position, null, grid);
		View button = cell.findViewById(R.id.delect_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void formIsFilledFromThePickedPoint() throws Exception {
		CZCZL_AMapDiaoYanActivity map = SurveyMapTest.openMap();
		// Moving the camera picks the point. The reverse-geocode result supplies the town from its
		// first AOI and the region from province, city and district, here 浙江省 + 杭州市 + 西湖区.
		map.onCameraChangeFinish(new CameraPosition(
				new LatLng(30.2, 120.1), 17, 0, 0));
		RegeocodeAddress address = new RegeocodeAddress();
		AoiItem aoi = new AoiItem();
		aoi.setName("龙井村");
		address.setAois(new ArrayList<>(Collections.singletonList(aoi)));
		address.setProvince("浙江省");
		address.setCity("杭州市");
		address.setDistrict("西湖区");
		map.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
		map.findViewById(R.id.button_collect).performClick();
		CZCZL_TakePhotoActivity form = Robolectric.buildActivity(CZCZL_TakePhotoActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		assertEquals("龙井村", ((EditText) form.findViewById(R.id.et_cunzhenminchen)).getText().toString());
		assertEquals("浙江省杭州市西湖区", ((EditText) form.findViewById(R.id.et_xingzhengquhua)).getText().toString());
		// Coordinates come from geocodePosition through decimalFormat, so the expected text uses
		// the same formatter instead of a literal.
		assertEquals(GVariable.decimalFormat.format(GVariable.geocodePosition.getLongitude()),
				((EditText) form.findViewById(R.id.et_jingduzuobiao)).getText().toString());
		assertEquals(GVariable.decimalFormat.format(GVariable.geocodePosition.getLatitude()),
				((EditText) form.findViewById(R.id.et_weiduzuobiao)).getText().toString());
		assertEquals("张三", ((EditText) form.findViewById(R.id.et_diaoyanrenyuan)).getText().toString());
		// Only the year and its dash are checked, so a minute changing during the test cannot
		// break it.
		assertTrue(((EditText) form.findViewById(R.id.et_diaoyanshijian)).getText().toString()
				.startsWith(GVariable.dayFormat.format(new Date()).substring(0, 4) + "-"));
	}

	@Test
	public void photoIsTakenDescribedViewedAndDeleted() throws Exception {
		installApp(MediaStore.ACTION_IMAGE_CAPTURE);
		CZCZL_TakePhotoActivity form = openForm();
		GridView photos = grid(form, R.id.gridview);
		tapAdd(photos);
		capture(form, MediaStore.ACTION_IMAGE_CAPTURE, jpeg());
		// Two tiles: the new photo and the add tile.
		assertEquals(2, photos.getCount());
		String photo = path(photos, 0);
		// New photos stay in the work folder's photo subfolder until submit moves them.
		assertTrue(photo.startsWith(GVariable.workPath + "photo/photo_"));
		// EXIF holds the fix from setUp, longitude first, and the azimuth.
		String[] gps = ExifUtil.getExifGPS(photo);
		assertEquals(120.1, Double.parseDouble(gps[0]), 1e-4);
		assertEquals(30.2, Double.parseDouble(gps[1]), 1e-4);
		assertEquals("45", ExifUtil.getExifAziPit(photo)[0]);

		// The description dialog adds the tag to the photo's note.
		AlertDialog describe = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) describe.findViewById(R.id.tv_input_x)).setText("村口");
		describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File note = new File(photo.replace(".jpg", ".txt"));
		// The same note layout that seed writes, with padid and date left free.
		assertTrue(read(note), read(note).matches("log:120\\.1,lat:30\\.2,azi:45,pitch:10,padid:[^,]*,date:[-0-9: ]+,tag:村口"));

		// The viewer shows the position to six decimals, the angles with degree signs, the tag,
		// and the date as yyyy/MM/dd.
		photos.performItemClick(null, 0, 0);
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.layout_info).getVisibility());
		assertEquals("120.100000", ((TextView) viewer.findViewById(R.id.tv_longitude)).getText().toString());
		assertEquals("30.200000", ((TextView) viewer.findViewById(R.id.tv_latitude)).getText().toString());
		assertEquals("45°", ((TextView) viewer.findViewById(R.id.tv_fwj)).getText().toString());
		assertEquals("10°", ((TextView) viewer.findViewById(R.id.tv_fyj)).getText().toString());
		assertEquals("村口", ((TextView) viewer.findViewById(R.id.tv_mark)).getText().toString());
		assertTrue(((TextView) viewer.findViewById(R.id.tv_date)).getText().toString().matches("\\d{4}/\\d\\d/\\d\\d"));

		// Deleting removes the photo file and its note.
		delete(photos, 0);
		assertEquals(1, photos.getCount());
		assertFalse(new File(photo).exists());
		assertFalse(note.exists());

		// A photo that does not decode (its frame size cleared) is kept as the camera wrote it.
		byte[] broken = jpeg();
		int sof = 0;
		// Finds the JPEG start-of-frame marker FF C0. The bytes 5 to 8 after it hold height and
		// width, and zeroing them makes decoding fail.
		while (broken[sof] != (byte) 0xFF || broken[sof + 1] != (byte) 0xC0)
			sof++;
		Arrays.fill(broken, sof + 5, sof + 9, (byte) 0);
		tapAdd(photos);
		capture(form, MediaStore.ACTION_IMAGE_CAPTURE, broken);
		// The stored photo is no smaller than what the camera wrote.
		assertTrue(new File(path(photos, 0)).length() >= broken.length);
		// Closing the description with Back leaves an empty tag, as "取消" does.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// The note still exists, and its tag field is empty.
		assertTrue(read(new File(path(photos, 0).replace(".jpg", ".txt"))).endsWith(",tag:"));
	}

	@Test
	public void noCameraAppSaysSo() throws Exception {
		shadowOf(app).checkActivities(true);// starting an app that isn't there throws, as on a device
		CZCZL_TakePhotoActivity form = openForm();
		tapAdd(grid(form, R.id.gridview));
		assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The video add tile reports the missing camera the same way.
		tapAdd(grid(form, R.id.video_gridview));
		assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
		// Neither tap started an activity.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/** Records through the dialog: first press starts, second stops; the recorder's part writes the sound. */
	private static void record(CZCZL_TakePhotoActivity form) throws Exception {
		tapAdd(grid(form, R.id.voice_gridview));
		Dialog recorder = ShadowDialog.getLatestDialog();
		View button = recorder.findViewById(R.id.button_record);
		button.performClick();
		assertEquals("录音开始", ShadowToast.getTextOfLatestToast());
		// The first press created the .mp3 in the work folder's voice subfolder; the test fills it
		// as a recorder would.
		File[] made = new File(GVariable.workPath + "voice/").listFiles((d, n) -> n.endsWith(".mp3"));
		Files.write(made[0].toPath(), new byte[4000]);
		button.performClick();
		// The second press stops recording and closes the dialog.
		assertFalse(recorder.isShowing());
	}

	@Test
	public void voiceIsRecordedPlayedAndDeleted() throws Exception {
		CZCZL_TakePhotoActivity form = openForm();
		GridView voices = grid(form, R.id.voice_gridview);
		record(form);
		assertEquals(2, voices.getCount());
		String voice = path(voices, 0);
		View cell = voices.getAdapter().getView(0, null, voices);
		// The tile's label is the file name without .mp3.
		assertEquals(new File(voice).getName().replace(".mp3", ""),
				((TextView) cell.findViewById(R.id.record_time)).getText().toString());

		// Playback goes to another app through ACTION_VIEW with type audio/mp3.
		voices.performItemClick(null, 0, 0);
		Intent play = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/mp3", play.getType());

		delete(voices, 0);
		assertEquals(1, voices.getCount());
		assertFalse(new File(voice).exists());
	}

	@Test
	public void recordingThatFailsToStartAddsNothing() throws Exception {
		CZCZL_TakePhotoActivity form = openForm();
		new File(GVariable.workPath).mkdirs();
		// A plain file named voice sits where the folder should be.
		assertTrue(new File(GVariable.workPath + "voice").createNewFile());// no folder can be made there
		tapAdd(grid(form, R.id.voice_gridview));
		Dialog recorder = ShadowDialog.getLatestDialog();
		recorder.findViewById(R.id.button_record).performClick();
		// Nothing records, so the dialog closes at once.
		assertFalse(recorder.isShowing());
		// Only the add tile is left.
		assertEquals(1, grid(form, R.id.voice_gridview).getCount());
	}

	/** The camera app's part for a video, with a frame for the thumbnail. */
	private static void shootVideo(CZCZL_TakePhotoActivity form) throws Exception {
		installApp(MediaStore.ACTION_VIDEO_CAPTURE);
		tapAdd(grid(form, R.id.video_gridview));
		// peek leaves the intent for capture to take. Its output name locates the video so the
		// metadata exists before the form reads it.
		Uri out = shadowOf(form).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String video = GVariable.workPath + "video/" + out.getLastPathSegment();
		// Width, height and a 1000 ms duration describe the clip.
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Frames at -1, 0 and 500000 microseconds, which is half of 1000 ms, let a thumbnail
		// request at any of these times find a frame.
		for (long t : new long[] {-1, 0, 500000})
			ShadowMediaMetadataRetriever.addFrame(video, t, frame);
		capture(form, MediaStore.ACTION_VIDEO_CAPTURE, new byte[5000]);
		// Thumbnail making finishes within one second of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void videoIsShotPlayedAndDeleted() throws Exception {
		CZCZL_TakePhotoActivity form = openForm();
		GridView videos = grid(form, R.id.video_gridview);
		shootVideo(form);
		assertEquals(2, videos.getCount());
		String video = path(videos, 0);
		// The thumbnail sits beside the video, with .jpg in place of .mp4.
		File thumb = new File(video.replace(".mp4", ".jpg"));
		assertTrue(thumb.length() > 0);

		videos.performItemClick(null, 0, 0);
		Intent play = shadowOf(form).getNextStartedActivity();
		assertEquals("video/mp4", play.getType());

		delete(videos, 0);
		assertEquals(1, videos.getCount());
		assertFalse(new File(video).exists());
		// Deleting removes the video and its thumbnail.
		assertFalse(thumb.exists());

		// A video with no frame to show is listed with the placeholder, and so are the others.
		Files.write(new File(GVariable.workPath + "video/broken.mp4").toPath(), new byte[100]);
		shootVideo(form);
		// Three tiles: the broken video, the new one and the add tile.
		assertEquals(3, videos.getCount());

		// In survey mode the video's note goes into the survey folder with it.
		String survey = GVariable.diaoyanPath + "2501011200/";
		form = Robolectric.buildActivity(CZCZL_TakePhotoActivity.class, new Intent().putExtra("isdiaoyan", true)
				.putExtra("diaohuiPath", survey).putExtra("proName", survey)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shootVideo(form);
		assertEquals(1, new File(survey, "video").list((d, n) -> n.endsWith(".txt")).length);
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Asks the server a new-style service, as the app's screens do; returns the inner reply. */
	public static JSONObject call(StandInServer server, String service, JSONObject data) throws Exception {
		// Posts an envelope of a token plus data as a JSON string to /services/api/<service>. The
		// reply's data field is itself JSON text, so it is parsed twice.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.address() + "/services/api/" + service).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(new JSONObject().put("token", "").put("data", data.toString()).toString().getBytes("UTF-8"));
		return new JSONObject(new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("data"));
	}

	@Test
	public void submittedSurveyIsUploadedToTheServer() throws Exception {
		boolean asked = false;
		// Drains every started service intent to confirm that the Application asked for
		// UpLoadService, then creates the service so it can take the submitted survey.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			asked |= i.getComponent().getClassName().equals(UpLoadService.class.getName());
		assertTrue(asked);
		Robolectric.buildService(UpLoadService.class).create();
		// Wi-Fi only on a Wi-Fi network lets the upload start at once.
		PreferenceUtils.setBoolean(app, "KEY_only_wifi", true);
		network(ConnectivityManager.TYPE_WIFI);

		installApp(MediaStore.ACTION_IMAGE_CAPTURE);
		CZCZL_TakePhotoActivity form = openForm();
		((EditText) form.findViewById(R.id.et_cunzhenminchen)).setText("龙井村");
		tapAdd(grid(form, R.id.gridview));
		capture(form, MediaStore.ACTION_IMAGE_CAPTURE, jpeg());
		AlertDialog describe = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) describe.findViewById(R.id.tv_input_x)).setText("村口");
		describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		record(form);
		shootVideo(form);

		// Submit moves the work files into a new folder under diaoyanPath with a mark.dat, and the
		// toast says the upload runs in the background.
		form.findViewById(R.id.button_ok).performClick();
		TestSupport.waitFor(() -> "提交成功，数据已在后台自动上传.".equals(ShadowToast.getTextOfLatestToast()));
		File[] surveys = new File(GVariable.diaoyanPath).listFiles();
		assertEquals(1, surveys.length);
		String[] mark = read(new File(surveys[0], "mark.dat")).split(",", -1);
		// A limit of -1 keeps trailing empty fields, so there are still 8 fields when the last
		// ones are blank.
		assertEquals(8, mark.length);
		assertEquals("龙井村", mark[0]);
		assertEquals("7", mark[6]);
		assertEquals(2, new File(surveys[0], "photo").list().length);// the file and its note
		assertEquals(2, new File(surveys[0], "voice").list().length);
		assertEquals(3, new File(surveys[0], "video").list().length);// and its thumbnail
		// No media is left in the work folder after submit.
		assertEquals(0, FileUtil.getFolderMediaFiles(GVariable.workPath).size() + new File(GVariable.workPath, "photo").list().length);

		// The upload is done once no commit folder remains.
		TestSupport.waitFor(() -> FileUtil.getFolders(GVariable.commitPath).isEmpty());
		// The server lists one survey for user 7, carrying the town typed into the form.
		JSONArray list = call(server, "surveyList", new JSONObject().put("userId", 7)).getJSONArray("data");
		assertEquals(1, list.length());
		assertEquals("龙井村", list.getJSONObject(0).getString("fCzmc"));
		JSONObject files = call(server, "surveyDetail", new JSONObject().put("id", list.getJSONObject(0).get("id"))).getJSONObject("data");
		// One of each kind was captured, so each list has one entry.
		for (String kind : new String[] {"photo", "audio", "video"})
			assertEquals(kind, 1, files.getJSONArray(kind).length());
		JSONObject photo = files.getJSONArray("photo").getJSONObject(0);
		assertEquals("村口", photo.getString("fFjbz"));
		// The photo's record carries the tag as fFjbz and the longitude to six decimals.
		assertEquals("120.100000", photo.getString("fXzb"));
		// The downloaded photo has the same byte count as the local copy.
		HttpURLConnection get = (HttpURLConnection) new URL(photo.getString("url")).openConnection();
		assertEquals(Files.size(new File(surveys[0], "photo").listFiles((d, n) -> n.endsWith(".jpg"))[0].toPath()),
				get.getInputStream().readAllBytes().length);
	}

	@Test
	public void wifiOnlyOnMobileKeepsTheSurveyForLater() throws Exception {
		Robolectric.buildService(UpLoadService.class).create();
		PreferenceUtils.setBoolean(app, "KEY_only_wifi", true);
		// Wi-Fi only on a mobile network keeps the survey from being sent.
		network(ConnectivityManager.TYPE_MOBILE);
		CZCZL_TakePhotoActivity form = openForm();
		form.findViewById(R.id.button_ok).performClick();
		TestSupport.waitFor(() -> "当前网络为移动数据网络，数据已暂存本地，待Wifi接通后将自动后台提交.".equals(ShadowToast.getTextOfLatestToast()));
		// The survey waits as one folder in commitPath with its mark.dat.
		assertEquals(1, FileUtil.getFolders(GVariable.commitPath).size());
		assertTrue(new File(FileUtil.getFolders(GVariable.commitPath).get(0), "mark.dat").exists());
	}
}
