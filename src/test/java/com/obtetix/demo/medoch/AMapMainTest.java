/*
 * Tests AMapMain and the screens it leads to, under Robolectric with native graphics so bitmaps
 * hold real pixels and can be written as JPEG. Helpers make a camera resolvable and play its part
 * by writing a random image to the capture target and answering OK. screenshotAndSave feeds the
 * map a screenshot and checks the saved result. The tests cover saving, timers stopping when map
 * screens close, the picked centre and its address lookup, and a photo session that is kept,
 * viewed and deleted.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.lb.util.FileUtil;
import com.obtetix.demo.TestSupport;
import com.obtetix.demo.bigphoto.ImageViewerActivity;
import com.selmero.zheng.medoch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** The plot map: the picked centre and its address, and photos taken from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapMainTest {

	@Before
	public void setUp() {
		// Empties the app's folder so photo counts and point files start from zero.
		TestSupport.freshFolders();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The media store's part: Android 11+ hands it a file:// capture target to scan; it answers the file's uri. */
	public static class MediaStoreStandIn extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers any call with the file uri of arg under EXTRA_STREAM; the other operations
		 * return null or 0, so nothing is stored.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Makes a camera app and a video recorder resolvable, as on a phone. */
	static void installCamera() {
		// Registers the provider under the media store's authority, then one resolve entry per
		// capture action, so both capture intents find an activity.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		for (String action : new String[] { MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "com.example.camera";
			info.activityInfo.name = "Camera";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
		}
	}

	/** Plays the camera app for the last capture the activity asked for: writes a photo where asked, answers OK. */
	static File shoot(Activity a) throws Exception {
		return shoot(a, shadowOf(a).getNextStartedActivityForResult().intent);
	}

	static File shoot(Activity a, Intent capture) throws Exception {
		// EXTRA_OUTPUT must be a file-scheme uri, since only its path is used to place the image.
		File out = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		Random random = new Random();
		// Random pixels give each shot different content, so two photos of one session are not
		// byte-identical.
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				bitmap.setPixel(x, y, random.nextInt());
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		// Delivers the capture intent's result to the activity as the camera answering OK would.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
		return out;
	}

	/** The map engine's screenshot, then save: image and point file kept in the screen's project and returned. */
	static Intent screenshotAndSave(Activity map) throws Exception {
		((AMap.OnMapScreenShotListener) map).onMapScreenShot(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		assertEquals("截屏成功", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.button_save).performClick();
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent back = shadowOf(map).getResultIntent();
		File image = new File(back.getStringExtra("plot_img"));
		assertTrue(image.isFile());
		// The image's folder name is the project id, and pointFile asserts that exactly one Point-
		// file lies there.
		AMapActivityTest.pointFile(image.getParentFile().getName());
		return back;
	}

	@Test
	public void savedFromTheMenuKeepsTheMapAndTimersStopWithEveryMapScreen() throws Exception {
		// AMapMain is opened with no extras, as from the menu, and must still save its screenshot
		// and point file.
		screenshotAndSave(Robolectric.buildActivity(AMapMain.class).setup().get());

		List<TextView> heads = new ArrayList<TextView>();
		for (Class<? extends Activity> screen : Arrays.asList(AMapMain.class, AMapActivity.class, MapPickView.class,
				YCCL_AMapPaiZhaoActivity.class, CZCZL_AMapDiaoYanActivity.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			heads.add((TextView) c.get().findViewById(R.id.headinfo));
			// Each screen runs its whole lifecycle through destroy before the next is built, but
			// its head view is kept.
			c.pause().stop().destroy();
		}
		for (TextView head : heads)
			head.setText("");
		// After the heads are blanked, 1.5 s of real time plus a looper idle gives any timer still
		// running the chance to post an update; all heads must stay empty.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		for (TextView head : heads)
			assertEquals("", head.getText().toString());
	}

	@Test
	public void movingTheMapShowsTheCentreAndItsAddress() {
		AMapMain map = Robolectric.buildActivity(AMapMain.class).setup().get();
		map.onCameraChangeFinish(new CameraPosition(new LatLng(30.25, 120.15), 17, 0, 0));
		// Longitude comes first, with six decimals each, so LatLng(30.25, 120.15) shows as
		// 120.150000,30.250000.
		assertEquals("选点坐标:120.150000,30.250000", text(map, R.id.mapgps));
		// the lookup fails as it does without a network: the search answers null
		map.onRegeocodeSearched(null, 1802);
		RegeocodeAddress address = new RegeocodeAddress();
		address.setFormatAddress("浙江省杭州市西湖区灵隐路");
		AoiItem aoi = new AoiItem();
		aoi.setName("灵隐寺");
		address.setAois(Arrays.asList(aoi));
		// Code 1000 with an AOI sends the AOI name to poiname and the formatted address to
		// addressname.
		map.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
		assertEquals("选点位置:灵隐寺", text(map, R.id.poiname));
		assertEquals("地址:浙江省杭州市西湖区灵隐路", text(map, R.id.addressname));
	}

	@Test
	public void everyShotOfASessionIsKeptThenViewedAndDeleted() throws Exception {
		installCamera();
		AMapMain map = Robolectric.buildActivity(AMapMain.class).setup().get();
		map.findViewById(R.id.takephoto).performClick();
		Intent start = shadowOf(map).getNextStartedActivity();
		TakePhotoActivity photos = Robolectric.buildActivity(TakePhotoActivity.class, start).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.gridview);
		// Position 0 starts the first capture; after one shot, the next capture is at position 1.
		grid.performItemClick(null, 0, 0);
		shoot(photos);
		grid.performItemClick(null, 1, 1);
		shoot(photos);
		// Two photos plus one more cell make three.
		assertEquals(3, grid.getAdapter().getCount());
		photos.findViewById(R.id.button_ok).performClick();
		// Pressing OK leads to the shots being stored in photoPath, which the test awaits until
		// exactly two files are there.
		TestSupport.waitFor(() -> FileUtil.getFilesArray(GVariable.photoPath).stream().filter(f -> f.isFile()).count() == 2);

		// Reopened with the same intent, the grid still has three cells, so the session's shots
		// were kept.
		photos = Robolectric.buildActivity(TakePhotoActivity.class, start).setup().get();
		grid = (GridView) photos.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent view = shadowOf(photos).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), view.getComponent().getClassName());
		File first = new File(view.getStringArrayListExtra("image_urls").get(0));
		assertTrue(first.exists());
		// A long press shows each cell's delete button once the looper runs; pressing it removes
		// the file and one cell.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View delete = grid.getChildAt(0).findViewById(R.id.delect_button);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertFalse(first.exists());
		assertEquals(2, grid.getAdapter().getCount());
	}
}
