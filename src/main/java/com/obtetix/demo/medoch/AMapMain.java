/*
 * Drives a map screen for marking a plot: it shows the device position, its attitude and the GPS
 * status, and it reverse-geocodes the point under the map centre. It can also collect converted
 * GPS points into a polygon, measure the polygon's geodesic area and perimeter, and save a
 * screenshot of it. Position updates arrive by broadcast and move the camera once, on the first
 * valid fix, while a one-second timer copies the shared attitude values into the header and the
 * marker rotation. Points build up in the static Pt_Arry, which onCreate resets. makePtToPolygon
 * measures them and requests a screenshot, whose callback writes plotmap.png and sets
 * screenshot_path. On save, MakeBack logs the points and returns the path, area, perimeter and
 * time to the caller.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Latlon;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AMapMain extends Activity implements View.OnClickListener,
		AMap.OnMapScreenShotListener, AMap.OnCameraChangeListener,
		GeocodeSearch.OnGeocodeSearchListener {

	private static final String TAG = "MapPickView";
	private MapView mMapView;
	private AMap aMap;

	private TextView txt_posinfo, headinfo, mapgps, addressname, poiname,
			state_text_gps, location_type;
	private ImageView takephoto, notebook;

	private String project_id;
	/**
	 * Both stay -1 until makePtToPolygon measures at least three points, so the caller receives -1
	 * when no polygon was measured.
	 */
	private double plot_distance = -1;
	private double plot_area = -1;
	/**
	 * Empty until a screenshot file is written, and reset to empty if the file cannot be opened,
	 * so in both cases MakeBack returns an empty plot_img.
	 */
	private String screenshot_path = "";
	GeocodeSearch geocoderSearch;

	/**
	 * Static and public, so the list outlives this instance and can be reached from elsewhere;
	 * onCreate replaces it with a new empty list, which drops points from an earlier screen.
	 */
	public static List<LatLng> Pt_Arry = null;

	private Marker mPosMarker = null;
	private Circle mCircle = null;
	/**
	 * Guards the one-time camera jump to the first valid broadcast fix.
	 */
	private Boolean isFirstLocate = true;
	public static String ACTION_REFRESH_GPS = "action.refresh.gps";

	/**
	 * Handles the three actions listed by gpsIntervalIntentFilter; it is registered in onCreate
	 * and unregistered in onDestroy, and it runs on the main thread, so it updates views directly.
	 */
	private final BroadcastReceiver gpsRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			try {
				if (ACTION_REFRESH_GPS.equals(action)) {
					// Missing extras default to -1, so the positive check below rejects them.
					double lat = intent.getDoubleExtra("lat", -1);
					double log = intent.getDoubleExtra("log", -1);
					intent.getDoubleExtra("lat_amap", -1);
					intent.getDoubleExtra("log_amap", -1);
					intent.getDoubleExtra("altitude", 0);
					// Only a positive latitude and longitude count as a fix; otherwise the text
					// and camera stay unchanged, though the status is still refreshed.
					if (lat > 0 && log > 0) {
						// Shown as longitude,latitude, the reverse of the LatLng order used for
						// the camera.
						String gpscoord = GVariable.decimalFormat.format(log)
								+ "," + GVariable.decimalFormat.format(lat);
						txt_posinfo.setText("定位坐标:" + gpscoord);
						if (isFirstLocate == true) {
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
									new LatLng(lat, log), 17));
							isFirstLocate = false;
						}
					}
					setGPSState();
				} else if ("com.wydc.action.gps.error".equals(action)) {
					setGPSState();
				} else if ("com.wydc.action.gps.normal".equals(action)) {
					setGPSState();
				}
			} catch (Exception e) {
				HLog.toast(getApplicationContext(), "GPS接收错误");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amapmain);
		// True while this screen exists; onDestroy clears it.
		GVariable.gpsOpen = true;
		// The caller's project; opened from the main menu, which sends none, the screen starts its
		// own, named by the time as NewProjectActivity names one.
		project_id = getIntent().hasExtra("project_id") ? getIntent().getStringExtra("project_id")
				: GVariable.timeFormat.format(new Date());

		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		TextView button_save = (TextView) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		txt_posinfo = (TextView) findViewById(R.id.posinfo);
		state_text_gps = (TextView) findViewById(R.id.state_text_gps);
		location_type = (TextView) findViewById(R.id.location_type);
		headinfo = (TextView) findViewById(R.id.headinfo);

		poiname = (TextView) findViewById(R.id.poiname);
		addressname = (TextView) findViewById(R.id.addressname);
		mapgps = (TextView) findViewById(R.id.mapgps);
		takephoto = (ImageView) findViewById(R.id.takephoto);
		takephoto.setOnClickListener(this);
		notebook = (ImageView) findViewById(R.id.notebook);
		notebook.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.amapView); // 获取地图控件引用
		mMapView.onCreate(savedInstanceState); // 此方法必须重写
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// Shows the location dot and rotates it with the device but does not move the camera, so
		// the first-fix jump in the receiver is what brings the position into view.
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
		myLocationStyle.interval(1000);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
		aMap.getUiSettings().setCompassEnabled(true); // 显示指南针
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.showIndoorMap(true);
		// Each camera settle triggers the reverse geocoding in onCameraChangeFinish.
		aMap.setOnCameraChangeListener(this);

		registerReceiver(gpsRefreshReceiver, gpsIntervalIntentFilter());
		Pt_Arry = new ArrayList<LatLng>();
		// Cancelled in onDestroy.
		timer = new Timer();
		// First run after one second, then once every second.
		timer.schedule(titask, 1000, 1000);
	}

	private Timer timer;

	/**
	 * The timer runs on its own thread, so view updates are posted to the UI thread.
	 */
	TimerTask titask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					String attitudeText = "方向角：" + GVariable.aziMuth + ",俯仰角："
							+ GVariable.pitch + ",翻滚角：" + GVariable.roll;
					headinfo.setText(attitudeText);
					if (mPosMarker != null) {
						// The heading is negated before it is applied, so an azimuth of 90 sets an
						// angle of -90; the marker exists only after UpdateNaviPosition_no has
						// run.
						mPosMarker.setRotateAngle(-GVariable.aziMuth);
					}
				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver and the timer are stopped before the map is destroyed, so neither of them
		// touches views afterwards.
		unregisterReceiver(gpsRefreshReceiver);
		timer.cancel();
		GVariable.gpsOpen = false;
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_save:
			// The result extras are set before finish so that the caller receives them.
			MakeBack();
			finish();
			break;
		case R.id.takephoto:
			mapPaiZhao();
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照
	 */
	private void mapPaiZhao() {
		Intent intent = new Intent(this, TakePhotoActivity.class);
		// 新增和修改时的唯一值
		String tuBanId = "photo_" + new Date().getTime();
		// 传递地块图班ID参数
		intent.putExtra("id", tuBanId);
		// 传递创建文件夹路径参数
		intent.putExtra("proName", GVariable.photoPath);
		// 传递调查路径参数
		intent.putExtra("diaohuiPath", GVariable.photoPath);
		startActivityForResult(intent, 1005);
	}

	private static IntentFilter gpsIntervalIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REFRESH_GPS);
		intentFilter.addAction("com.wydc.action.gps.error");
		intentFilter.addAction("com.wydc.action.gps.normal");
		return intentFilter;
	}

	/**
	 * Turns the shared location-type and GPS-state codes into text. A type of 0 means failure, and
	 * any type not listed shows as network location. A gpsState outside -1..1 leaves the previous
	 * text in place.
	 */
	private void setGPSState() {
		if (GVariable.locationType == 0) {
			location_type.setText("定位失败");
		} else if (GVariable.locationType == AMapLocation.LOCATION_TYPE_GPS) {
			location_type.setText("GPS定位：" + GVariable.gpsSolution);
		} else if (GVariable.locationType == AMapLocation.LOCATION_TYPE_SAME_REQ) {
			location_type.setText("前次定位");
		} else if (GVariable.locationType == AMapLocation.LOCATION_TYPE_FIX_CACHE) {
			location_type.setText("缓存定位");
		} else if (GVariable.locationType == AMapLocation.LOCATION_TYPE_WIFI) {
			location_type.setText("Wifi定位");
		} else if (GVariable.locationType == AMapLocation.LOCATION_TYPE_CELL) {
			location_type.setText("基站定位");
		} else if (GVariable.locationType == AMapLocation.LOCATION_TYPE_OFFLINE) {
			location_type.setText("离线定位");
		} else {
			location_type.setText("网络定位");
		}
		if (GVariable.gpsState == -1) {
			state_text_gps.setText("GPS状态未知");
		} else if (GVariable.gpsState == 0) {
			state_text_gps.setText("GPS信号弱");
		} else if (GVariable.gpsState == 1) {
			state_text_gps.setText("GPS信号强");
		}
		// When the last fix failed, its error code is appended after a colon to the state text.
		if (GVariable.amapLocation != null
				&& GVariable.amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
			state_text_gps
			.setText(state_text_gps.getText() + ":"
					+ GVariable.amapLocation.getErrorCode());
		}
	}

	private boolean mFirstFix = false;

	/**
	 * Creates the accuracy circle and the position marker on the first call and moves them on
	 * later calls, with mFirstFix recording which case applies. GVariable.amapLocation must be
	 * non-null, because it supplies the radius.
	 */
	private void UpdateNaviPosition_no(double lat, double lng) {
		LatLng ptLatLng = new LatLng(lat, lng);
		if (!mFirstFix) {
			mFirstFix = true;
			mCircle = aMap.addCircle(new CircleOptions().center(ptLatLng)
									 // 添加到地图的中心点位置。
									 .strokeWidth(2) // 设置轮廓的宽度，以像素为单位。
									 .fillColor(getResources().getColor(R.color.circle_fill_color)) // 设置圆的填充颜色
									 .strokeColor(Color.BLUE) // 设置边框颜色
									 .radius(GVariable.amapLocation.getAccuracy())); // 设置圆半径，以米为单位
			mPosMarker = aMap.addMarker(new MarkerOptions().position(ptLatLng)
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.navipos))
										.draggable(false)
							   );
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ptLatLng, 17));
		} else {
			mCircle.setCenter(ptLatLng); // 设置圆心位置
			mCircle.setRadius(GVariable.amapLocation.getAccuracy()); // 设置圆半径以米为单位
			mPosMarker.setPosition(ptLatLng); // 设置标记位置
		}
	}

	/**
	 * 标注点方法
	 */
	public void addPointToMap() {
		// Empty strings mean there is no parsed fix yet, so nothing is added.
		if (GPSDataParseuUtils.Latstr == ""
				|| GPSDataParseuUtils.Logstr == "") {
			return;
		}
		double latdb = Double.valueOf(GPSDataParseuUtils.Latstr);
		double logdb = Double.valueOf(GPSDataParseuUtils.Logstr);
		LatLng ptLatLng = new LatLng(latdb, logdb);
		// Raw GPS coordinates are converted to the map's coordinate system before they are drawn
		// and stored, so Pt_Arry holds converted points.
		ptLatLng = convertGPS(ptLatLng);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(ptLatLng));
		aMap.addMarker(new MarkerOptions().position(ptLatLng)
					   .snippet("DefaultMarker").draggable(false));
		Pt_Arry.add(ptLatLng);
	}

	private Polygon TBPolyGon;

	/**
	 * 直接生成多边形
	 */
	public void makePtToPolygon() {
		// A polygon needs at least three vertices; with fewer, nothing is drawn, measured or
		// saved.
		if (Pt_Arry.size() > 2) {
			aMap.addPolygon(new PolygonOptions().addAll(Pt_Arry)
							.fillColor(Color.LTGRAY).strokeColor(Color.RED)
							.strokeWidth(1));
			// 地块计算面积与周长
			double[][] latlon = new double[Pt_Arry.size()][2];
			for (int i = 0; i < Pt_Arry.size(); i++) {
				latlon[i][0] = Pt_Arry.get(i).latitude;// 纬度
				latlon[i][1] = Pt_Arry.get(i).longitude;// 经度
			}
			TBPolyGon = Latlon.createPolygon(latlon);
			plot_area = GeometryEngine.geodesicArea(TBPolyGon,
													SpatialReference.create(SpatialReference.WKID_WGS84), null);
			plot_distance = GeometryEngine.geodesicLength(TBPolyGon,
					SpatialReference.create(SpatialReference.WKID_WGS84),
					null);
			// 保留两位小数
			plot_area = Math.round(plot_area * 100) / 100.0D;
			plot_distance = Math.round(plot_distance * 100) / 100.0D;
			// The toast shows whole numbers only, so 1234.57 displays as 1235, while the returned
			// values keep two decimals.
			DecimalFormat df = new DecimalFormat("0");
			Toast.makeText(getApplicationContext(),
						   "面积:" + df.format(plot_area) + ",周长：" + df.format(plot_distance),
						   Toast.LENGTH_LONG).show();
			// The screenshot includes the polygon just added; it is saved later, in
			// onMapScreenShot.
			savePlogMap();
		}
	}

	/**
	 * 退出此activity返回信息
	 */
	public void MakeBack() {
		// Minute precision, so two saves within the same minute produce the same Point- file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		String latlon_strString = "";
		// One "lat,lng" line per point, in capture order; an empty list logs an empty string.
		for (int i = 0; i < Pt_Arry.size(); i++) {
			latlon_strString += Pt_Arry.get(i).latitude + ","
								+ Pt_Arry.get(i).longitude + "\n";
		}
		HLog.savelog(latlon_strString, GVariable.workPath + "/" + project_id
					 + "/", "Point-" + sdf.format(new Date()) + ".txt");
		Bundle bundle = new Bundle();
		// screenshot_path may still be empty if the screenshot has not arrived or failed, and area
		// and distance stay -1 without a polygon.
		bundle.putString("plot_img", screenshot_path);
		bundle.putDouble("plot_area", plot_area);
		bundle.putDouble("plot_distance", plot_distance);
		bundle.putString("plot_maketime", sdf.format(new Date()));
		// The extras are added to the launching intent, which is returned with RESULT_OK.
		setResult(RESULT_OK, getIntent().putExtras(bundle));
	}

	/**
	 * 保存截图
	 */
	public void savePlogMap() {
		// The bitmap is delivered asynchronously through onMapScreenShot; the next line asks the
		// map to draw a frame.
		aMap.getMapScreenShot(this);
		aMap.runOnDrawFrame();
	}

	/**
	 * 转换为高德坐标
	 */
	public LatLng convertGPS(LatLng ptLatLng) {
		CoordinateConverter converter = new CoordinateConverter(
				getApplicationContext());
		// CoordType.GPS 待转换坐标类型
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标点 LatLng类型
		converter.coord(ptLatLng);
		// 执行转换操作
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// A new GeocodeSearch is created on every camera settle, and each result arrives in
		// onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(getApplicationContext());
		geocoderSearch.setOnGeocodeSearchListener(this);

		LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
		mapgps.setText("选点坐标:"
					   + GVariable.decimalFormat.format(cameraPosition.target.longitude)
					   + ","
					   + GVariable.decimalFormat.format(cameraPosition.target.latitude));
		// Searches within 25 of the camera target, with coordinates in the AMap system, which is
		// the camera's own system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 25,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Called asynchronously. A failed rCode can leave result or its address null.
		if (result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		String formatAddress = result.getRegeocodeAddress().getFormatAddress();
		List<AoiItem> aois = result.getRegeocodeAddress().getAois();
		// Uses the first AOI name, or an empty string when the address has none.
		String formatAoi = aois.isEmpty() ? "" : aois.get(0).getAoiName();
		poiname.setText("选点位置:" + formatAoi);
		addressname.setText("地址:" + formatAddress);
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {

	}

	// 截屏回调
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		if (bitmap != null) {
			// Without a project id, nothing is saved and screenshot_path keeps its previous value.
			if (null != project_id && !project_id.equals("")) {
				FileOutputStream fos;
				try {
					screenshot_path = Environment.getExternalStorageDirectory()
									  + "/MedoCH/Work/" + project_id;
					File file = new File(screenshot_path);
					// Creates the project folder if it is absent. The file is always named
					// plotmap.png, so a later screenshot replaces the earlier one.
					if (!file.exists() && !file.isDirectory()) {
						file.mkdirs();
					}
					screenshot_path += "/plotmap.png";
					fos = new FileOutputStream(screenshot_path);
					// The quality value is ignored for PNG, which is lossless.
					boolean saved = bitmap
								.compress(Bitmap.CompressFormat.PNG, 100, fos);
					try {
						fos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (saved)
						Toast.makeText(this, "截屏成功", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this, "截屏失败", Toast.LENGTH_SHORT).show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If the file cannot be opened, the path is cleared so that MakeBack returns
					// an empty plot_img.
					screenshot_path = "";
				}
			}
		}
	}

}
