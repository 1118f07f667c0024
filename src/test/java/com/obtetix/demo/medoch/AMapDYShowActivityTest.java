/*
 * Tests the survey map. Surveys are seeded on the local server, the map screen is built, and its
 * markers and marker listener are pulled out of the map library's objects by reflection. A tapped
 * marker must move the shown point and name and open that survey's details. When the map is opened
 * from a list row, it shows just that row's point.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.obtetix.demo.TestSupport;
import com.obtetix.demo.server.StandInServer;
import com.selmero.zheng.medoch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Survey map: markers from the server, a tapped marker's point and details, one point given by a row. */
@RunWith(RobolectricTestRunner.class)
public class AMapDYShowActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		GVariable.USER_ID = "7";
		GVariable.dyinfo_maplist = null;
		TestSupport.freshFolders();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Objects of type t held by the map library (markers, the marker listener): nothing is drawn or touched here. */
	static <T> List<T> held(Object o, Class<T> t, List<T> out, Set<Object> seen, int depth) throws Exception {
		// The identity set stops cycles and visits equal-but-distinct objects separately, and
		// depth 7 bounds the walk. A null or already-seen object ends the branch.
		if (o == null || depth > 7 || !seen.add(o)) return out;
		if (t.isInstance(o)) out.add(t.cast(o));
		// A map is searched by its values only, and a collection is copied with toArray before its
		// elements are walked.
		if (o instanceof Map) o = ((Map<?, ?>) o).values();
		if (o instanceof Collection) {
			for (Object e : ((Collection<?>) o).toArray()) held(e, t, out, seen, depth + 1);
		} else if (o.getClass().getName().startsWith("com.a")) {
			// Only classes whose names start with com.a are opened, climbing superclasses while
			// the prefix holds; static and primitive fields are skipped.
			for (Class<?> c = o.getClass(); c.getName().startsWith("com.a"); c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
						f.setAccessible(true);
						held(f.get(o), t, out, seen, depth + 1);
					}
		}
		return out;
	}

	static <T> List<T> held(AMapDYShowActivity a, Class<T> t) throws Exception {
		AMap map = ((MapView) a.findViewById(R.id.amapView)).getMap();
		// Starts from the AMap behind the screen's MapView, with an empty result list and a fresh
		// seen set.
		return held(map, t, new ArrayList<T>(), Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), 0);
	}

	private static String text(AMapDYShowActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void markersOfTheSurveysAndATappedOneShowsItsPointAndDetails() throws Exception {
		OpenDYListActivityTest.seed("城关镇", "113.264385", "23.129112");
		OpenDYListActivityTest.seed("无坐标", "", "");// no marker, and the ones after it still drawn
		OpenDYListActivityTest.seed("石牌村", "113.3", "23.1");
		AMapDYShowActivity a = Robolectric.buildActivity(AMapDYShowActivity.class).setup().get();
		// All three records arrive, including the one without coordinates.
		TestSupport.waitFor(() -> GVariable.dyinfo_maplist != null && GVariable.dyinfo_maplist.size() == 3);
		// The first point shown is the last seeded survey's. It differs from the seeded 113.3,
		// 23.1, so the screen shows a converted position rather than the stored one.
		assertEquals("调研坐标:113.305372,23.097355", text(a, R.id.mapgps));
		Marker first = null;
		int markers = 0;
		// Only markers carrying an object are counted. The object is the survey's index as a
		// string, so "0" is the first survey.
		for (Marker m : held(a, Marker.class)) {
			if (m.getObject() != null) markers++;
			if ("0".equals(m.getObject())) first = m;
		}
		assertEquals(2, markers);

		// The first listener found is called directly with the marker, as a tap would do, and the
		// point shown becomes the first survey's converted position.
		held(a, AMap.OnMarkerClickListener.class).get(0).onMarkerClick(first);
		assertEquals("调研坐标:113.269714,23.126439", text(a, R.id.mapgps));
		TestSupport.waitFor(() -> text(a, R.id.poiname).equals("调研位置:城关镇"));// the address lookup fails here
		a.findViewById(R.id.takephoto).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(CZCZL_TakeViewPhotoActivity.class.getName(), details.getComponent().getClassName());
		// The details intent names survey 1 and its folder under diaoyanPath.
		assertEquals("1", details.getStringExtra("id"));
		assertEquals(GVariable.diaoyanPath + "1/", details.getStringExtra("diaohuiPath"));

		a.findViewById(R.id.button_list).performClick();
		assertEquals(OpenDiaoYanProActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onePointFromARowIsShownWithAnEmptyListAndItsFolderHandedOn() throws Exception {
		OpenDYListActivityTest.seed("城关镇", "113.264385", "23.129112");
		OpenDYListActivity surveys = Robolectric.buildActivity(OpenDYListActivity.class).setup().get();
		ListView list = (ListView) surveys.findViewById(R.id.file_folder_listview);
		TestSupport.waitFor(() -> list.getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.folder_flag).performClick();
		// Set after the row is clicked but before the map is built, so only the row's point can
		// appear.
		GVariable.USER_ID = "8";// the map's own list from the server is empty
		AMapDYShowActivity a = Robolectric.buildActivity(AMapDYShowActivity.class, shadowOf(surveys).getNextStartedActivity()).setup().get();
		// When opened from a row, the map hides its list button.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.button_list).getVisibility());
		TestSupport.waitFor(() -> text(a, R.id.mapgps).equals("调研坐标:113.269714,23.126439"));
		TestSupport.waitFor(() -> text(a, R.id.poiname).equals("调研位置:城关镇"));
		a.findViewById(R.id.takephoto).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals("1", details.getStringExtra("id"));
		// Here the folder travels as proName, not as diaohuiPath as it does from a marker.
		assertEquals(GVariable.diaoyanPath + "1/", details.getStringExtra("proName"));
	}
}
