/*
 * Shows a map screen that tracks the device position and lets the user pick a place by panning,
 * with the centre of the picked view reverse-geocoded into a place name and an address. Position
 * broadcasts update a coordinate label and the GPS status text, and move the camera only on the
 * first valid fix. A one-second timer copies attitude angles from GVariable into a header and
 * turns the position marker. Points gathered in the static Pt_Arry can be closed into a polygon,
 * whose geodesic area and perimeter are computed and whose map screenshot is written as a PNG
 * under the project folder. The save button logs the points to a text file, then returns the image
 * path, area, perimeter and a time stamp to the caller before finishing.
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

public class YCCL_AMapPaiZhaoActivity extends Activity implements
        View.OnClickListener, AMap.OnMapScreenShotListener, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private static final String TAG = "MapPickView";

    /**
     * Static list of vertices added by addPointToMap, already converted by convertGPS; onCreate
     * replaces it with an empty list, so each new screen starts with no points, and MakeBack and
     * makePtToPolygon read it in insertion order.
     */
    public static List<LatLng> Pt_Arry = null;

    /**
     * The receiver filter and the receiver's branch both match on this string, so a sender must
     * use the same action.
     */
    public static String ACTION_REFRESH_GPS = "action.refresh.gps";

    private AMap aMap;
    private MapView mMapView;

    /**
     * Built from Pt_Arry by makePtToPolygon and used only for the geodesic area and length.
     */
    private com.esri.core.geometry.Polygon TBPolyGon;

    /**
     * -1 means not measured: both stay -1 until makePtToPolygon runs with at least three points,
     * and MakeBack returns them as they are.
     */
    private double plot_distance = -1;
    private double plot_area = -1;
    /**
     * Empty until a screenshot is written; onMapScreenShot sets it to the PNG path, and resets it
     * to empty if the file cannot be opened.
     */
    private String screenshot_path = "";

    private ImageView takephoto;
    private ImageView notebook;

    private TextView txt_posinfo;
    private TextView state_text_gps;
    private TextView location_type;

    private TextView headinfo;

    private TextView poiname;
    private TextView addressname;
    private TextView mapgps;

    GeocodeSearch geocoderSearch;
    private Marker mPosMarker = null;
    private Circle mCircle = null;
    /**
     * Cleared after the first valid broadcast position, so the camera jumps to the fix once and
     * later updates leave the view where the user put it.
     */
    private Boolean isFirstLocate = true;

    private String project_id;

    private final BroadcastReceiver gpsRefreshReceiver = new BroadcastReceiver() {
        // 得到广播
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, since the receiver is registered without a handler, so the
            // views can be updated directly.
            String action = intent.getAction();
            // GPS信息获取
            try {
                if (ACTION_REFRESH_GPS.equals(action)) {
                    // A missing extra reads as -1 and fails the positive check below, so the label
                    // keeps its previous text.
                    double lat = intent.getDoubleExtra("lat", -1);
                    double log = intent.getDoubleExtra("log", -1);
                    intent.getDoubleExtra("lat_amap", -1);
                    intent.getDoubleExtra("log_amap", -1);
                    intent.getDoubleExtra("altitude", 0);
                    if (lat > 0 && log > 0) {
                        // Label shows longitude first, then latitude, each formatted by the shared
                        // GVariable.decimalFormat.
                        String gpscoord = GVariable.decimalFormat.format(log) + "," + GVariable.decimalFormat.format(lat);
                        txt_posinfo.setText("定位坐标:" + gpscoord);
                        if (isFirstLocate) {
                            // Zoom 17 is the same level UpdateNaviPosition_no uses for its first
                            // fix.
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                                    (new LatLng(lat, log), 17));
                            isFirstLocate = false;
                        }
                    }
                    // Status is refreshed on every update, even when the coordinates were
                    // rejected.
                    setGPSState();
                } else if ("com.wydc.action.gps.error".equals(action)) {
                    setGPSState();
                } else if ("com.wydc.action.gps.normal".equals(action)) {
                    setGPSState();
                }
            } catch (Exception e) {
                // Any exception while handling the broadcast ends as a toast instead of leaving
                // onReceive.
                HLog.toast(getApplicationContext(), "GPS接收错误");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selmero.zheng.medoch.R.layout.yccj_activity_amapmain);

        // Set while the screen is alive and cleared in onDestroy.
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

        // 显示地图
        mMapView = (MapView) findViewById(R.id.amapView);
        // MapView needs the activity lifecycle calls; this is paired with onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        // Rotating location without centring, at a one-second interval; the map's own location layer runs alongside
        // the broadcast-fed position text.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.interval(1000);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.showIndoorMap(true);

        // Each finished pan or zoom calls onCameraChangeFinish, which starts a reverse-geocode of
        // the new centre.
        aMap.setOnCameraChangeListener(this);

        //注册GPS广播
        registerReceiver(gpsRefreshReceiver, gpsIntervalIntentFilter());
        Pt_Arry = new ArrayList<LatLng>();

        // The task first runs after one second and then every second, posting its work to the UI
        // thread.
        timer = new Timer();  //开启定时器，onDestroy 时取消

        //定时刷新姿态角信息
        timer.schedule(titask, 1000, 1000);
    }

    /**
     * Created in onCreate and cancelled in onDestroy; a cancelled Timer cannot be reused, so each
     * activity instance makes its own.
     */
    private Timer timer;

    @Override
    protected void onDestroy() {
        // Unregistering first means no broadcast reaches the views once the map is being torn
        // down.
        unregisterReceiver(gpsRefreshReceiver);
        timer.cancel();
        GVariable.gpsOpen = false;
        // in the onDestroy() method to release resources.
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
                // MakeBack sets the result before finish, so the caller gets RESULT_OK with the
                // data; the back button finishes without a result, which the caller sees as
                // RESULT_CANCELED.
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

    private void mapPaiZhao() {
        // The id is "photo_" followed by the current time in milliseconds; both path extras carry
        // the same GVariable.photoPath, and 1005 is the request code.
        Intent intent = new Intent(this, YCCL_TakePhotoActivity.class);
        String tuBanId = "photo_" + String.valueOf(new Date().getTime());
        intent.putExtra("id", tuBanId);
        intent.putExtra("proName", GVariable.photoPath);
        intent.putExtra("diaohuiPath", GVariable.photoPath);
        startActivityForResult(intent, 1005);
    }

    // GPS广播过滤器
    private static IntentFilter gpsIntervalIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_GPS);
        intentFilter.addAction("com.wydc.action.gps.error");
        intentFilter.addAction("com.wydc.action.gps.normal");
        return intentFilter;
    }

    private void setGPSState() {
        // Branches are tested in order; 0 means failure, and any type not listed falls through to
        // the final network text.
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
        // A gpsState other than -1, 0 or 1 leaves the previous status text in place.
        if (GVariable.gpsState == -1) {
            state_text_gps.setText("GPS状态未知");
        } else if (GVariable.gpsState == 0) {
            state_text_gps.setText("GPS信号弱");
        } else if (GVariable.gpsState == 1) {
            state_text_gps.setText("GPS信号强");
        }
        // A non-success error code from the last AMap location is appended after a colon, so the
        // text reads as the state, then ":", then the code.
        if (GVariable.amapLocation != null && GVariable.amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            state_text_gps.setText(state_text_gps.getText() + ":" + GVariable.amapLocation.getErrorCode());
        }
    }

    //更新定位点位置
    private void UpdateNaviPosition_no(double lat, double log)
    {
        // On the first call it creates the accuracy circle and the marker and centres the camera;
        // later calls only move them. GVariable.amapLocation must be non-null, because its
        // accuracy sets the circle radius.
        LatLng ptLatLng = new LatLng(lat, log);  // 当前位置获取
        // 实例化标识物的所需的位置
        if (!mFirstFix) {
            mFirstFix = true;
            // 位置精度
            mCircle = aMap.addCircle(new CircleOptions().center(ptLatLng)
                            .strokeWidth(2).fillColor(getResources().getColor(R.color.circle_fill_color))
                            .strokeColor(Color.BLUE)
                            .radius(GVariable.amapLocation.getAccuracy() // 经纬度精度
                            ));
            mPosMarker = aMap.addMarker(new MarkerOptions().position(ptLatLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.navipos)).draggable(false));
            // 将地图移动到当前位置
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ptLatLng, 17));
        } else {
            // mFirstFix being true means mCircle and mPosMarker were already created above.
            mCircle.setCenter(ptLatLng);
            mCircle.setRadius(GVariable.amapLocation.getAccuracy());
            mPosMarker.setPosition(ptLatLng);
        }
    }
    //添加标注到地图上
    public void addPointToMap() {
        if (GPSDataParseuUtils.Latstr != ""
                && GPSDataParseuUtils.Logstr != "") {

            // Coordinates arrive from GPSDataParseuUtils as text, are parsed here, and are
            // converted by convertGPS before use.
            double latdb = Double.valueOf(GPSDataParseuUtils.Latstr);
            double logdb = Double.valueOf(GPSDataParseuUtils.Logstr);
            LatLng ptLatLng = convertGPS(new LatLng(latdb,logdb));
            // changeLatLng re-centres the camera and keeps the current zoom.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(ptLatLng));
            aMap.addMarker(new MarkerOptions()
                    .position(ptLatLng)
                    .snippet("DefaultMarker").draggable(false));
            // The converted point is stored, so Pt_Arry and any area computed from it use AMap
            // coordinates rather than raw GPS.
            Pt_Arry.add(ptLatLng);

        }
    }

    // 画图形
    public void makePtToPolygon() {
        // A polygon needs at least three vertices; with fewer nothing is drawn, and area and
        // perimeter keep their previous values.
        if (Pt_Arry.size() > 2) {
            aMap.addPolygon(new PolygonOptions().addAll(Pt_Arry)
                    .fillColor(Color.LTGRAY).strokeColor(Color.RED)
                    .strokeWidth(1));

            // Rows are latitude, longitude pairs in the order the points were added.
            double[][] latlon = new double[Pt_Arry.size()][2];
            for (int i = 0; i < Pt_Arry.size(); i++) {
                latlon[i][0] = Pt_Arry.get(i).latitude;
                latlon[i][1] = Pt_Arry.get(i).longitude;
            }
            TBPolyGon = Latlon.createPolygon(latlon);
            // Area and length are geodesic under WGS84. They are rounded to two decimals below, so
            // 1234.567 becomes 1234.57, while the toast's "0" pattern shows whole numbers, so that
            // value displays as 1235.
            this.plot_area = GeometryEngine.geodesicArea(TBPolyGon,
                    SpatialReference.create(SpatialReference.WKID_WGS84), null);
            this.plot_distance = GeometryEngine.geodesicLength(TBPolyGon,
                    SpatialReference.create(SpatialReference.WKID_WGS84), null);

            this.plot_area = Math.round(this.plot_area * 100.0) / 100.0;
            this.plot_distance = Math.round(this.plot_distance * 100.0) / 100.0;
            DecimalFormat df = new DecimalFormat("0");
            Toast.makeText(getApplicationContext(),
                    "面积:" + df.format(plot_area) + ",周长：" + df.format(plot_distance), Toast.LENGTH_LONG).show();

            // The capture is requested after the polygon is added, so the saved image shows it;
            // the bitmap arrives later through onMapScreenShot.
            savePlogMap();
        }
    }

    // 返回地图点
    public void MakeBack() {
        // One formatter serves both the file name and plot_maketime, at minute precision in twelve
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

        String latlon_strString = "";
        // Each point becomes "latitude,longitude" plus a newline; an empty Pt_Arry writes an empty
        // string.
        for (int i = 0; i < Pt_Arry.size(); i++) {
            latlon_strString = latlon_strString + Pt_Arry.get(i).latitude + "," + Pt_Arry.get(i).longitude + "\n";
        }

        // Written under GVariable.workPath/project_id/ as Point-<time>.txt, so two saves in the
        // same minute share a name.
        HLog.savelog(latlon_strString, GVariable.workPath + "/" + project_id + "/", "Point-" + sdf.format(new Date()) + ".txt");
        Bundle bundle = new Bundle();
        // The path is empty and area and distance are -1 if no polygon was measured or the capture
        // has not finished yet.
        bundle.putString("plot_img", this.screenshot_path);
        bundle.putDouble("plot_area", this.plot_area);
        bundle.putDouble("plot_distance", this.plot_distance);
        bundle.putString("plot_maketime", sdf.format(new Date()));
        // The extras are added to the launching intent and returned with it, so the caller also
        // gets back its own extras, such as project_id.
        setResult(RESULT_OK, getIntent().putExtras(bundle));
    }

    //保存地图
    public void savePlogMap() {
        // The screenshot reply comes asynchronously through onMapScreenShot; runOnDrawFrame asks
        // the map to draw a frame for it.
        aMap.getMapScreenShot(this);
        aMap.runOnDrawFrame();
    }

    //GPS坐标转换为高德坐标
    public LatLng convertGPS(LatLng ptLatLng) {
        // Converts from GPS (WGS84) to AMap coordinates, with a new converter on each call.
        CoordinateConverter converter = new CoordinateConverter(getApplicationContext());
        converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点 LatLng类型
        converter.coord(ptLatLng);
// 执行转换操作
        LatLng desLatLng = converter.convert();

        return desLatLng;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // A null bitmap saves nothing, and screenshot_path keeps its previous value.
        if (bitmap != null) {
            // Without a project id no screenshot is saved and screenshot_path remains empty.
            if (project_id != null && !project_id.equals("")) {

                FileOutputStream fos;
                try {
                    // The path is the external storage root plus /MedoCH/Work/ plus project_id;
                    // the folder is created if missing, and each capture overwrites plotmap.png
                    // there.
                    this.screenshot_path = Environment
                            .getExternalStorageDirectory()
                            + "/MedoCH/Work"
                            + "/"
                            + project_id;
                    File file = new File(this.screenshot_path);

                    // If the folder cannot be created, opening the stream throws
                    // FileNotFoundException, and the catch below clears screenshot_path.
                    if (!file.exists() && !file.isDirectory()) {
                        file.mkdirs();
                    }
                    this.screenshot_path = this.screenshot_path + "/plotmap.png";
                    fos = new FileOutputStream(this.screenshot_path);

                    // PNG is lossless, so the quality of 100 has no effect; retValue only chooses
                    // the toast, and the path stays set even when compress returns false.
                    boolean retValue = bitmap.compress(
                            Bitmap.CompressFormat.PNG, 100, fos);
                    // Flush and close each have their own try, so a flush failure still reaches
                    // the close.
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

                    if (retValue) {
                        Toast.makeText(this, "截屏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "截屏失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    this.screenshot_path = "";
                }

            }
        }

    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 对单次触屏进行行为监听
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A new GeocodeSearch is created on every finished camera move, each with this activity as
        // its listener.
        geocoderSearch = new GeocodeSearch(getApplicationContext());
        geocoderSearch.setOnGeocodeSearchListener(this);
        LatLonPoint latLonPoint = new LatLonPoint(
                cameraPosition.target.latitude, cameraPosition.target.longitude);

        // The displayed coordinate and GVariable.geocodePosition use GPScorrect's output, read as
        // [longitude, latitude], while the query below uses the camera target as AMap reports it.
        double[] gps_corct = GPSUtil.GPScorrect(cameraPosition.target.longitude, cameraPosition.target.latitude);

        GVariable.geocodePosition = new LatLonPoint(gps_corct[1], gps_corct[0]);

        this.mapgps.setText("选点坐标:" + GVariable.decimalFormat.format(GVariable.geocodePosition.getLongitude()) + "," + GVariable.decimalFormat.format(GVariable.geocodePosition.getLatitude()));

        // Reverse-geocodes within 25 metres of the target in AMap's coordinate system; the answer
        // arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 25, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The raw result is stored before the null check, so GVariable.geocodeResult is null after
        // a search that returned nothing.
        GVariable.geocodeResult = result;
        if (result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        List<AoiItem> aois = result.getRegeocodeAddress().getAois();
        // Only the first AOI name is shown; with none, the label shows just its prefix.
        String aoi = (aois != null && !aois.isEmpty()) ? aois.get(0).getAoiName() : "";
        this.poiname.setText("选点位置:" + aoi);
        this.addressname.setText("地址:" + address);
    }

    // 定时刷新方向角、俯仰角、翻滚角
    TimerTask titask = new TimerTask() {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the view changes are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String attitudeText = "方向角：" + GVariable.aziMuth + ",俯仰角：" + GVariable.pitch + ",翻滚角：" + GVariable.roll;
                    headinfo.setText(attitudeText);
                    // The marker turns by the negated azimuth; mPosMarker stays null until
                    // UpdateNaviPosition_no creates it, and until then only the header changes.
                    if (mPosMarker != null)
                        mPosMarker.setRotateAngle(-GVariable.aziMuth);
                }

            });

        }
    };

    /**
     * False until UpdateNaviPosition_no creates the circle and the marker; after that it stays
     * true for the life of the activity.
     */
    private boolean mFirstFix = false;
}
