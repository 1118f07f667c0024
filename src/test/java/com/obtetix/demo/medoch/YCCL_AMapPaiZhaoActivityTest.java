/*
 * Walks one retail point from a map pick through its photo form and back: stopping the camera sets
 * the picked point, a reverse-geocode result supplies the address, and the take-photo button opens
 * YCCL_TakePhotoActivity with those values filled in. Two shots are saved to GVariable.photoPath.
 * Reopening the form with the same intent reloads them from disk, so a photo can be viewed and
 * deleted.
 */
package com.obtetix.demo.medoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.lb.util.FileUtil;
import com.obtetix.demo.TestSupport;
import com.selmero.zheng.medoch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** A tobacco retail point: pick it on the map, the form filled from it, its photos kept, viewed and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YCCL_AMapPaiZhaoActivityTest {

	@Test
	public void pickedPointFillsTheFormAndEveryShotIsKept() throws Exception {
		// Empties the work folders so the count of files in photoPath starts at zero and the wait
		// after saving sees only this test's shots.
		TestSupport.freshFolders();
		AMapMainTest.installCamera();
		YCCL_AMapPaiZhaoActivity map = Robolectric.buildActivity(YCCL_AMapPaiZhaoActivity.class).setup().get();
		// The shown longitude starts with 120.14 rather than the map's 120.15, so the label holds
		// a converted coordinate, not the camera target as given.
		map.onCameraChangeFinish(new CameraPosition(new LatLng(30.25, 120.15), 17, 0, 0));
		assertTrue(NewProjectActivityTest.text(map, R.id.mapgps).startsWith("选点坐标:120.14"));
		// Province, city and district are set one by one because the form's region field is built
		// from them; the format address feeds only the address label.
		RegeocodeAddress address = new RegeocodeAddress();
		address.setProvince("浙江省");
		address.setCity("杭州市");
		address.setDistrict("西湖区");
		address.setFormatAddress("浙江省杭州市西湖区灵隐路");
		map.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
		assertEquals("地址:浙江省杭州市西湖区灵隐路", NewProjectActivityTest.text(map, R.id.addressname));

		map.findViewById(R.id.takephoto).performClick();
		// The intent is kept so the same form can be opened again later with identical extras.
		Intent start = shadowOf(map).getNextStartedActivity();
		YCCL_TakePhotoActivity form = Robolectric.buildActivity(YCCL_TakePhotoActivity.class, start).setup().get();
		// The region is province, city and district joined with no separator; the street part of
		// the format address is not used.
		assertEquals("浙江省杭州市西湖区", NewProjectActivityTest.text(form, R.id.et_xingzhengquhua));
		assertEquals("admin", NewProjectActivityTest.text(form, R.id.et_caijirenyuan));
		GridView grid = (GridView) form.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		AMapMainTest.shoot(form);
		grid.performItemClick(null, 1, 1);
		AMapMainTest.shoot(form);
		form.findViewById(R.id.button_ok).performClick();
		// Saving finishes off the main thread, so this polls until exactly two regular files
		// exist; the filter stops any subfolder from being counted.
		TestSupport.waitFor(() -> FileUtil.getFilesArray(GVariable.photoPath).stream().filter(f -> f.isFile()).count() == 2);

		form = Robolectric.buildActivity(YCCL_TakePhotoActivity.class, start).setup().get();
		grid = (GridView) form.findViewById(R.id.gridview);
		// Three cells means the two saved photos plus one more cell, so deleting one photo should
		// leave two.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		File first = new File(shadowOf(form).getNextStartedActivity().getStringArrayListExtra("image_urls").get(0));
		assertTrue(first.exists());
		// The listener is called directly, and the looper is idled so the delete button's new
		// visibility is applied before it is read.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View delete = grid.getChildAt(0).findViewById(R.id.delect_button);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertFalse(first.exists());
		// The count drops from 3 to 2, which shows the grid follows the deletion as well as the
		// file.
		assertEquals(2, grid.getAdapter().getCount());
		AMapMainTest.screenshotAndSave(map);
	}
}
