/*
 * Drives the geohazard inspection form through photo capture, video capture and the plot walk.
 * Camera Intents are answered by writing files where the form asked for them, and the plot comes
 * back from walkPlot. Each result must appear as a grid tile with a loaded thumbnail. The saved
 * record is then read back from the TextMark- file in the project folder and compared with the
 * twelve typed fields plus the plot's area and perimeter.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.demo.TestSupport;
import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** A geohazard inspection: photo and video from the camera app, the walked area, the record saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DizaiXunchaActivityTest {

	@Test
	public void photoVideoAndPlotFillTheRecordWhichIsSaved() throws Exception {
		// Empties the folders so that the project folder later holds just this record's TextMark-
		// file.
		TestSupport.freshFolders();
		AMapMainTest.installCamera();
		ActivityController<DizaiXunchaActivity> screen = Robolectric.buildActivity(DizaiXunchaActivity.class).setup();
		screen.get().findViewById(R.id.dizai_paizhao).performClick();
		Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		DizaiXunchaActivity form = screen.recreate().get(); // recreated by the system while the camera app is in front
		// The photo is delivered to the recreated form, so the pending capture has to survive
		// recreation.
		File photo = AMapMainTest.shoot(form, capture);

		form.findViewById(R.id.dizai_shipin).performClick();
		Intent record = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		// The form names the output file in EXTRA_OUTPUT, and the test writes the video there
		// itself.
		String video = ((Uri) record.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.write(new File(video).toPath(), new byte[5000]); // the recorder's part, with a frame to show
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		// Frames at times -1 and 0 let a thumbnail be drawn whether the app asks for any frame or
		// for the first one.
		for (long t : new long[] { -1, 0 })
			ShadowMediaMetadataRetriever.addFrame(video, t, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// The result Intent is empty because the file is already where the form asked for it.
		shadowOf(form).receiveResult(record, Activity.RESULT_OK, new Intent());

		form.findViewById(R.id.dizai_caidian).performClick();
		Intent back = NewProjectActivityTest.walkPlot(form);
		GridView grid = (GridView) form.findViewById(R.id.gridview);
		String[] shown = { photo.getPath(), video, back.getStringExtra("plot_img") };
		// Tile 0 is not one of the results, so the three sit at positions 1 to 3 in the order they
		// were taken.
		assertEquals(1 + shown.length, grid.getAdapter().getCount());
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], ((HashMap<?, ?>) grid.getAdapter().getItem(i + 1)).get("path"));
			ImageView thumb = (ImageView) grid.getAdapter().getView(i + 1, null, grid).findViewById(R.id.imageView);
			// Each thumbnail is polled until its image is set, since it is not checked at once.
			TestSupport.waitFor(() -> thumb.getDrawable() != null);
		}
		assertEquals(12, ((GridView) form.findViewById(R.id.dizai_GridView)).getAdapter().getCount());

		int[] fields = { R.id.xunchadanwei, R.id.xunchashijian, R.id.xuncharenyuan, R.id.fangzaizerendanwei,
				R.id.zaihaimingcheng, R.id.zaihaiguimo, R.id.weixieduixiang, R.id.weixianjibie, R.id.fuzerenxingming,
				R.id.fuzerendianhua, R.id.jiancerenxingming, R.id.jiancerendianhua };
		String expected = "";
		for (int i = 0; i < fields.length; i++) {
			((TextView) form.findViewById(fields[i])).setText("v" + i);
			// Builds "v0,v1,...,v11" and a newline, the first line the record must hold.
			expected += "v" + i + (i < fields.length - 1 ? "," : "\n");
		}
		form.findViewById(R.id.button_save).performClick();
		File[] saved = new File(GVariable.workPath + "/" + back.getStringExtra("project_id")).listFiles((d, n) -> n.startsWith("TextMark-"));
		// The second line gives the area in square metres and the perimeter in metres, written
		// from the doubles the plot screen returned.
		assertEquals(expected + "面积:" + back.getDoubleExtra("plot_area", 0) + "平方米,周长" + back.getDoubleExtra("plot_distance", 0) + "米",
				new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
	}
}
