/*
 * Shows an AMap map for a survey screen, with the device position coming both from AMap's own
 * location dot and from a GPS broadcast. Both sources share isFirstLocate, so the first usable
 * position from either one zooms the camera in once. Each time the camera stops, the map centre is
 * reverse-geocoded asynchronously and its name and address are shown, while a one-second timer
 * refreshes attitude text from GVariable. Points from addPointToMap accumulate in the static
 * Pt_Arry; makePtToPolygon closes three or more of them into a polygon, measures it and requests a
 * screenshot, whose PNG path onMapScreenShot stores. On save, MakeBack writes the points to a text
 * file and returns image path, area, perimeter and time to the caller; onDestroy releases the
 * receiver and timer that onCreate set up.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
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
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Latlon;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.obtetix.demo.njvoice.GPSUtil;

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

/**
 * 测试版地图类
 *  
 * 实现基础底图显示和操作，支持GPS坐标转换，支持WGS84，支持自定义图标，定位图标样式，圈样式，防止拖动功能，手动添加点，自动闭合成面
**/
public class CZCZL_AMapDiaoYanActivity extends Activity implements View.OnClickListener,AMap.OnMapScreenShotListener,AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMyLocationChangeListener{
	
	private static final String TAG = CZCZL_AMapDiaoYanActivity.class.getSimpleName();
	private MapView mMapView;
	private AMap aMap;
	
	private TextView mapgps;
	private TextView headinfo;
	private TextView poiname;
	private TextView addressname;
	
	private ImageView takephoto;
	private ImageView notebook;
	private ImageView dingwei;
	
	public static String ACTION_REFRESH_GPS="action.refresh.gps";	//GPS刷新广播
	private TextView txt_posinfo;
	private TextView state_text_gps,location_type;
	/**
	 * Alpha 180 of 255 keeps the accuracy circle's outline mostly opaque, while FILL_COLOR's alpha
	 * of 10 leaves its fill almost transparent.
	 */
	private final static int STROKE_COLOR = Color.argb(180, 3, 145, 255);
	private final static int FILL_COLOR = Color.argb(10, 0, 0, 180);
	private Button btn_collect;			//采集按钮
	
	/**
	 * Names the folder for both the point file and the screenshot; an empty value stops
	 * onMapScreenShot from saving anything.
	 */
	private String project_id ;  //项目名称，用于保存文件。
	
	private Polygon TBPolyGon;
	
	/**
	 * Static and public, so it is not tied to one instance; onCreate replaces it with an empty
	 * list each time the screen opens, dropping points from an earlier visit.
	 */
	public static List<LatLng> Pt_Arry = null;
	/**
	 * -1 means no polygon has been measured yet; MakeBack returns these values unchanged in that
	 * case.
	 */
	private double plot_distance = -1,plot_area = -1; // 测量周长，面积。
	/**
	 * Stays empty until onMapScreenShot writes a PNG, and is reset to empty if the file cannot be
	 * opened.
	 */
	private String screenshot_path = "";
	
	private Marker mPosMarker = null;
	private Circle mCircle = null;
	/**
	 * Shared by onMyLocationChange and the GPS broadcast receiver: whichever delivers the first
	 * usable position zooms the camera and clears it.
	 */
	private Boolean isFirstLocate = true;
	/**
	 * Last position from AMap's location layer; null until the first callback without an error
	 * code, which gotoNowPos checks.
	 */
	private LatLng nowLatLng=null;
	GeocodeSearch geocoderSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_amapmain);
		GVariable.gpsOpen = true;
		// The caller's project; opened from the main menu, which sends none, the screen starts its
		// own, named by the time as NewProjectActivity names one.
		project_id = getIntent().hasExtra("project_id") ? getIntent().getStringExtra("project_id")
				: GVariable.timeFormat.format(new Date());
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		
		TextView button_save = (TextView) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		
		//区域定位，
		txt_posinfo = (TextView) findViewById(R.id.posinfo);
		state_text_gps = (TextView) findViewById(R.id.state_text_gps);
		location_type = (TextView) findViewById(R.id.location_type);
		
		headinfo = (TextView) findViewById(R.id.headinfo);
		poiname = (TextView) findViewById(R.id.poiname);
		addressname = (TextView) findViewById(R.id.addressname);
		mapgps = (TextView) findViewById(R.id.mapgps);
		
		dingwei = (ImageView) findViewById(R.id.dingwei);
		dingwei.setOnClickListener(this);
		
		btn_collect = (Button) findViewById(R.id.button_collect);
		btn_collect.setOnClickListener(this);
		
		takephoto = (ImageView) findViewById(R.id.takephoto);
		takephoto.setOnClickListener(this);
		notebook = (ImageView) findViewById(R.id.notebook);
		notebook.setOnClickListener(this);
		
		// 获取地图控件引用	
		mMapView = (MapView) findViewById(R.id.amapView);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
		mMapView.onCreate(savedInstanceState);
		// getMap returns the controller that every later style, camera, overlay and listener call
		// goes through.
		if (aMap == null) {
			// 导入地图数据
			aMap = mMapView.getMap();
		}
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);// 连续定位，定位点随设备方向旋转，不移动到地图中心点。
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked)); 
		//设置小蓝点的锚点
		 myLocationStyle.anchor(0.5f,0.5f);

		// Milliseconds between refreshes in the continuous location mode set above.
		myLocationStyle.interval(1000);
		myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细

		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(false); //隐藏定位按钮
		aMap.getUiSettings().setCompassEnabled(true);  //显示指南针
		aMap.getUiSettings().setScaleControlsEnabled(true);//默认false,显示比例尺
		aMap.setMyLocationEnabled(true);//显示小蓝点
		aMap.showIndoorMap(true);

		aMap.setOnCameraChangeListener(this);  //移动地图选点
		// Positions from the location layer arrive in onMyLocationChange, which records nowLatLng.
		aMap.setOnMyLocationChangeListener(this); //定位变化回调
		
		//注册广播服务
		registerReceiver(gpsRefreshReceiver, gpsIntervalIntentFilter());
		
		// Started empty so addPointToMap and MakeBack can use it without null checks.
		Pt_Arry = new ArrayList<LatLng>();
		
		timer=new Timer();
        // titask is a field initialised before onCreate runs; it first runs after one second, then
        // every second. A TimerTask can be scheduled only once, matching the single cancel in
        // onDestroy.
        timer.schedule(titask, 1000, 1000);
	}
	private Timer timer;
	
	@Override
	public void onMyLocationChange(Location location) {
		// 高德定位失败时也回调，带错误码、坐标为 0,0：那不是我的位置
		if (location.getExtras() != null && location.getExtras().getInt(MyLocationStyle.ERROR_CODE) != 0)
			return;
		nowLatLng = new LatLng(location.getLatitude(),location.getLongitude());
		if(isFirstLocate){
			// Zoom 17 on the first position only; later callbacks just update nowLatLng, so the
			// user can pan freely.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nowLatLng, 17));
			isFirstLocate = false;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration and timer from onCreate; unregistering a receiver that is not
		// registered throws, so this must stay paired with registerReceiver.
		unregisterReceiver(gpsRefreshReceiver);
		timer.cancel();
		GVariable.gpsOpen = false;
		// The MapView must receive onDestroy, as it does onResume, onPause and
		// onSaveInstanceState, to release its map resources.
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
		switch(v.getId()){
		case R.id.button_back:
			finish();
			break;
		case R.id.button_save:
			// MakeBack sets the result before finish; the back button finishes without setting
			// one, so the caller gets RESULT_CANCELED.
			MakeBack();
			finish();
			break;
		case R.id.dingwei:
			gotoNowPos();
			break;
		case R.id.button_collect:
			mapPaiZhao();
			break;
		}
	}
	/**
	 * 转到定位点
	 */
	private void gotoNowPos(){
		if(nowLatLng!=null){
			// newLatLng keeps the current zoom level, unlike the zoom-17 moves made on the first
			// position.
			aMap.moveCamera(CameraUpdateFactory.newLatLng(nowLatLng));
		}else{
			HLog.toast(getApplicationContext(), "GPS错误");
		}
	}
	/**
	 * 拍一张照片
	 */
	private void mapPaiZhao(){
		
		Intent intent = new Intent(this, CZCZL_TakePhotoActivity.class);
		// Epoch milliseconds give each photo id its own suffix unless two are made in the same
		// millisecond.
		String tuBanId = "DiaoYan_"+String.valueOf((new Date()).getTime());
		intent.putExtra("id", tuBanId);
		intent.putExtra("proName", GVariable.diaoyanPath);
		intent.putExtra("diaohuiPath",GVariable.diaoyanPath);
		// Request code 1005 identifies this launch when a result comes back; proName and
		// diaohuiPath both carry GVariable.diaoyanPath.
		startActivityForResult(intent, 1005);
	}
	/**
	 * 接收定位数据
     * ACTION_REFRESH_GPS=action.refresh.gps
     * GPS状态变化信息:com.wydc.action.gps.error,com.wydc.action.gps.normal
	 */
	private final BroadcastReceiver gpsRefreshReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  

        	String action = intent.getAction();
            try {
        	if(ACTION_REFRESH_GPS.equals(action)){
            	//经纬度显示
	            double lat = intent.getDoubleExtra("lat", -1);  
	            double log = intent.getDoubleExtra("log", -1);
	            double lat_amap = intent.getDoubleExtra("lat_amap", -1);  
	            double log_amap = intent.getDoubleExtra("log_amap", -1);
	            double altitude= intent.getDoubleExtra("altitude", 0);
	            	if(lat>0&&log>0)
	            	{
	            		String gpscoord = GVariable.decimalFormat.format(log)+","+GVariable.decimalFormat.format(lat);
	            		txt_posinfo.setText("定位坐标:"+gpscoord);
	            		
	            		if(isFirstLocate){
	            			// Zooms to 17 with the broadcast's lat and log and clears the shared
	            			// flag, so onMyLocationChange will not zoom again.
	            			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, log), 17));
	            			isFirstLocate = false;
	            		}
	            	}
	           
	            
	            
	            //界面GPS状态刷新
	            setGPSState();
        	}else if("com.wydc.action.gps.error".equals(action)){
        		//设置工作状态
                setGPSState();
        	}else if("com.wydc.action.gps.normal".equals(action)){
        		//设置工作状态
                setGPSState();
        	}
                
            } catch (Exception e) {
                // Any exception while reading extras or updating views becomes a toast instead of
                // propagating out of onReceive.
                HLog.toast(getApplicationContext(), "GPS接收错误");
            }  
  
        }  
    }; 
    /**
     * Lists the three actions onReceive branches on; an action added here but not handled there
     * would be received and ignored.
     */
    private static IntentFilter gpsIntervalIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REFRESH_GPS);
		intentFilter.addAction("com.wydc.action.gps.error");
		intentFilter.addAction("com.wydc.action.gps.normal");
		return intentFilter;
	}

    private void setGPSState(){
    	//定位类型显示
		if(GVariable.locationType==0){
			location_type.setText("定位失败");
	}else if(GVariable.locationType==AMapLocation.LOCATION_TYPE_GPS){
		location_type.setText("GPS定位："+GVariable.gpsSolution);
	}
	else if(GVariable.locationType==AMapLocation.LOCATION_TYPE_SAME_REQ){
		location_type.setText("前次定位");
	}
	else if(GVariable.locationType==AMapLocation.LOCATION_TYPE_FIX_CACHE){
		location_type.setText("缓存定位");
	}
	else if(GVariable.locationType==AMapLocation.LOCATION_TYPE_WIFI){
		location_type.setText("Wifi定位");
	}
	else if(GVariable.locationType==AMapLocation.LOCATION_TYPE_CELL){
		location_type.setText("基站定位");
	}
	else if(GVariable.locationType==AMapLocation.LOCATION_TYPE_OFFLINE){
		location_type.setText("离线定位");
	}else{
		location_type.setText("网络定位"); 
	}
		//GPS状态信息显示
		if( GVariable.gpsState==-1){
    		state_text_gps.setText("GPS状态未知");
    	}
    	else if( GVariable.gpsState==0){
    		state_text_gps.setText("GPS信号弱");
    	}
    	else if( GVariable.gpsState==1){
    		state_text_gps.setText( "GPS信号强");
    	}
		// When the last AMap location carries an error code, it is appended after a colon to the
		// GPS state text.
		if(GVariable.amapLocation!=null&&GVariable.amapLocation.getErrorCode()!=AMapLocation.LOCATION_SUCCESS)
			state_text_gps.setText( state_text_gps.getText()+":"+GVariable.amapLocation.getErrorCode());
	}
    /**
	 * 根据自定义图标、精度圈、位置初始化图标，调用moveCamera
	 */
	private void UpdateNaviPosition_no(double lat,double log) {
        LatLng ptLatLng = new LatLng(lat,log);
	
		// The first call creates the accuracy circle and marker and zooms to 17; later calls only
		// move them and resize the circle. Both paths read GVariable.amapLocation's accuracy, so
		// it must be non-null whenever this runs.
		if (!mFirstFix) {
			mFirstFix = true;
			mCircle = aMap.addCircle(new CircleOptions().center(ptLatLng).strokeWidth(2)
					.fillColor(getResources().getColor(R.color.circle_fill_color)).strokeColor(Color.BLUE)
					.radius(GVariable.amapLocation.getAccuracy()));
			mPosMarker = aMap.addMarker(new MarkerOptions().position(ptLatLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.navipos))
					.draggable(false));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ptLatLng, 17));
		} else {
			mCircle.setCenter(ptLatLng);
			mCircle.setRadius(GVariable.amapLocation.getAccuracy());
			mPosMarker.setPosition(ptLatLng);
		}
	}
	/**
	 * Set by the first UpdateNaviPosition_no call; until then mCircle and mPosMarker are null,
	 * which the timer's null check on mPosMarker allows for.
	 */
	private boolean mFirstFix = false;
	
	public void addPointToMap(){
		
		if((GPSDataParseuUtils.Latstr!= "")&&(GPSDataParseuUtils.Logstr!="")){   // 获取到位置信息，可以进行操作。
			// Double.valueOf throws NumberFormatException for text that is not a number, and it
			// propagates to the caller.
			double latdb = Double.valueOf(GPSDataParseuUtils.Latstr);
			double logdb = Double.valueOf(GPSDataParseuUtils.Logstr);
			// 坐标转换，用以适配高德地图瓦片。
			LatLng ptLatLng =   convertGPS(new LatLng(latdb,logdb));
			// changeLatLng recentres without changing zoom; the converted point, not the parsed
			// one, is what Pt_Arry stores and later measures.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(ptLatLng));
			aMap.addMarker(new MarkerOptions().position(ptLatLng).snippet("DefaultMarker").draggable(false));	
			Pt_Arry.add(ptLatLng);
		}
	
	}
	public void makePtToPolygon(){
		
		if(Pt_Arry.size()>2){    // 判断点集合大于2，进行闭合面的构造。
			aMap.addPolygon(new PolygonOptions().addAll(Pt_Arry).fillColor(Color.LTGRAY).strokeColor(Color.RED).strokeWidth(1));
			
			// Each row holds latitude then longitude, in the order the points were added.
			double [][]latlon = new double [Pt_Arry.size()][2];
			
			for (int i=0;i<Pt_Arry.size();i++){
				latlon[i][0] = Pt_Arry.get(i).latitude;
				latlon[i][1] = Pt_Arry.get(i).longitude;
			}
			TBPolyGon = Latlon.createPolygon(latlon);
			// Area and perimeter are geodesic values on the WGS84 spatial reference, computed from
			// the polygon built above.
			plot_area = GeometryEngine.geodesicArea(TBPolyGon, SpatialReference.create((SpatialReference.WKID_WGS84)),null);
			plot_distance = GeometryEngine.geodesicLength(TBPolyGon,SpatialReference.create((SpatialReference.WKID_WGS84)), null);
			// Keeps two decimals: 1234.567 becomes 123456.7, rounds to 123457, and divides back to
			// 1234.57.
			plot_area = Math.round(plot_area*100)/100.0; // 计算面积
			plot_distance = Math.round(plot_distance*100)/100.0; // 计算周长
			
			// Toast 计算结果。
			DecimalFormat df =   new   DecimalFormat("0");
			// DecimalFormat("0") shows whole numbers only, so 1234.57 displays as 1235 while the
			// stored value keeps two decimals.
			Toast.makeText(getApplicationContext(),
					"面积:"+ df.format(plot_area) +",周长：" + df.format(plot_distance), Toast.LENGTH_LONG).show();
			// Requested after the polygon is added, so the captured map can include it.
			savePlogMap();  // 保存地图截图。
		}
	}
	/**
	 * 返回值处理
	 */
	public void  MakeBack(){
		//轨迹数据保存
		SimpleDateFormat    sdf    =   new SimpleDateFormat( "yyyyMMddHHmm" );
		String latlon_strString="";
		for(int i=0;i<Pt_Arry.size();i++)
		{
			// One "latitude,longitude" line per point in collection order; an empty list gives an
			// empty string.
			latlon_strString+=Pt_Arry.get(i).latitude+","+Pt_Arry.get(i).longitude+"\n";
		}
		HLog.savelog(latlon_strString,GVariable.workPath+"/"+project_id+"/",
				"Point-"+sdf.format(new Date())+".txt");
		
		Bundle bundle = new Bundle();
		bundle.putString("plot_img", screenshot_path);
		bundle.putDouble("plot_area", plot_area);
		bundle.putDouble("plot_distance", plot_distance);
		bundle.putString("plot_maketime", sdf.format(new Date()));
		
		// Returns the launching intent itself with these extras added; without a polygon or
		// screenshot the values come back as -1 or an empty string.
		setResult(RESULT_OK,getIntent().putExtras(bundle));//返回码，
		
	}
	
	public void savePlogMap(){
		
		// The capture is asynchronous: the bitmap arrives in onMapScreenShot, so screenshot_path
		// holds the new file only after that callback.
		aMap.getMapScreenShot(this);
		aMap.runOnDrawFrame();
		
	}
	/**
	 * 高德地图坐标转换
	 * 
	 * @param ptLatLng 转换前的gps坐标
	 */
	public LatLng convertGPS(LatLng ptLatLng) {

			CoordinateConverter converter = new CoordinateConverter(getApplicationContext());
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(ptLatLng);
			LatLng desLatLng = converter.convert();

			return desLatLng;
	}		


	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		//对Bitmap处理 保存图片为png
		// 需要project_id，文件存储在MedoCH/Work/project_id目录下
		if((bitmap != null)&&(project_id != null)&&(!project_id.equals(""))){
			try {

			screenshot_path = Environment.getExternalStorageDirectory()+"/MedoCH/Work/"+project_id;
			
				File file = new File(screenshot_path);
				// mkdirs also creates missing parent folders; if it cannot, opening the stream
				// below throws FileNotFoundException.
				if(!file.exists() && !file.isDirectory()){      
				    file.mkdirs();
				}
				
				// One fixed file name per project, so a later screenshot replaces the earlier one.
				screenshot_path += "/plotmap.png"; 
				FileOutputStream fos = new FileOutputStream(screenshot_path);
				// PNG is lossless, so the quality 100 argument has no effect; compress returns
				// false when encoding or writing fails.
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
				StringBuffer buffer = new StringBuffer();
				if (saved)
					{buffer.append("截屏成功");
					
					Toast.makeText(this, buffer.toString(), Toast.LENGTH_SHORT).show();
					}
				else{
					buffer.append("截屏失败");  
					Toast.makeText(this, buffer.toString(), Toast.LENGTH_SHORT).show();}
					
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Clearing the path keeps MakeBack from returning a file that was never written.
				screenshot_path = "";
			}
		}
		
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {

	}
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// A new GeocodeSearch is created on every camera stop; its answer arrives asynchronously
		// in onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(getApplicationContext());
		geocoderSearch.setOnGeocodeSearchListener(this);

		LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);

		// GPScorrect takes longitude then latitude; element 1 of its result is used as latitude
		// and element 0 as longitude. This point is shown and stored in GVariable.geocodePosition,
		// while the query below uses the unmodified map centre.
		double[] gps_corct = GPSUtil.GPScorrect(cameraPosition.target.longitude, cameraPosition.target.latitude);
		GVariable.geocodePosition = new LatLonPoint(gps_corct[1], gps_corct[0]);
		mapgps.setText("选点坐标:"+GVariable.decimalFormat.format(GVariable.geocodePosition.getLongitude())+","+GVariable.decimalFormat.format(GVariable.geocodePosition.getLatitude()));

		// Searches within radius 25 of the map centre, with the point given in AMap's coordinate
		// type.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 25, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);

	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Stored globally even when null, so readers of GVariable.geocodeResult must handle a
		// failed query.
		GVariable.geocodeResult = result;
		// 查询失败时没有结果，地址留空
		RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
		String formatAddress = address == null ? "" : address.getFormatAddress();
		// 选点处可能没有AOI
		String formatAoi = address == null || address.getAois().isEmpty() ? ""
				: address.getAois().get(0).getAoiName();
		
		poiname.setText("选点位置:"+formatAoi);
		addressname.setText("地址:"+formatAddress);
	}
	
	private String attitudeText;
	
	  /**
	   * Runs once a second on the Timer thread, starting one second after onCreate. View updates
	   * must go through runOnUiThread because touching views off the UI thread throws. onDestroy
	   * cancels the timer.
	   */
	  TimerTask titask = new TimerTask() {
	        @Override
	        public void run() {
	            // 在界面线程刷新姿态信息
	            runOnUiThread(new Runnable() {
	            	
	            	
	                @Override
	                public void run() {
	                	attitudeText ="方向角："+ GVariable.aziMuth + ",俯仰角：" + GVariable.pitch+",翻滚角："+GVariable.roll;
	                	headinfo.setText(attitudeText);
	                	// mPosMarker exists only after UpdateNaviPosition_no's first call, so
	                	// until then only the text updates; the azimuth is negated before being
	                	// applied as the marker's rotation.
	                	if(mPosMarker!=null){
	                		mPosMarker.setRotateAngle(- GVariable.aziMuth );
	                	}
	                	
	                }
	            });
	        }
	    };
}
