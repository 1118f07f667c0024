/*
 * Shows a map with the device's live position and lets the user mark points at the current GPS
 * fix, close them into a polygon, and send the polygon's area, perimeter and a map screenshot back
 * to the calling activity. Position broadcasts drive UpdateNaviPosition and setGPSState, while a
 * one-second timer refreshes the attitude text and rotates the position marker. Tapping the cross
 * appends a converted point to Pt_Arry; the polygon button computes area and perimeter from those
 * points and requests a screenshot, whose callback stores the image path. Save calls MakeBack to
 * log the points and return plot_area, plot_distance and screenshot_path, which keep their initial
 * values if no polygon was made.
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
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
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

public class AMapActivity extends Activity implements View.OnClickListener, AMap.OnMapScreenShotListener  {
	private static final String TAG = "MapPickView";
	private MapView mMapView = null;
	private AMap aMap = null;
	private ImageView img_add_poi = null;
	private ImageView img_make_pogon = null;
	/**
	 * Marked points in tap order, already converted to map coordinates; public static, and
	 * replaced with an empty list on every onCreate.
	 */
	public static List<LatLng> Pt_Arry = null;
	private String project_id = null;
	/**
	 * -1.0 marks "not computed"; MakeBack returns this value unchanged when no polygon with three
	 * or more points was built.
	 */
	private double plot_distance = -1.0;
	private double plot_area = -1.0;
	private	Polygon TBPolyGon = null;
	
	/**
	 * Stays empty until onMapScreenShot saves an image, and is reset to empty if the file cannot
	 * be opened.
	 */
	private String screenshot_path = "";
	public static String ACTION_REFRESH_GPS = "action.refresh.gps";
	private TextView txt_posinfo = null;
	private TextView state_text_gps = null;
	private TextView location_type = null;
	private TextView headinfo = null;
	private TextView poiname = null;
	private TextView addressname = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap);
		// Raised here and lowered in onDestroy, so it is true exactly while this activity exists.
		GVariable.gpsOpen = true;
		project_id = getIntent().getStringExtra("project_id");
		//init
		ImageView button_back = (ImageView)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		TextView button_save = (TextView)findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		//gps info
		txt_posinfo = (TextView) findViewById(R.id.posinfo);
		state_text_gps = (TextView) findViewById(R.id.state_text_gps);
		location_type = (TextView) findViewById(R.id.location_type);
		headinfo = (TextView) findViewById(R.id.headinfo);
		poiname = (TextView) findViewById(R.id.poiname);
		addressname = (TextView) findViewById(R.id.addressname);
		//init pick
		img_add_poi = (ImageView) findViewById(R.id.gis_mapcross);
		img_add_poi.setOnClickListener(this);
		img_make_pogon = (ImageView) findViewById(R.id.makepolygon);
		img_make_pogon.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.amapView);
		// MapView needs its lifecycle forwarded; onCreate must receive the saved state before
		// getMap is used, and onResume, onPause, onSaveInstanceState and onDestroy forward the
		// rest.
		mMapView.onCreate(savedInstanceState);
		
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
		// Paired with unregisterReceiver in onDestroy; removing one side breaks the pairing and
		// makes unregistering fail or leaves the receiver registered.
		this.registerReceiver(gpsRefreshReceiver, gpsIntervalIntentFilter());
		Pt_Arry = new ArrayList<LatLng>();
		timer = new Timer();
		// Ticks every second, starting after one second, to refresh attitude text and marker
		// heading, until onDestroy cancels it.
		timer.schedule(titask, 1000, 1000);
	}
	private Timer timer;
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(gpsRefreshReceiver);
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
			// MakeBack must run before finish so the result is set when the caller receives it.
			MakeBack();
			finish();
			break;
		case R.id.gis_mapcross:
			
			addPointToMap();
			break;
		case R.id.makepolygon:
			makePtToPolygon();
		}
	}
	/**
	 * The refresh broadcast carries raw coordinates (lat, log) and map coordinates (lat_amap,
	 * log_amap): the raw ones gate the update and fill the text, while the map ones move the
	 * marker. Missing extras default to -1, and any zero or negative raw value skips the position
	 * update but still refreshes the state labels.
	 */
	private final BroadcastReceiver gpsRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if (ACTION_REFRESH_GPS.equals(action)) {
					double lat = intent.getDoubleExtra("lat", -1);
					double log = intent.getDoubleExtra("log", -1);
					double lat_amap = intent.getDoubleExtra("lat_amap", -1);
					double log_amap = intent.getDoubleExtra("log_amap", -1);
					double altitude = intent.getDoubleExtra("altitude", 0);
					if (lat > 0 && log > 0) {
						UpdateNaviPosition(lat_amap,log_amap);
						// Shown as longitude first, then latitude.
						String gpscoord = GVariable.decimalFormat.format(log)+","+GVariable.decimalFormat.format(lat);
						txt_posinfo.setText(gpscoord);
					}
					setGPSState();
				}else if("com.wydc.action.gps.error".equals(action)){
					setGPSState();
				}else if("com.wydc.action.gps.normal".equals(action)){
					setGPSState();
				}
			} catch (Exception e) {
				HLog.toast(getApplicationContext(), "GPS接收错误");
			}
		}
	};

	private static IntentFilter gpsIntervalIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REFRESH_GPS);
		intentFilter.addAction("com.wydc.action.gps.error");
		intentFilter.addAction("com.wydc.action.gps.normal");
		return intentFilter;
	}
	/**
	 * Builds the labels only from shared GVariable fields: locationType 0 means failure, and any
	 * type not listed falls through to "network". A gpsState other than -1, 0 or 1 leaves the
	 * previous text, and a failed location appends its error code to whatever text is shown.
	 */
	private void setGPSState()
	{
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
		
		if(GVariable.gpsState == -1){
			state_text_gps.setText("GPS状态未知");
		}else if(GVariable.gpsState == 0){
			state_text_gps.setText("GPS信号弱");
		}else if(GVariable.gpsState == 1){
			state_text_gps.setText("GPS信号强");
		}
		
		if(GVariable.amapLocation!=null){
			if(GVariable.amapLocation.getErrorCode()!=AMapLocation.LOCATION_SUCCESS){
				state_text_gps.setText(state_text_gps.getText() + ":"+ GVariable.amapLocation.getErrorCode());
			}
		}
		
		poiname.setText(GVariable.aoiName);
		addressname.setText(GVariable.addRess);
	}
	
	
	/*定位*/
	private Marker mPosMarker = null;
	private Circle mCircle = null;
	/**
	 * Runs on the timer thread, so view changes are posted to the UI thread; the marker is rotated
	 * by the negated azimuth.
	 */
	TimerTask titask = new TimerTask() {
		@Override
		public void run() {
			AMapActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String attitudeText = "方向角：" + GVariable.aziMuth + "," +
							"俯仰角：" + GVariable.pitch + "," +
							"翻滚角：" + GVariable.roll;
					headinfo.setText(attitudeText);
					//更新定位点的角度
					if(mPosMarker!=null){
						mPosMarker.setRotateAngle(-GVariable.aziMuth);
					}
				}
			});

		}
	};
	/**
	 * The first fix creates the accuracy circle and marker and zooms to level 17; later fixes only
	 * move them. Both branches read GVariable.amapLocation, so it must be set before the first
	 * refresh broadcast.
	 */
	private boolean mFirstFix = false;
	private void UpdateNaviPosition(double lat,double log)
	{
		LatLng ptLatLng = new LatLng(lat, log);
		if(!mFirstFix){
			mFirstFix = true;
			mCircle = aMap.addCircle(new CircleOptions()
				.center(ptLatLng)
				.strokeWidth(2f)
				.fillColor(getResources().getColor(R.color.circle_fill_color))
				.strokeColor(Color.BLUE)
				.radius(GVariable.amapLocation.getAccuracy()));

			mPosMarker = aMap.addMarker(new MarkerOptions()
					.position(ptLatLng)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.navipos))
					.draggable(false));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ptLatLng,17f));
		}else{
			mCircle.setCenter(ptLatLng);
			mCircle.setRadius(GVariable.amapLocation.getAccuracy());
			mPosMarker.setPosition(ptLatLng);
		}
	}
	
	
	
	public void addPointToMap() {
		// Uses the parsed GPS strings rather than the broadcast coordinates; a non-numeric string
		// makes Double.valueOf throw NumberFormatException.
		if (GPSDataParseuUtils.Latstr != "" && GPSDataParseuUtils.Logstr != "") {
			double latdb = Double.valueOf(GPSDataParseuUtils.Latstr);
			double logdb = Double.valueOf(GPSDataParseuUtils.Logstr);
			
			// Raw GPS coordinates are converted to the map's coordinate system before being shown
			// and stored, so Pt_Arry holds only converted points.
			LatLng ptLatLng = convertGPS(new LatLng(latdb, logdb));
			// Recentres without changing the zoom.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(ptLatLng));
			aMap.addMarker(new MarkerOptions().position(ptLatLng).snippet("DefaultMarker")
        			.draggable(false));
			Pt_Arry.add(ptLatLng);//把转换之后的点保存
		}
	}
	
	/**
	 * 点编辑成面
	 */
	public void makePtToPolygon(){
		// A polygon needs at least three points; each call adds a new overlay without removing
		// earlier ones.
		if(Pt_Arry.size()>2){
			aMap.addPolygon(new PolygonOptions()
			.addAll(Pt_Arry)
			.fillColor(Color.LTGRAY)
			.strokeColor(Color.RED)
			.strokeWidth(1));
			
			// Each row is {latitude, longitude}, in Pt_Arry order.
			double[][] latlon =  new double[Pt_Arry.size()][2];
			for(int i=0;i<Pt_Arry.size();i++){
				latlon[i][0] = Pt_Arry.get(i).latitude;
				latlon[i][1] = Pt_Arry.get(i).longitude;
			}
			TBPolyGon = Latlon.createPolygon(latlon);
			plot_area = GeometryEngine.geodesicArea(TBPolyGon, SpatialReference.create(SpatialReference.WKID_WGS84), null);
			plot_distance = GeometryEngine.geodesicLength(TBPolyGon, SpatialReference.create(SpatialReference.WKID_WGS84), null);
			// Rounds to two decimals, e.g. 1234.567 → 123456.7 → 123457 → 1234.57; the toast's "0"
			// pattern then shows it as a whole number, 1235.
			plot_area = Math.round(plot_area*100)/100.00;
			plot_distance = Math.round(plot_distance*100)/100.00;
			DecimalFormat df = new DecimalFormat("0");
			Toast.makeText(getApplicationContext(), "面积:"+df.format(plot_area)+",周长："+df.format(plot_distance), Toast.LENGTH_LONG).show();
			//保存地图
			savePlogMap();
		}
	}
	//回传面积和图
	public void MakeBack(){
		// Minute-precision stamp used both in the log file name and as the returned mark time.
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMddHHmm");
		//保存标注的坐标点经纬度
		String latlon_strString="";
		// One "lat,lon" line per point; with no points an empty log is written.
		for(int i=0;i<Pt_Arry.size();i++){
			latlon_strString+=Pt_Arry.get(i).latitude+","
			+Pt_Arry.get(i).longitude+"\n";
		}
		HLog.savelog(latlon_strString, GVariable.workPath+"/"+project_id+"/", "Point-"+sdf.format(new Date())+".txt");
		
		Bundle bundle = new Bundle();
		bundle.putString("plot_img", screenshot_path);//地图图片截屏路径
		bundle.putDouble("plot_area", plot_area);//面积数据
		bundle.putDouble("plot_distance", plot_distance);//周长
		bundle.putString("plot_maketime", sdf.format(new Date()));//标记日期
		// Extras are added to the launching intent, so its original extras such as project_id are
		// returned as well.
		setResult(Activity.RESULT_OK,getIntent().putExtras(bundle));
	}
	//保存标注地图
	public void savePlogMap(){
		aMap.getMapScreenShot(this);
		aMap.runOnDrawFrame(); 
	}

	/**
	 * Builds a new converter for each point and treats the input as GPS coordinates.
	 */
	public LatLng convertGPS(LatLng ptLatLng){
		CoordinateConverter converter  = new CoordinateConverter(getApplicationContext());
		// CoordType.GPS 待转换坐标类型
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标点 LatLng类型
		converter.coord(ptLatLng);
		// 执行转换操作
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		if(bitmap!=null){
			if(project_id!=null&&!project_id.equals("")){
				try{
					screenshot_path = Environment.getExternalStorageDirectory()+"/MedoCH/Work/"+project_id;
					File file = new File(screenshot_path);
					if (!file.exists() && !file.isDirectory()) {
						file.mkdirs();
					}
					screenshot_path = screenshot_path+"/plotmap.png";
					// If the stream cannot be opened the error is only printed, no toast is shown
					// and no image path is returned.
					FileOutputStream fos = new FileOutputStream(screenshot_path);
					boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); 
					try {
						// 将缓冲数据流写出到物理设备。
						fos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						// 关闭文件输出流
						fos.close(); 
					} catch (IOException e) {
						e.printStackTrace();
					} 
					if (saved) { 
						Toast.makeText(this, "截屏成功", Toast.LENGTH_SHORT).show(); 
					} else { 
						Toast.makeText(this, "截屏失败", Toast.LENGTH_SHORT).show(); 
					} 
				}catch(FileNotFoundException e){
					e.printStackTrace();
					screenshot_path = "";
				}
			}
		}
	}
	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {
		
	}
}
