/*
 * Shows survey points on an AMap map and lets the user pick one to see its coordinates and street
 * address. On creation it posts a JSON request for the user's survey list, stores each entry as a
 * string map, and draws a marker for every entry that has both coordinates. The last drawn entry,
 * then any position passed in the Intent, sets the current point: its name, folder id, coordinate
 * label and camera, plus an asynchronous reverse-geocode whose answer fills the address label.
 * Marker taps route back through the entry's list index. Other methods fetch and download survey
 * files one at a time, read survey folders from local storage, or open the photo screen for the
 * current point's folder.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.lb.task.LoadListener;
import com.android.lb.util.DialogUtil;
import com.android.lb.util.EncryptUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.bean.FileInfo;
import com.obtetix.demo.bean.MsgHeader;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.service.DownLoadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 地图界面
public class AMapDYShowActivity extends Activity implements View.OnClickListener, AMap.OnMapScreenShotListener,
		AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

	private static final String TAG = "MapPickView";

	// 地图
	private AMap aMap;
	/**
	 * Needs each Activity lifecycle call forwarded to it (onCreate, onResume, onPause,
	 * onSaveInstanceState, onDestroy), as the methods below do.
	 */
	private MapView mMapView;
	private boolean isLoadOver = false;
	private boolean isLoading = false;

	/**
	 * Holds only the most recently added marker; earlier markers stay on the map but are reachable
	 * only through the click listener.
	 */
	private Marker mPosMarker = null;
	private Circle mCircle = null;
	private Boolean isFirstLocate = true;
	/**
	 * Folder id of the current survey point, later appended to GVariable.diaoyanPath by
	 * mapPaiZhao. It is the server "dyid" for list entries, or only the last name part of the
	 * Intent's path.
	 */
	private String diaohuiPath;

	private ImageView takephoto;
	private ImageView notebook;
	private TextView poiname;
	private TextView addressname;
	private TextView mapgps;
	/**
	 * Name shown by onRegeocodeSearched, read when the geocode answer arrives, not when the query
	 * is sent.
	 */
	private String dyName;
	/**
	 * Replaced by a new instance on every reverse-geocode request; every instance reports to this
	 * Activity.
	 */
	GeocodeSearch geocoderSearch;

	/**
	 * Each entry maps the keys xzb (longitude), yzb (latitude), datetime, town, user, country and
	 * dyid to strings. A marker's object is its index here, so entries must not be reordered while
	 * markers are shown.
	 */
	private List<HashMap<String, String>> dyinfo_maplist = new ArrayList<HashMap<String, String>>();
	/**
	 * Work queue for downDYFileList, which takes entries from the front until it is empty.
	 */
	private LinkedList<FileInfo> dyfile_List= new LinkedList<FileInfo>();

	/**
	 * Wires the views, starts the map, then starts the survey list request; the markers and the
	 * Intent position appear only once that request succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_project);
		
		// Raised while this screen is open and lowered again in onDestroy.
		GVariable.gpsOpen = true;

		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		TextView button_save = (TextView) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		ImageView button_list = (ImageView) findViewById(R.id.file_folder_listview);
		button_list.setOnClickListener(this);

		poiname = (TextView) findViewById(R.id.poiname);
		addressname = (TextView) findViewById(R.id.addressname);
		mapgps = (TextView) findViewById(R.id.mapgps);
		takephoto = (ImageView) findViewById(R.id.takephoto);
		takephoto.setOnClickListener(this);
		notebook = (ImageView) findViewById(R.id.notebook);
		notebook.setOnClickListener(this);
		
		mMapView = (MapView) findViewById(R.id.amapView);
		// Must run before getMap so the map view can restore its state from the saved bundle.
		mMapView.onCreate(savedInstanceState);
		// 地图初始化
		if (aMap == null) {
			aMap = mMapView.getMap();
		}

		aMap.showIndoorMap(true);
		// 注册地图移动监听器
		aMap.setOnCameraChangeListener(this);

		// 目前初始化已有的现场地图数据
		initDYMapList_FromServer();
		// Taps are resolved through the index string that DYMapListShow stores as each marker's
		// object.
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener(){
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The index string parses with Integer.valueOf; e.g. a marker tagged "2" selects
				// dyinfo_maplist entry 2.
				showMarkInfo((Integer.valueOf(marker.getObject().toString())));
				return false;
			}

		});
		
		// A "showtype" extra means the screen shows one given point, so the button that opens the
		// project list is hidden.
		if (getIntent().hasExtra("showtype")) {
			button_list.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 初始化指定位置
	 */
	private void InitialPos() {
		// Runs only when the Intent carries "showtype"; since it is called after the list markers
		// are drawn, its point replaces the last entry as the current one.
		Intent intent = getIntent();
		if (intent.hasExtra("showtype")){
			if (intent.getExtras().containsKey("diaohuiPath")) {
				// Keeps only the final name part, e.g. a path ".../dy/17" becomes "17", matching
				// the folder naming used by mapPaiZhao.
				diaohuiPath = new File(intent.getStringExtra("diaohuiPath")).getName();
			} 
			if (intent.getExtras().containsKey("posname")) {
				dyName = intent.getStringExtra("posname");
			} 
			// A missing extra leaves 0, and a zero in either coordinate skips the map update, so a
			// point on the equator or the prime meridian is never shown.
			double xzb = 0;
			double yzb = 0;
			if (intent.getExtras().containsKey("xzb")) {
				xzb = intent.getDoubleExtra("xzb",0);
			} 
			if (intent.getExtras().containsKey("yzb")) {
				yzb = intent.getDoubleExtra("yzb",0);
			}
			if (xzb != 0 && yzb != 0) {
				// xzb is the longitude and yzb the latitude, so they are passed to LatLng in
				// reverse order.
				LatLng dypt = convertGPS(new LatLng(yzb, xzb));
				mapgps.setText("调研坐标:" + GVariable.decimalFormat.format(dypt.longitude) + "," + GVariable.decimalFormat.format(dypt.latitude));
				// 实例化地理解码类
		        geocoderSearch = new GeocodeSearch(getApplicationContext());
		        geocoderSearch.setOnGeocodeSearchListener(this );
		        LatLonPoint latLonPoint = new LatLonPoint(dypt.latitude, dypt.longitude);
		        // Searches within 25 meters of the converted point; the answer comes back in
		        // onRegeocodeSearched.
		        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 25,GeocodeSearch.AMAP);
		        geocoderSearch.getFromLocationAsyn(query);
		        // Zoom 12 is applied here, while a marker tap only recenters and keeps the user's
		        // zoom.
		        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(dypt, 12));  
			}
		}
	}
	
	/*
	 * 显示调研点的经纬度信息
	 */
	private void showMarkInfo(int index) {
		// Indexes come only from markers, and markers exist only for entries with both coordinates
		// non-empty and non-zero, so the parses below get numbers.
		HashMap<String, String> map = dyinfo_maplist.get(index);
		dyName = map.get("town");
		// Server entries carry their "dyid" here, which is also the folder that downloaded files
		// go to, so the photo screen opens that point's folder.
		diaohuiPath = map.get("dyid");
		double xzb = Double.parseDouble(map.get("xzb"));
		double yzb = Double.parseDouble(map.get("yzb"));
		if (xzb != 0 && yzb != 0) {
			LatLng dypt = convertGPS(new LatLng(yzb, xzb));
			mapgps.setText("调研坐标:" + GVariable.decimalFormat.format(dypt.longitude) + "," + GVariable.decimalFormat.format(dypt.latitude));
			// 实例化地理解码类
	        geocoderSearch = new GeocodeSearch(getApplicationContext());
	        geocoderSearch.setOnGeocodeSearchListener(this );
	        LatLonPoint latLonPoint = new LatLonPoint(dypt.latitude, dypt.longitude);
	        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 25,GeocodeSearch.AMAP);
	        geocoderSearch.getFromLocationAsyn(query);
	        // Moves without changing the zoom, unlike the initial focus at zoom 12.
	        aMap.moveCamera(CameraUpdateFactory.newLatLng(dypt));
		}
	}
	
	/*
	 * 现场信息在地图上显示
	 */
	private void DYMapListShow() {
		// Any exception in drawing is logged, and InitialPos is then skipped too because it runs
		// inside the same try.
		try {
			// Each icon is a 120 by 120 pixel ImageView made into a bitmap, so its size does not
			// follow screen density.
			if (dyinfo_maplist.size() > 0) {
				// 显示每个现场位置
				for (int i = 0; i < dyinfo_maplist.size(); i++) {
                    // 动态创建ImageView
                    ImageView ivImageView = new ImageView(getApplicationContext());
                    // 设置图片源
                    ivImageView.setImageResource(R.drawable.nowpos);
                    // 创建布局参数对象，用于设置ImageView的宽高
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, 120);
                    // 为ImageView设置布局参数
                    ivImageView.setLayoutParams(params);
					
					HashMap<String, String> map = dyinfo_maplist.get(i);
					double xzb = TextUtils.isEmpty(map.get("xzb")) ? 0 : Double.parseDouble(map.get("xzb"));
					double yzb = TextUtils.isEmpty(map.get("yzb")) ? 0 : Double.parseDouble(map.get("yzb"));
					// An entry with zero or no value in either coordinate gets no marker, but its index
					// is still used. This keeps marker indices in line with dyinfo_maplist.
					if (xzb !=0 && yzb !=0){
						String title = map.get("town"); 
						LatLng dypt = convertGPS(new LatLng(yzb, xzb));
						// Coordinates are converted with convertGPS before use, as are all
						// positions shown on this map.
						mPosMarker = aMap.addMarker(new MarkerOptions().position(dypt).title(title).icon(BitmapDescriptorFactory.fromView(ivImageView)).draggable(false));
						// The index is stored as a string because the click listener reads it back
						// with toString and Integer.valueOf.
						mPosMarker.setObject(String.valueOf(i));
						mPosMarker.showInfoWindow();
						// Only the final entry becomes the current point; if that entry lacks
						// coordinates, no entry is focused by this loop.
						if (i == (dyinfo_maplist.size() - 1)){//仅显示最后一个
							dyName = title;
							diaohuiPath = map.get("dyid");
							mapgps.setText("调研坐标:" + GVariable.decimalFormat.format(dypt.longitude) + "," + GVariable.decimalFormat.format(dypt.latitude));
							// 实例化地理解码类
					        geocoderSearch = new GeocodeSearch(getApplicationContext());
					        geocoderSearch.setOnGeocodeSearchListener(this );
					        LatLonPoint latLonPoint = new LatLonPoint(dypt.latitude, dypt.longitude);
					        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 25,GeocodeSearch.AMAP);
					        geocoderSearch.getFromLocationAsyn(query);
					        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(dypt, 12));  
						}
					}
				}
			}
			// Runs after the markers so an Intent position, when given, overrides the state set by
			// the last entry.
			InitialPos();
		} catch (Exception ex) {
			HLog.savelog("调研信息地图显示报错:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}	
	
	/**
	 * Builds the request as JSON with a "MsgHeader" and a "ParaObj" holding f_yhid, Base64-encodes
	 * it into the "para" query value, and expects a Base64 "result" string back.
	 */
	private void initDYMapList_FromServer_old() {
		dyinfo_maplist.clear();
		DialogUtil.showProgressDialog(this, "正在加载...", true);
		JSONObject mJSOUserList = new JSONObject();
		try {
			// A JSONException here is only printed; the request is still sent with whatever fields
			// were added.
			JSONObject mJSOMsgHeader = MsgHeader.getJSON();
			mJSOUserList.put("MsgHeader", mJSOMsgHeader);

			JSONObject mJSOuser = new JSONObject();
			mJSOuser.put("f_yhid", GVariable.USER_ID);
			mJSOUserList.put("ParaObj", mJSOuser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String tmpString = mJSOUserList.toString();
		tmpString = EncryptUtil.base64Encoder(tmpString.getBytes());
		RequestParams params = new RequestParams();
		params.put("para", tmpString);
		HttpUtil.get(Urls.InqryDiaoYanSrv, params, new JsonHttpResponseHandler() {
			@Override
			public void setRequestURI(URI requestURI) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				HLog.v(TAG, "getList/onSuccess", response.toString());
				isLoading = false;
				// 得到返回结果 并且解码
				String result = response.optString("result");
				try {
					if (result != null) {
						// The decoded text must be a JSON object with SERVICE_FLAG,
						// SERVICE_MESSAGE and a RESPONSE_OBJ array.
						byte[] RESPONSE_Byte = EncryptUtil.base64Decoder(result.getBytes());
						JSONObject Data_OBJ = new JSONObject(new String(RESPONSE_Byte));
						if (Data_OBJ != null) {
							String SERVICE_FLAG = Data_OBJ.optString("SERVICE_FLAG");
							String SERVICE_MESSAGE = Data_OBJ.optString("SERVICE_MESSAGE");
							// Only the flag "N" counts as a failure; an empty or any other flag
							// reads the list.
							if (!TextUtils.isEmpty(SERVICE_FLAG) && SERVICE_FLAG.equals("N")) {
								HLog.toast(AMapDYShowActivity.this.getApplicationContext(), "服务器错误：" + SERVICE_MESSAGE);
								HLog.savelog(SERVICE_MESSAGE, GVariable.commitPath, GVariable.loglogName);
							} else {
								JSONArray RESPONSE_OBJ = Data_OBJ.optJSONArray("RESPONSE_OBJ");
								if (RESPONSE_OBJ != null) {
									for (int i = 0; i < RESPONSE_OBJ.length(); i++) {
										// 得到列表对象
										JSONObject item = RESPONSE_OBJ.optJSONObject(i);
										// 得到列表每个实体对象
										HashMap<String, String> map = new HashMap<String, String>();
										// This service uses snake-case field names; the entries
										// are stored under the same keys as those of the JSON POST
										// service.
										map.put("xzb", item.optString("f_xzb"));
										map.put("yzb", item.optString("f_yzb"));
										map.put("datetime", item.optString("f_dysj"));
										map.put("town", item.optString("f_czmc"));
										map.put("user", item.optString("f_yhxm"));
										map.put("country", item.optString("f_xzqh"));
										map.put("dyid", item.optString("f_dyid"));
										dyinfo_maplist.add(map);
									}
									// 初始化调研信息列表，并绘制到地图显示
									GVariable.dyinfo_maplist = dyinfo_maplist;
									// Draws the markers first, then starts fetching the file list
									// for download.
									DYMapListShow();
									
									// 从网络初始化调研文件列表
									downloadDYFileList_FromServer();
								}
							}
						}
					}
				} catch (JSONException ex) {
					HLog.savelog("从服务器获取调研信息列表报错:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				HLog.e(TAG, "getList/onFailure", "throwable=" + throwable.toString());
				HLog.e(TAG, "getList/onFailure", "statusCode=" + statusCode);
				HLog.savelog("获取调研信息列表报错InqryDiaoYanSrv:throwable=" + throwable.toString(), GVariable.logPath, GVariable.loglogName);
				HLog.savelog("获取调研信息列表报错InqryDiaoYanSrv:statusCode=" + statusCode, GVariable.logPath, GVariable.loglogName);				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.hideProgressDialog();
			}
		});
	}

	/**
	 * Loads the survey list from the JSON POST service. The body is {"token":"","data":"<JSON
	 * string>"}, where data is itself a serialized object holding the numeric userId. A USER_ID
	 * that is not numeric throws NumberFormatException; the outer catch then hides the progress
	 * dialog, as no request is sent.
	 */
	private void initDYMapList_FromServer(){
        // Clearing first means a reload replaces the list; GVariable.dyinfo_maplist refers to this
        // same list object after a success.
        dyinfo_maplist.clear();
        DialogUtil.showProgressDialog(this, "正在加载...", true);
        JSONObject para = new JSONObject();
        try{
            JSONObject bodydata = new JSONObject();
            bodydata.put("userId", Integer.parseInt(GVariable.USER_ID));
            para.put("token", "");
            para.put("data", bodydata.toString());

            HLog.v(TAG,"InqryDiaoYanSrv/para",para.toString());
            StringEntity entity = new StringEntity(para.toString(), "UTF-8");
            // The callbacks run later; onFinish hides the progress dialog whether the request
            // succeeds or fails.
            HttpUtil.postJson(getApplicationContext(), Urls.InqryDiaoYanSrv, entity, new JsonHttpResponseHandler() {
                @Override public void setRequestURI(URI requestURI) {
                    HLog.v(TAG,"InqryDiaoYanSrv/setRequestURI", requestURI.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response){
                    HLog.v(TAG,"InqryDiaoYanSrv/onSuccess", response.toString());
                    // A body with both "error" and "message" is treated as a failure and is not
                    // read further.
                    if (response.has("error") && response.has("message")){
                        HLog.toast(AMapDYShowActivity.this, "服务器返回错误:" + response.optString("error") +", message:" + response.optString("message"));
                        HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
                    }else {
                        // Both "token" and "data" must be present; otherwise the body is logged as
                        // malformed.
                        if (response.has("token") && response.has("data")){
                            String TOKEN = response.optString("token");
                            // A returned token replaces GVariable.TOKEN unless it is empty or the
                            // text "null".
                            if (!TextUtils.isEmpty(TOKEN) && !TOKEN.equals("null")){
                                GVariable.TOKEN = TOKEN;
                            }
                            if (!response.isNull("data")) {
                                try {
                                    HLog.i(TAG, "loginServer/onSuccess", "response=" + response.toString());
                                    // "data" is itself a JSON string, parsed again to get code,
                                    // message and the inner "data" array.
                                    JSONObject dataObj = new JSONObject(response.optString("data"));
                                    int SERVICE_CODE = dataObj.optInt("code");
                                    JSONArray datalist = dataObj.optJSONArray("data");
                                    String SERVICE_MESSAGE = dataObj.optString("message");
                                    // Fails only when a message is present and the code is -1;
                                    // e.g. code 0 with a message, or code -1 with no message, both
                                    // read the list.
                                    if (TextUtils.isEmpty(SERVICE_MESSAGE) || SERVICE_CODE != -1) {
                                        for (int i = 0; i < datalist.length(); i++){
                                            // 得到列表对象
                                            JSONObject item = datalist.optJSONObject(i);
                                            // 得到列表每个实体对象
                                            HashMap<String, String> map = new HashMap<>();
                                            // This service uses camel-case field names and the
                                            // entry id "id"; they are mapped onto the same keys as
                                            // the older service so DYMapListShow reads either.
                                            map.put("xzb", item.optString("fXzb"));
                                            map.put("yzb", item.optString("fYzb"));
                                            map.put("datetime", item.optString("fDysj"));
                                            map.put("town", item.optString("fCzmc"));
                                            map.put("user", item.optString("fYhxm"));
                                            map.put("country", item.optString("fXzqh"));
                                            map.put("dyid", item.optString("id"));
                                            dyinfo_maplist.add(map);
                                        }

                                        // 初始化调研信息列表，并绘制到地图显示
                                        GVariable.dyinfo_maplist = dyinfo_maplist;
                                        // Unlike the older request, a success here only draws the
                                        // markers and does not start the file download.
                                        DYMapListShow();

                                    } else {
                                        HLog.toast(AMapDYShowActivity.this, "错误:" + SERVICE_MESSAGE);
                                        HLog.savelog(SERVICE_MESSAGE, GVariable.logPath, GVariable.loglogName);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    HLog.toast(AMapDYShowActivity.this, "发生错误，获取调研列表失败。");
                                }
                            } else if (response.isNull("data")){
                                HLog.toast(AMapDYShowActivity.this, "错误:服务器返回结构体为空");
                                HLog.savelog("错误:服务器返回结构体为空", GVariable.logPath, GVariable.loglogName);
                            }
                        }else {
                            HLog.toast(AMapDYShowActivity.this, "服务器返回错误:返回数据错误，缺少数据实体");
                            HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    HLog.e(TAG, "getList/onFailure", "throwable=" + throwable.toString());
                    HLog.e(TAG, "getList/onFailure", "statusCode=" + statusCode);
                    HLog.savelog("获取调研信息列表报错InqryDiaoYanSrv:throwable=" + throwable.toString(), GVariable.logPath, GVariable.loglogName);
                    HLog.savelog("获取调研信息列表报错InqryDiaoYanSrv:statusCode=" + statusCode, GVariable.logPath, GVariable.loglogName);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    DialogUtil.hideProgressDialog();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            DialogUtil.hideProgressDialog();
        }
    }
    /*
     * 下载所有调研文件到本地
     */
    private void downloadDYFileList_FromServer(){
    	// The queue is cleared so a repeated call does not download stale entries.
    	dyfile_List.clear();
    	DialogUtil.showProgressDialog(this, "正在加载...", true);
        JSONObject mJSOUserList = new JSONObject();
        try {
            JSONObject mJSOMsgHeader = MsgHeader.getJSON();
            mJSOUserList.put("MsgHeader", mJSOMsgHeader);

            JSONObject mJSOuser = new JSONObject();
            mJSOuser.put("f_yhid", GVariable.USER_ID);
            mJSOUserList.put("ParaObj", mJSOuser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String tmpString = mJSOUserList.toString();
        // The request is encoded the same way as in initDYMapList_FromServer_old, but is sent to
        // the file list service.
        tmpString = EncryptUtil.base64Encoder(tmpString.getBytes());
        RequestParams params = new RequestParams();
        params.put("para", tmpString);
        HttpUtil.get(Urls.InqryUserDYFileListSrv, params, new JsonHttpResponseHandler() {
            @Override public void setRequestURI(URI requestURI) {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                HLog.v(TAG, "getList/onSuccess", response.toString());
                isLoading = false;
                // 得到返回结果 并且解码
                String result = response.optString("result");
                try {
                    if (result != null) {
                        byte[] RESPONSE_Byte = EncryptUtil.base64Decoder(result
                                .getBytes());
                        JSONObject Data_OBJ = new JSONObject(new String(
                                RESPONSE_Byte));

                        if (Data_OBJ != null) {
                            String SERVICE_FLAG = Data_OBJ
                                    .optString("SERVICE_FLAG");
                            String SERVICE_MESSAGE = Data_OBJ
                                    .optString("SERVICE_MESSAGE");

                            if (!TextUtils.isEmpty(SERVICE_FLAG)
                                    && SERVICE_FLAG.equals("N")) {
                                HLog.toast(AMapDYShowActivity.this.getApplicationContext(), "服务器错误：" + SERVICE_MESSAGE);
                                HLog.savelog(SERVICE_MESSAGE,GVariable.commitPath,GVariable.loglogName);
                            } else {
                                JSONArray RESPONSE_OBJ = Data_OBJ
                                        .optJSONArray("RESPONSE_OBJ");
                                if (RESPONSE_OBJ != null) {
                                    for (int i = 0; i < RESPONSE_OBJ.length(); i++) {
                                        // 得到列表对象
                                        JSONObject item = RESPONSE_OBJ
                                                .optJSONObject(i);
                                        // 得到列表每个实体对象
                                        FileInfo info = new FileInfo();
                                        // Backslashes in the server path become "//", and the path
                                        // is added to Urls.fileIp; the file name is appended later
                                        // in downDYFileList.
                                        info.setUrl(Urls.fileIp + item.optString("filepath").replace("\\", "//"));
                                        info.setName(item.optString("filename"));
                                        info.setType(item.optString("filetype"));
                                        // The survey id is kept in the path field and becomes the
                                        // first folder under GVariable.diaoyanPath.
                                        info.setPath(item.optString("dyid"));
                                        dyfile_List.add(info);
                                    }
                                    // Starts the chain that downloads the queued files in order.
                                    downDYFileList();                                    
                                }
                            }
                        }
                    }
                }catch (JSONException ex) {
                    HLog.savelog("从服务器获取调研文件列表报错:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
                    
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                HLog.e(TAG, "getList/onFailure", "throwable=" + throwable.toString());
                HLog.e(TAG, "getList/onFailure", "statusCode=" + statusCode);
                HLog.savelog("获取调研文件列表报错InqryUserDYFileListSrv:throwable=" + throwable.toString(), GVariable.logPath, GVariable.loglogName);
                HLog.savelog("获取调研文件列表报错InqryUserDYFileListSrv:statusCode=" + statusCode, GVariable.logPath, GVariable.loglogName);
                
            }
            @Override
            public void onFinish()
            {
                super.onFinish();
                DialogUtil.hideProgressDialog();
            }
        });
    }
    
    /**
     * Downloads queued files one at a time: each finished, failed or rejected file starts the next
     * one, and the dialog is hidden when the queue is empty.
     */
    private void downDYFileList(){
    	DialogUtil.showProgressDialog(this, "正在下载...", true);
    	// Takes from the front of the queue, so files download in the order the server listed
    	// them.
    	FileInfo file =  dyfile_List.removeFirst();
    	// E.g. diaoyanPath "/sdcard/dy", id "12" and type "jpg" give "/sdcard/dy/12/jpg/".
    	String destPath = GVariable.diaoyanPath+"/"+file.getPath()+"/"+file.getType()+"/";
    	// Id, type and name come from the server, so entries whose folder or file would resolve
    	// outside GVariable.diaoyanPath, e.g. with an id of "../x", are logged and skipped.
    	if (!isInsideFolder(GVariable.diaoyanPath, destPath)
    			|| !isInsideFolder(GVariable.diaoyanPath, destPath + file.getName())) {
    		HLog.savelog(file.getUrl()+ "文件下载失败",GVariable.commitPath,GVariable.loglogName);
    		if (dyfile_List.size() > 0){
    			downDYFileList();
    		} else {
    			DialogUtil.hideProgressDialog();
    		}
    		return;
    	}
    	// The download URL is the entry URL plus "/" plus the file name, saved into destPath.
    	DownLoadService.getInstance().loadFile(file.getUrl()+"/"+file.getName(), destPath,new LoadListener(){

			@Override
			public void onProgressUpdate(int progress) {
				HLog.i(TAG, "mLoadListener", "onProgressUpdate()/"+progress);
			}

			@Override
			public void onFailed(String url,String message) {
				HLog.e(TAG, "mLoadListener", "onFailed()/"+url);
				HLog.savelog(url+ "文件下载失败",GVariable.commitPath,GVariable.loglogName);//服务器下载不成功
				// A failed file is only logged; the queue continues with the next entry.
				if (dyfile_List.size() > 0){
					//继续下载剩余文件
					downDYFileList();
				} else {
					DialogUtil.hideProgressDialog();
				}
			}

			@Override
			public void onCompleted(String url,String filePath,String file_Type) {
				HLog.i(TAG, "mLoadListener", "onCompleted()/url="+url);
				HLog.i(TAG, "mLoadListener", "onCompleted()/filePath="+filePath);			
				// The next download starts only after this one completes, so at most one runs at a
				// time.
				if (dyfile_List.size() > 0){
					//继续下载剩余文件
					downDYFileList();
				} else {
					DialogUtil.hideProgressDialog();
				}
			}

			@Override
			public void onLoadSize(int loadSize) {
			}

			@Override
			public void onStart(String url, String filePath, String fileName) {
				HLog.w(TAG, "mLoadListener", "onStart()/url="+url);
				HLog.w(TAG, "mLoadListener", "onStart()/filePath="+filePath);	
			}
			@Override
			public void onfileSize(int fileSize) {
				HLog.w(TAG, "mLoadListener", "onfileSize()/ fileSize="+fileSize);	
			}
			// Always false, so a download started here is never asked to stop.
			@Override
			public boolean isStop() {
				return false;
			}			
		},"");
    }

    /**
     * True when path resolves to base itself or to something under it, after "." and ".." parts
     * and links are resolved; false if either path cannot be resolved.
     */
    private static boolean isInsideFolder(String base, String path) {
    	try {
    		// Canonical forms are compared so that parts such as "a/../.." cannot pass a plain
    		// text prefix test.
    		String basePath = new File(base).getCanonicalPath();
    		String targetPath = new File(path).getCanonicalPath();
    		// The trailing separator stops a sibling such as "/sdcard/dy2" from matching the base
    		// "/sdcard/dy".
    		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    		// E.g. base "/sdcard/dy" accepts "/sdcard/dy/12/jpg" but rejects "/sdcard/dy2/x" and
    		// "/sdcard/x".
    		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    	} catch (IOException e) {
    		return false;
    	}
    }
    

	private void initDYMapList() {
		// Rebuilds the list from local survey folders instead of the server; here dyid is the
		// folder's absolute path rather than a server id.
		dyinfo_maplist.clear();
		// 初始化调研文件
		ArrayList<File> files = FileUtil.getFolderDesFiles(GVariable.diaoyanPath);
		try{
			for (int i = 0; i < files.size(); i++) {
				File folder = files.get(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// Only subfolders are read, and only those with a readable "mark.dat" give an
				// entry.
				if (folder.isDirectory()) {
					File file = new File(folder.getAbsolutePath() + "/mark.dat");
					if (file.exists() && file.canRead()) {
						// 判断文件名为.dat的文件是否存在(读取mark.dat文件，显示调研区域)
						byte[] filecontent = new byte[(int) file.length()];
						FileInputStream in = new FileInputStream(file);
						in.read(filecontent);
						in.close();
						// The file is read as UTF-8 text holding comma-separated fields: name,
						// country, xzb, yzb, user, time.
						String tmpstr = new String(filecontent, "UTF-8");
						String[] tmpstr_array = tmpstr.split(",");
						// Files with fewer than six fields are skipped; extra fields are ignored.
						if (tmpstr_array.length >= 6) {
							String datetime = tmpstr_array[5];
							// A non-empty time of 16 characters or fewer gets "20" added in front,
							// e.g. a 14-character value becomes 16 characters; longer values are
							// kept as they are.
							if (!TextUtils.isEmpty(tmpstr_array[5])
									&& tmpstr_array[5].length() <= 16) {
								datetime = "20" + datetime;
							}
							String title;
							if (!TextUtils.isEmpty(tmpstr_array[0])) {
								title = tmpstr_array[0];
							} else {
								title = folder.getName();
							}
							// Coordinates stay strings here; DYMapListShow treats empty or zero
							// values as having no position.
							map.put("xzb", tmpstr_array[2]);
							map.put("yzb", tmpstr_array[3]);
							map.put("datetime", datetime);
							map.put("town", title);
							map.put("user", tmpstr_array[4]);
							map.put("country", tmpstr_array[1]);
							map.put("dyid", folder.getAbsolutePath());
							dyinfo_maplist.add(map);
						}
					}
				}
			}

		} catch (Exception ex) {
			// One exception ends the scan; entries added before it stay in the list.
			HLog.savelog("获取调研信息列表报错:" + ex.getMessage(), GVariable.logPath,
					GVariable.loglogName);
		}
	}

	/**
	 * 原始坐标转为高德地图GPS
	 */
	public LatLng convertGPS(LatLng ptLatLng) {
		// Converts a position from GPS coordinates into the coordinate system the AMap map draws
		// in; the argument is latitude first, longitude second.
		CoordinateConverter converter = new CoordinateConverter(getApplicationContext());
		// CoordType.GPS 待转换坐标类型
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标点 LatLng类型
		converter.coord(ptLatLng);
		// 执行转换操作
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * 销毁地图
	 */
	@Override
	protected void onDestroy() {
		// Lowers the flag raised in onCreate and frees the map view before the Activity is torn
		// down.
		GVariable.gpsOpen = false;
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Resumes the map view along with the Activity.
	 */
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

	/**
	 * Lets the map view save its state into the same bundle that onCreate passes back to it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// Buttons not listed here reach the default branch.
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			break;
		case R.id.takephoto:
			// 调研拍照
			mapPaiZhao();
			break;
		case R.id.file_folder_listview:
			// 查看所有调研项目
			Intent intent = new Intent(this,OpenDiaoYanProActivity.class);
			// Opens the survey project list; this button is hidden when the screen shows a single
			// point.
			startActivity(intent);		
			break;
		default:
			break;
		}
	}

	private void mapPaiZhao() {
		// The photo folder is GVariable.diaoyanPath joined with the current point's folder id, as
		// set by the last marker tapped or the initial focus.
		File file = new File(GVariable.diaoyanPath+"/"+diaohuiPath);
		Intent mIntent = new Intent(this, CZCZL_TakeViewPhotoActivity.class);
		// The extras tell the photo screen to save into this folder ("nocommit", isdiaoyan true),
		// using the folder name as both file name and id.
		mIntent.putExtra("showtype", "nocommit");
		mIntent.putExtra("proName", file.getAbsolutePath() + "/");
		mIntent.putExtra("diaohuiPath", file.getAbsolutePath() + "/"); // 指定现在添加照片或者视频所存放的文件夹
		mIntent.putExtra("fileName", file.getName());
		mIntent.putExtra("id", file.getName());
		mIntent.putExtra("isdiaoyan", true);// 调研界面调用时保存指定参数
		startActivity(mIntent);
	}


	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}
	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {
	}
	public void addPointToMap() {
		
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A null result or address gives an empty address instead of an exception; rCode is not
        // checked.
        RegeocodeAddress regeocodeAddress = result == null ? null : result.getRegeocodeAddress();
		String formatAddress = regeocodeAddress == null ? "" : regeocodeAddress.getFormatAddress();
		// Uses dyName as it stands now, so the label shows the most recently chosen point's name.
		poiname.setText("调研位置:"+dyName);
		addressname.setText("地址:"+formatAddress);
	}
}
