/*
 * Shows an AMap map for surveying a plot: it follows the device position from broadcasts, lets the
 * user drop points at the current GPS reading, and closes those points into a polygon whose
 * geodesic area and perimeter it computes. The points live in the static Pt_Arry list, which
 * onCreate resets. makePtToPolygon fills plot_area and plot_distance and asks for a map
 * screenshot. onMapScreenShot later writes that image and records its path in screenshot_path.
 * Saving runs MakeBack, which writes the points to a text file and returns area, perimeter, image
 * path and time to the caller. A timer refreshes the heading text and marker rotation each second.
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
import com.amap.api.maps.UiSettings;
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

public class MapPickView  extends Activity implements
		View.OnClickListener, AMap.OnMapScreenShotListener {
	private final static String TAG = "MapPickView";
	private MapView mMapView;
	private AMap aMap; 
	private TextView poiname,addressname,headinfo,txt_posinfo,state_text_gps,location_type;
	private Polygon TBPolyGon;
	private ImageView img_add_poi,img_make_pogon;
	/**
	 * Stays -1 until makePtToPolygon runs, so a save with fewer than three points returns -1 for
	 * area and perimeter.
	 */
	private double plot_distance = -1;
	private double plot_area = -1;
	/**
	 * Empty until onMapScreenShot writes the image; it is reset to empty if the file can't be
	 * opened.
	 */
	private String project_id,screenshot_path ="";
	/**
	 * Public and static, so it is reachable without an instance; onCreate replaces it with an
	 * empty list, so each opening of the screen starts with no points.
	 */
	public static List<LatLng> Pt_Arry =null;
	/**
	 * Broadcasts with this action carry the raw position as lat/log and the map-ready position as
	 * lat_amap/log_amap.
	 */
	public static  String ACTION_REFRESH_GPS = "action.refresh.gps";
	private Marker mPosMarker = null;
	private Circle mCircle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amapmain);
		
		// Set here and cleared in onDestroy, so it is true only while this screen exists.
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
		img_add_poi = (ImageView) findViewById(R.id.gis_mapcross);
		img_add_poi.setOnClickListener(this);
		img_make_pogon = (ImageView) findViewById(R.id.makepolygon);
		img_make_pogon.setOnClickListener(this);
		findViewById(R.id.takephoto).setOnClickListener(this);
		findViewById(R.id.notebook).setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.amapView);
		mMapView.onCreate(savedInstanceState);// 此方法必须调用
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		UiSettings settings = aMap.getUiSettings();
		settings.setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		// Registered here and unregistered in onDestroy; the two calls must stay paired on the
		// same receiver instance.
		registerReceiver(gpsRefreshReceiver,gpsIntervalIntentFilter());
		
		Pt_Arry = new ArrayList<LatLng>();
		
		timer = new Timer(); 
		// Refreshes the heading display and marker rotation once per second, starting after one
		// second, until onDestroy cancels it.
		timer.schedule(titask, 1000,1000);
	}
	private Timer timer;

	@Override
	protected void onDestroy() {
		
		unregisterReceiver(gpsRefreshReceiver);
		// Stops titask so it no longer posts view updates after the screen is gone.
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_save:
			// MakeBack sets the result before finish, because the caller only receives a result
			// that was set before the activity finished.
			MakeBack();
			finish();
			break;
		case R.id.gis_mapcross:
			addPointToMap();
			break;
		case R.id.makepolygon:
			makePtToPolygon();
			break;
		case R.id.takephoto:
			mapPaiZhao();
			break;
		case R.id.notebook:
			Intent miniintent = new Intent(MapPickView.this,WorkNotesActivity.class);
			startActivity(miniintent);
			break;
		default:
			break;
		}
	}
	 
	private void mapPaiZhao() {
		Intent intent = new Intent(this, TakePhotoActivity.class);
		// 新增和修改时的唯一值
		intent.putExtra("id", "photo_" + new Date().getTime());
		intent.putExtra("proName", GVariable.photoPath);
		intent.putExtra("diaohuiPath", GVariable.photoPath);
		startActivityForResult(intent, 1005);
	}
	
	private static IntentFilter gpsIntervalIntentFilter(){ 
	       IntentFilter intentFilter = new IntentFilter();  
	       intentFilter.addAction(ACTION_REFRESH_GPS);
	       // These two actions carry no position and only refresh the status labels.
	       intentFilter.addAction("com.wydc.action.gps.error");
	       intentFilter.addAction("com.wydc.action.gps.normal");
	       return intentFilter;
	}

	private final BroadcastReceiver gpsRefreshReceiver = new BroadcastReceiver()
	{ 
	    public void onReceive(Context context, Intent intent) 
	    { 
	    	String action = intent.getAction();
	    	try {
		    	if ( ACTION_REFRESH_GPS.equals(action) ) 
			    {
			        // Missing extras default to -1, which fails the positive-value check below, so
			        // such broadcasts only refresh the status text.
			        double lat = intent.getDoubleExtra("lat", -1);    
			        double log = intent.getDoubleExtra("log", -1);
			        double lat_amap = intent.getDoubleExtra("lat_amap", -1);    
			        double log_amap = intent.getDoubleExtra("log_amap", -1);
			        double altitude = intent.getDoubleExtra("altitude", 0.0);
			        // The check uses the raw coordinates, while the marker is moved to the
			        // converted lat_amap/log_amap pair.
			        if( lat > 0.0 && log > 0.0 ) {
			        	UpdateNaviPosition(lat_amap,log_amap);
				        // Shown as longitude first, then latitude, both formatted with
				        // GVariable.decimalFormat.
				        String gpscoord = GVariable.decimalFormat.format(log) + ","+
				        		GVariable.decimalFormat.format(lat);
				        txt_posinfo.setText(gpscoord);
			        }
			        setGPSState();
			    }
		    	else if("com.wydc.action.gps.error".equals(action)) {
		    		setGPSState();
		    	}
		    	else if("com.wydc.action.gps.normal".equals(action)) {
		    		setGPSState();
		    	}
	    	} catch(Exception ex) {
	    		HLog.toast(getApplicationContext(),"GPS接收错误");
	    	}
	    } 
	};
	
	private void setGPSState() {
		// A locationType of 0 means the fix failed; any value not matched below falls through to
		// the network label.
		if( GVariable.locationType == 0 ) {
			location_type.setText("定位失败");
		}
		else if( GVariable.locationType == AMapLocation.LOCATION_TYPE_GPS ) {
			location_type.setText("GPS定位："+GVariable.gpsSolution);
		}
		else if( GVariable.locationType == AMapLocation.LOCATION_TYPE_SAME_REQ ) {
			location_type.setText("前次定位");
		}
		else if( GVariable.locationType == AMapLocation.LOCATION_TYPE_FIX_CACHE ) {
			location_type.setText("缓存定位");
		}
		else if( GVariable.locationType == AMapLocation.LOCATION_TYPE_WIFI ) {
			location_type.setText("Wifi定位");
		}
		else if( GVariable.locationType == AMapLocation.LOCATION_TYPE_CELL ) {
			location_type.setText("基站定位");
		}
		else if( GVariable.locationType == AMapLocation.LOCATION_TYPE_OFFLINE ) {
			location_type.setText("离线定位");
		}
		else {
			location_type.setText("网络定位");
		}
		// Only -1, 0 and 1 are handled; any other gpsState leaves the previous text in place.
		if( GVariable.gpsState == -1 ) {
			state_text_gps.setText("GPS状态未知");
		}
		else if( GVariable.gpsState == 0 ) {
			state_text_gps.setText("GPS信号弱");
		}
		else if( GVariable.gpsState == 1 ) {
			state_text_gps.setText("GPS信号强");
		}
		// When the last AMap location did not succeed, its error code is appended to the GPS state
		// text.
		if( GVariable.amapLocation != null ) {
			if( GVariable.amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS ) {
				state_text_gps.setText(state_text_gps.getText()+":"+GVariable.amapLocation.getErrorCode());
			}
		}
		poiname.setText(GVariable.aoiName);
		addressname.setText(GVariable.addRess);
	}
	
	private void UpdateNaviPosition(double lat,double log) {
		LatLng ptLatLng = new LatLng(lat,log);
		// The first fix creates the accuracy circle and position marker and zooms to level 17;
		// later fixes only move them and resize the circle. Both branches read the accuracy from
		// GVariable.amapLocation, so it must be set before the first position broadcast arrives.
		if( !mFirstFix ) {
			mFirstFix = true;
			mCircle = aMap.addCircle(new CircleOptions().center(ptLatLng).strokeWidth(2)
					  .fillColor(getResources().getColor(R.color.circle_fill_color))
					  .strokeColor(Color.BLUE)
					  .radius(GVariable.amapLocation.getAccuracy()));
			
			mPosMarker = aMap.addMarker(new MarkerOptions().position(ptLatLng).icon(BitmapDescriptorFactory
					  .fromResource(R.drawable.navipos))
					  .draggable(false));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ptLatLng, 17));
		}
		else {
			mCircle.setCenter(ptLatLng);
			mCircle.setRadius(GVariable.amapLocation.getAccuracy());
			mPosMarker.setPosition(ptLatLng);
		}
	}

	/**
	 * Flips to true once, on the first position; it controls whether UpdateNaviPosition creates or
	 * moves the circle and marker.
	 */
	private boolean mFirstFix = false;
	
	// 地图上添加点
	public void addPointToMap() {
		// The point comes from the last strings parsed by GPSDataParseuUtils, not from the
		// broadcast position, and is passed through convertGPS before it is drawn and stored.
		if (GPSDataParseuUtils.Latstr != "" && GPSDataParseuUtils.Logstr != "") {
			
			double latdb = Double.valueOf(GPSDataParseuUtils.Latstr);
			double logdb = Double.valueOf(GPSDataParseuUtils.Logstr);
			LatLng ptLatLng = convertGPS(new LatLng(latdb, logdb));
			// 移动地图
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(ptLatLng));

			// 添加Marker
			aMap.addMarker(new MarkerOptions().position(ptLatLng)
					.snippet("DefaultMarker").draggable(false));
			// Points are kept in tap order, and the polygon joins them in that order.
			Pt_Arry.add(ptLatLng);
		}
	}
	
	// 由已添加的点生成多边形，计算面积和周长并截图
		public void makePtToPolygon() {
			// A polygon needs at least three points; with fewer, nothing is drawn and the area and
			// perimeter keep their previous values.
			if( Pt_Arry.size() > 2 ) {
				aMap.addPolygon(new PolygonOptions().addAll(Pt_Arry)
						.fillColor(Color.LTGRAY)
						.strokeColor(Color.RED)
						.strokeWidth(1.0f));
				
				// Copies the points into rows of [latitude, longitude] for Latlon.createPolygon.
				double[][] latlon= new double[Pt_Arry.size()][2];
				for( int i=0; i<Pt_Arry.size();i++){
					latlon[i][0] = Pt_Arry.get(i).latitude;
					latlon[i][1] = Pt_Arry.get(i).longitude;
				}
				
				TBPolyGon = Latlon.createPolygon(latlon);
				// Area and perimeter are measured geodesically on the WGS84 reference.
				plot_area = GeometryEngine.geodesicArea(TBPolyGon, SpatialReference.create(SpatialReference.WKID_WGS84),null);
				plot_distance = GeometryEngine.geodesicLength(TBPolyGon,SpatialReference.create(SpatialReference.WKID_WGS84),null);
				// Rounds to two decimals: 1234.5678 becomes round(123456.78) = 123457, then
				// 1234.57. The toast's "0" pattern then shows that value as 1235.
				plot_area  = Math.round(plot_area*100)/100.0;
				plot_distance  = Math.round(plot_distance*100)/100.0;
				DecimalFormat df =   new DecimalFormat( "0");
				Toast.makeText(getApplicationContext(), "面积:"+df.format(plot_area)+",周长："+df.format(plot_distance), Toast.LENGTH_LONG).show();
				// The screenshot is requested here, but it arrives later through onMapScreenShot,
				// so screenshot_path is not yet set when this returns.
				savePlogMap();
			}
		}
		
		public void MakeBack() {
			
			// The time is kept to the minute and is used both for the point file's name and for
			// the plot_maketime value returned to the caller.
			SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMddHHmm");
			String latlon_strString = "";
			for( int i=0; i<Pt_Arry.size();i++){
				// Writes one "latitude,longitude" line per point, in the order the points were
				// added.
				latlon_strString = latlon_strString+Pt_Arry.get(i).latitude+","+Pt_Arry.get(i).longitude+"\n";
			}
			HLog.savelog(latlon_strString, GVariable.workPath+"/"+
					project_id+"/", "Point-"+sdf.format(new Date())+".txt");
			
			Bundle myBundle = new Bundle();
			myBundle.putString("plot_img", screenshot_path);
			myBundle.putDouble("plot_area",plot_area);
			myBundle.putDouble("plot_distance",plot_distance);
			myBundle.putString("plot_maketime", sdf.format(new Date()));
			// The extras are put on the launching intent and that intent is returned, so extras
			// the caller sent, such as project_id, come back as well.
			setResult(Activity.RESULT_OK,getIntent().putExtras(myBundle));
		}
		
		public void savePlogMap(){
			aMap.getMapScreenShot(this);
			aMap.runOnDrawFrame();
		}

		// 将GPS设备采集的原始GPS坐标转换成高德坐标
		public LatLng convertGPS(LatLng ptLatLng) {
			CoordinateConverter converter  = new CoordinateConverter(getApplicationContext());
			// CoordType.GPS 待转换坐标类型
			converter.from(CoordinateConverter.CoordType.GPS);
			// sourceLatLng待转换坐标点
			converter.coord(ptLatLng);
			// 执行转换操作
			LatLng desLatLng = converter.convert();
			return desLatLng;
		}
		
		@Override
		public void onMapScreenShot(Bitmap bitmap) {
			// Skipped when no bitmap arrives or there is no project id, leaving screenshot_path
			// unchanged.
			if(bitmap  != null&&project_id!=null&&!project_id.equals("")){
				try{
					// The folder is named by the project id under external storage, and the file
					// is always plotmap.png, so a later polygon overwrites the earlier image.
					screenshot_path = Environment.getExternalStorageDirectory() + "/MedoCH/Work"+"/"+project_id;
		             //判断文件是否存在，不存在则创建文件
		             File file = new File(screenshot_path);
		             if (!file.exists()&&!file.isDirectory()) {
		            	 file.mkdirs();
		             } 
		            screenshot_path =screenshot_path+"/plotmap.png";
		            FileOutputStream fos = new FileOutputStream(screenshot_path);
		            // The quality value 100 has no effect for PNG, which is lossless.
		            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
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
		                                // screenshot_path stays set even when compress reports
		                                // failure; only the toast differs.
		                                if (saved) {
		                                    Toast.makeText(this, "截屏成功", Toast.LENGTH_SHORT).show();
		                                } else {
		                                    Toast.makeText(this, "截屏失败", Toast.LENGTH_SHORT).show();
		                                }
		                            } catch (FileNotFoundException e) {
		                                e.printStackTrace();
		                                // Cleared so that MakeBack returns an empty path instead
		                                // of the path of a file that was never written.
		                                screenshot_path = "";
		                  }
			}
		}
		@Override
		public void onMapScreenShot(Bitmap bitmap, int status) {
			
		}
		
		/**
		 * Runs on the timer's thread, so the view changes are posted to the UI thread.
		 */
		TimerTask titask = new TimerTask(){	
			public void run() {	 
				MapPickView.this.runOnUiThread(new Runnable(){	 
					@Override
					public void run() {	
						String attitudeText = "方向角："+GVariable.aziMuth+
								",俯仰角："+GVariable.pitch+
								",翻滚角："+GVariable.roll;
						headinfo.setText(attitudeText);
						// The marker exists only after the first position fix; it is turned by the
						// negated azimuth.
						if( mPosMarker != null )
							mPosMarker.setRotateAngle(-GVariable.aziMuth);
					}
				});
			}	
		 };	
}
