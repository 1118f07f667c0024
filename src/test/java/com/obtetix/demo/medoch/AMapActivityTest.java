package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obtetix.demo.TestSupport;
import com.selmero.zheng.medoch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Walking a plot when there is no plot to make, or the receiver gives no position. */
@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {

	@Before
	public void setUp() {
		// The parser's last position is cleared so no point from an earlier test is added.
		GPSDataParseuUtils.Latstr = "";
		GPSDataParseuUtils.Logstr = "";
		TestSupport.freshFolders();
	}

	/** What BloothDataService hands the parser when the receiver stands at lat, lon (NMEA ddmm.mmmm, dddmm.mmmm). */
	static void receiverAt(String lat, String lon) {
		// GGA with fix quality 1 and 9 satellites. "3015.0000" means 30 degrees 15.0000 minutes,
		// which is 30.25.
		GPSDataParseuUtils.parseGPSDataTolocat("$GPGGA,023000.00," + lat + ",N," + lon + ",E,1,09,0.9,12.5,M,0.0,M,,*5C\r\n");
	}

	/** The lines of the one file in the project's folder, as MakeBack writes it. */
	static List<String> pointFile(String projectId) throws Exception {
		// Exactly one Point- file is expected in the project's folder.
		File[] files = new File(GVariable.workPath + "/" + projectId).listFiles((d, n) -> n.startsWith("Point-"));
		assertEquals(1, files.length);
		return Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void withFewerThanThreePointsThereIsNoPlot() throws Exception {
		AMapActivity map = Robolectric.buildActivity(AMapActivity.class, new Intent().putExtra("project_id", "P2"))
				.setup().get();
		// Two points 0.05 minutes of latitude apart, one short of a plot.
		receiverAt("3015.0000", "12009.0000");
		map.findViewById(R.id.gis_mapcross).performClick();
		receiverAt("3015.0500", "12009.0000");
		map.findViewById(R.id.gis_mapcross).performClick();
		map.findViewById(R.id.makepolygon).performClick();
		// With too few points, makepolygon shows no toast at all.
		assertNull(ShadowToast.getLatestToast());
		map.findViewById(R.id.button_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// -1 for both area and distance marks that no plot was made.
		assertEquals(-1.0, shadowOf(map).getResultIntent().getDoubleExtra("plot_area", 0), 0);
		assertEquals(-1.0, shadowOf(map).getResultIntent().getDoubleExtra("plot_distance", 0), 0);
		// Both points are still written, one line each.
		assertEquals(2, pointFile("P2").size());
	}

	@Test
	public void receiverSentencesWithoutAPositionAddNoPoint() {
		AMapActivity map = Robolectric.buildActivity(AMapActivity.class, new Intent().putExtra("project_id", "P3"))
				.setup().get();
		// Each sentence must leave the parser with no position, so the cross click after it adds
		// no point.
		String[] sentences = { "$GPRMC,023000.00,A,3130.1234,N,08712.5678,E,0.0,0.0,010124,,,A*6C\r\n", // not GGA
				"$GPGGA,023000.00,3130.1234,N,08712.5678\r\n", // cut short
				"$GPGGA,023000.00,,,,,0,00,,,M,,M,,*66\r\n", // no fix yet: empty fields
				"$GPGGA,023000.00,31,N,087,E,1,09,0.9,12.5,M,0.0,M,,*5C\r\n" }; // fields too short
		for (String sentence : sentences) {
			GPSDataParseuUtils.parseGPSDataTolocat(sentence);
			map.findViewById(R.id.gis_mapcross).performClick();
		}
		// Pt_Arry is static, so this counts every point added through the class.
		assertEquals(0, AMapActivity.Pt_Arry.size());
	}
}
