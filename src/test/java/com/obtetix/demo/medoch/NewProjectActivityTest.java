/*
 * Walks a plot through AMapActivity for NewProjectActivity and checks what comes back: area,
 * perimeter, plot time, a twelve-cell point table, the plot image and the saved record. walkPlot
 * is shared with other screens' tests. The caller must have just started the map for a result,
 * since walkPlot takes that pending request, answers it and delivers the result back to the
 * caller.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.obtetix.demo.TestSupport;
import com.selmero.zheng.medoch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** A new plot record: walk the plot on the map, get its area, perimeter and points back, save the record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewProjectActivityTest {

	@Before
	public void setUp() {
		// Emptied so the project folder holds only this test's TextMark- file and point file.
		TestSupport.freshFolders();
	}

	/** Walks a right triangle of about 92 m by 96 m with the receiver and closes it; returns the map's result. */
	static Intent walkPlot(Activity caller) throws Exception {
		// Takes the request the caller just made with startActivityForResult; with none pending
		// the result is null and reading intent throws.
		Intent ask = shadowOf(caller).getNextStartedActivityForResult().intent;
		AMapActivity map = Robolectric.buildActivity(AMapActivity.class, ask).setup().get();
		String[][] corners = { { "3015.0000", "12009.0000" }, { "3015.0500", "12009.0000" }, { "3015.0500", "12009.0600" } };
		for (String[] corner : corners) {
			AMapActivityTest.receiverAt(corner[0], corner[1]);
			map.findViewById(R.id.gis_mapcross).performClick();
		}
		// Closing the polygon reports the area and perimeter in a toast, which is read before
		// saving.
		map.findViewById(R.id.makepolygon).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		map.onMapScreenShot(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)); // the map engine's screenshot
		map.findViewById(R.id.button_save).performClick();
		assertTrue(map.isFinishing());
		Intent back = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		double area = back.getDoubleExtra("plot_area", 0);
		// The legs are about 92.4 m and 96.2 m. The area is 92.4 × 96.2 / 2 ≈ 4444 m² within 50,
		// and the perimeter is 92.4 + 96.2 + 133.4 = 322 m within 3, with 133.4 as the hypotenuse.
		assertEquals(92.4 * 96.2 / 2, area, 50);
		assertEquals(92.4 + 96.2 + 133.4, back.getDoubleExtra("plot_distance", 0), 3);
		// The toast rounds both values, so an area of 4444.4 shows as 4444.
		assertEquals("面积:" + Math.round(area) + ",周长：" + Math.round(back.getDoubleExtra("plot_distance", 0)), toast);
		// The first line of the point file under the project id is the first corner as
		// latitude,longitude.
		List<String> points = AMapActivityTest.pointFile(ask.getStringExtra("project_id"));
		LatLng first = AMapActivity.Pt_Arry.get(0);
		assertEquals(first.latitude + "," + first.longitude, points.get(0));
		assertEquals(3, points.size());
		// Delivers the result to the caller's onActivityResult, as the system would after the map
		// finishes.
		shadowOf(caller).receiveResult(ask, Activity.RESULT_OK, back);
		return back;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aWalkedPlotFillsTheRecordWhichIsSaved() throws Exception {
		NewProjectActivity form = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
		form.findViewById(R.id.add_edit).performClick();
		Intent back = walkPlot(form);
		// Area and perimeter show as the plain double text with their units appended.
		assertEquals(back.getDoubleExtra("plot_area", 0) + "平方米", text(form, R.id.area));
		assertEquals(back.getDoubleExtra("plot_distance", 0) + "米", text(form, R.id.length));
		assertEquals(back.getStringExtra("plot_maketime"), text(form, R.id.PlotTime));
		GridView table = (GridView) form.findViewById(R.id.main_GridView);
		assertEquals(12, table.getAdapter().getCount());
		// Cell 10 holds the third point's longitude.
		assertEquals(String.valueOf(AMapActivity.Pt_Arry.get(2).longitude),
				((TextView) table.getAdapter().getView(10, null, table)).getText());
		// Runs pending work on the main looper so the grid has laid out its children before they
		// are measured.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, table.getChildCount());// every point row is drawn, in full
		// Each cell's bottom must lie inside the grid's padded height, so no row is clipped.
		for (int i = 0; i < 12; i++)
			assertTrue("cell " + i + " is cut off", table.getChildAt(i).getBottom() <= table.getHeight() - table.getPaddingBottom());

		form.findViewById(R.id.screen_shot).performClick();
		Intent view = shadowOf(form).getNextStartedActivity();
		// The screenshot button opens the plot image the map saved.
		assertEquals(back.getStringExtra("plot_img"), view.getStringExtra("picName"));
		PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, view).setup().get();
		assertNotNull(((ImageView) photo.findViewById(R.id.large_image)).getDrawable());

		((TextView) form.findViewById(R.id.zongdi_id)).setText("ZD01");
		((TextView) form.findViewById(R.id.quanliren)).setText("张三");
		((TextView) form.findViewById(R.id.diji_id)).setText("DJ7");
		((TextView) form.findViewById(R.id.dilei_id)).setText("耕地");
		// The record is the four typed fields and the plot time on one line, followed by a line
		// with the area and perimeter as the form shows them.
		form.findViewById(R.id.button_save).performClick();
		File[] saved = new File(GVariable.workPath + "/" + back.getStringExtra("project_id")).listFiles((d, n) -> n.startsWith("TextMark-"));
		assertEquals("ZD01,张三,DJ7,耕地," + text(form, R.id.PlotTime) + "\n面积:" + text(form, R.id.area) + ",周长" + text(form, R.id.length),
				new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
	}
}
