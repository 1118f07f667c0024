/*
 * Exercises the field map with a simulated GPS fix and an orientation sensor. It then walks a plot
 * with the receiver, takes a photo through TakePhotoActivity and fills the work notebook. Helpers
 * come from the plot map tests, so the same corners give the same area and perimeter. The sensor,
 * the location provider and GPSDataService are set up before MapPickView is built, so the map
 * finds them when it starts.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.lb.util.FileUtil;
import com.obtetix.demo.TestSupport;
import com.obtetix.demo.njvoice.GPSDataService;
import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The field map: position and attitude, a walked plot, photos, and the notebook kept between visits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPickViewTest {

	/**
	 * Collects the window's focusable EditTexts in the order getFocusables returns them. That
	 * order is what pairs each notebook field between saving and reopening.
	 */
	static List<EditText> boxes(Activity a) {
		List<EditText> out = new ArrayList<EditText>();
		for (View v : a.getWindow().getDecorView().getFocusables(View.FOCUS_DOWN))
			if (v instanceof EditText)
				out.add((EditText) v);
		return out;
	}

	@Test
	public void fieldMapWalksAPlotTakesPhotosAndKeepsNotes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(GPSDataService.class).create();
		MapPickView map = Robolectric.buildActivity(MapPickView.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.15);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 95f, -12f, 3f }).build());
		// The orientation values 95, -12 and 3 come out as whole numbers.
		TestSupport.waitFor(() -> NewProjectActivityTest.text(map, R.id.headinfo).equals("方向角：95,俯仰角：-12,翻滚角：3"));
		// Longitude comes first, with six decimals.
		assertEquals("120.150000,30.250000", NewProjectActivityTest.text(map, R.id.posinfo));

		// add point and close, as on the plot map
		String[][] corners = { { "3015.0000", "12009.0000" }, { "3015.0500", "12009.0000" }, { "3015.0500", "12009.0600" } };
		// Degrees and minutes: 3015.0500 is 0.05 minutes north of 30.25°, about 92 m. 12009.0600
		// is 0.06 minutes east of 120.15°, about 96 m at this latitude.
		for (String[] corner : corners) {
			AMapActivityTest.receiverAt(corner[0], corner[1]);
			map.findViewById(R.id.gis_mapcross).performClick();
		}
		assertEquals(3, MapPickView.Pt_Arry.size());
		map.findViewById(R.id.makepolygon).performClick();
		// A right triangle of about 92.4 m by 96.2 m gives 92.4 × 96.2 / 2 ≈ 4444 m² and 92.4 +
		// 96.2 + 133.4 ≈ 322 m, hence the 44xx and 32x patterns.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("面积:44\\d\\d,周长：32\\d"));

		// photos, through the same photo screen as the plot map's
		TestSupport.freshFolders();
		AMapMainTest.installCamera();
		map.findViewById(R.id.takephoto).performClick();
		TakePhotoActivity photos = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		((GridView) photos.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The first tile of the photo grid started the camera, and shoot answers it.
		AMapMainTest.shoot(photos);
		photos.findViewById(R.id.button_ok).performClick();
		// The folder is polled until the photo file appears, since it is not checked at once.
		TestSupport.waitFor(() -> FileUtil.getFilesArray(GVariable.photoPath).stream().filter(f -> f.isFile()).count() == 1);

		// the notebook: saved fields come back when it is opened again
		map.findViewById(R.id.notebook).performClick();
		Intent open = shadowOf(map).getNextStartedActivity();
		WorkNotesActivity notes = Robolectric.buildActivity(WorkNotesActivity.class, open).setup().get();
		List<EditText> boxes = boxes(notes);
		// The notebook has 24 text fields, and each gets its own value.
		assertEquals(24, boxes.size());
		for (int i = 0; i < boxes.size(); i++)
			boxes.get(i).setText("n" + i);
		notes.findViewById(R.id.button_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Reopened with the same Intent, every field shows the text saved in it.
		boxes = boxes(Robolectric.buildActivity(WorkNotesActivity.class, open).setup().get());
		for (int i = 0; i < boxes.size(); i++)
			assertEquals("n" + i, boxes.get(i).getText().toString());

		// saved: the walked plot, its image and its points come back
		Intent back = AMapMainTest.screenshotAndSave(map);
		// Within 50 of the triangle's 4444 m².
		assertEquals(4450, back.getDoubleExtra("plot_area", 0), 50);
		// The plot image sits in the project folder, whose name finds the point file with the
		// three corners.
		assertEquals(3, AMapActivityTest.pointFile(new File(back.getStringExtra("plot_img")).getParentFile().getName()).size());
	}
}
