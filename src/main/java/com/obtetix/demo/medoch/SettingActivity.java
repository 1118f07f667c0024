/*
 * Lets the user view and change settings: three switches and a GPS interval radio group are saved
 * through PreferenceUtils, and the GPS switch and interval are also mirrored into GVariable
 * fields. onCreate binds every view and listener first and then calls initData, which loads the
 * current values into the controls. Clickable labels share one listener that dispatches to a GPS
 * check, a network-type check, a background cache clear, an update check, a help page and a logout
 * confirmation. The update check sends the app's version code base64-encoded and hands the decoded
 * reply to the UpdateCilent dialog.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.lb.util.EncryptUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.bean.MsgHeader;
import com.obtetix.demo.db.PreferenceUtils;
import com.obtetix.demo.dialog.LogoutDialog;
import com.obtetix.demo.dialog.OpenGPSDialog;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.UpdateCilent;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.njvoice.GPSDataService;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.view.SwitchButton;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {

	protected static final String TAG = "SettingActivity";
	/**
	 * Each switch writes its own preference key as soon as it changes; initData sets their
	 * starting state.
	 */
	private SwitchButton data_upload_auto , upload_only_wifi , sb_gps;//WIFI自动上传  仅WIFI状态下上传 开启关闭GPS
	private RadioGroup gps_radio_group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_recorder_dialog);
		 
		// 返回
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView check_gps = (TextView) findViewById(R.id.select);
		check_gps.setOnClickListener(mclickListener);
		TextView check_wifi = (TextView) findViewById(R.id.gps_radio_group);
		check_wifi.setOnClickListener(mclickListener);
		
		TextView clear_buffer = (TextView) findViewById(R.id.check_update);
		clear_buffer.setOnClickListener(mclickListener);
		TextView check_update = (TextView) findViewById(R.id.yinsi_policy);
		check_update.setOnClickListener(mclickListener);
		
		TextView yinsi_policy = (TextView) findViewById(R.id.logout_sys);
		yinsi_policy.setOnClickListener(mclickListener);
		
		TextView logout_sys = (TextView) findViewById(R.id.tv_record_time);
		logout_sys.setOnClickListener(mclickListener);
		
		data_upload_auto = (SwitchButton) findViewById(R.id.upload_only_wifi);
		upload_only_wifi = (SwitchButton) findViewById(R.id.sb_gps);
		sb_gps = (SwitchButton) findViewById(R.id.clear_buffer);
		
		data_upload_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Save switch state of 'upolad_auto'
				PreferenceUtils.setBoolean(SettingActivity.this,
						"KEY_upload_auto", isChecked);
			}
		});
		
		upload_only_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				PreferenceUtils.setBoolean(SettingActivity.this,
						"KEY_only_wifi", isChecked);
			}
		});
		
		sb_gps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// 保存开关状态
				PreferenceUtils.setBoolean(SettingActivity.this,
						"KEY_switch_gps", isChecked);
				// Kept in step with the preference, so code reading GVariable.switch_gps sees the
				// change without reading preferences again.
				GVariable.switch_gps = isChecked;
			}
		});
		
		gps_radio_group = (RadioGroup) findViewById(R.id.gps_1s);
		gps_radio_group.setOnCheckedChangeListener(groupListener );
		
		// Called after every listener is attached, so when initData's check() changes the radio
		// selection, groupListener fires and writes the interval back at once.
		initData();
	}
	/**
	 * Maps the checked button to GVariable.gpsInterval: gps_5s gives 1, gps_10s gives 5 and
	 * data_upload_auto gives 10. An unlisted id leaves the value as it was, but it is still saved
	 * and broadcast.
	 */
	private RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId ) {
			case R.id.gps_5s:
				GVariable.gpsInterval = 1;
				break;
			case R.id.gps_10s:
				GVariable.gpsInterval = 5;
				break;
			case R.id.data_upload_auto:
				GVariable.gpsInterval = 10;
				break;
			default:
				break;
			}
			PreferenceUtils.setInt(SettingActivity.this, "KEY_GPS_Interval", GVariable.gpsInterval);
			// The broadcast carries only the action; the new value is available through
			// GVariable.gpsInterval and the saved KEY_GPS_Interval preference.
			sendBroadcast(new Intent(GPSDataService.ACTION_SET_GPS_INTERVAL));//gps
		}
		
	};

	private View.OnClickListener mclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.select://查看GPS状态
				if(!ContextUtil.isOPenGPS(SettingActivity.this)){
					OpenGPSDialog dialog = new OpenGPSDialog(SettingActivity.this);
					dialog.show();
				}else{
					HLog.toast(SettingActivity.this, "GPS已开启");
				}
				break;	
				
			case R.id.gps_radio_group://查看网络状态
				if( ContextUtil.getInstance().isNetworkConnected() ){//判断网络是否连接
					int state =ContextUtil.getInstance().getNetworkType();
					// The toasts read getNetworkType results as 2 or 3 for mobile, 1 for WIFI and
					// 0 for a failed check; any other value shows no toast.
					if(state==3 || state==2 ){
						HLog.toast(SettingActivity.this, "当前为移动网络");
					}else if(state==1 ){
						HLog.toast(SettingActivity.this, "当前为WIFI网络");
					}else if(state==0 ){
						HLog.toast(SettingActivity.this, "检查网络失败");
					}
				}else{
					HLog.toast(SettingActivity.this, "网络不可用");
				}
				break;	
				
			case R.id.check_update://清理缓存
				clearData();
				break;	
				
			case R.id.yinsi_policy://检查更新
				checkUpdateSoft();
				break;	
			case R.id.logout_sys://帮助
				Intent intent = new Intent(SettingActivity.this ,WebActivity.class);
				SettingActivity.this.startActivity(intent);
				break;	
				
			case R.id.tv_record_time://注销登录
				LogoutDialog  dlogout = new LogoutDialog(SettingActivity.this, new LogoutDialog.LogoutListener(){

					@Override
					public void logout() {
						// Result code 1099 is set before finishing, so an activity that started
						// this screen for a result receives it in onActivityResult.
						setResult(1099);//请重新登录
						finish();
					}
					
				}, null);
				dlogout.show();
				break;	
				
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 获取初始数据
	 */
	private void initData() {
		
		// Only the in-memory GVariable.gpsInterval is used here, not the saved preference. Values
		// other than 1 and 5, such as 3, fall back to the data_upload_auto button, which through
		// groupListener can turn the interval into 10 when the selection changes.
		switch (GVariable.gpsInterval) {
		case 1:
			gps_radio_group.check(R.id.gps_5s);
			break;
		case 5:
			gps_radio_group.check(R.id.gps_10s);
			break;
		case 10:
			gps_radio_group.check(R.id.data_upload_auto);
			break;

		default:
			gps_radio_group.check(R.id.data_upload_auto);
			break;
		}
		
		// 获取到是否自动上传
		boolean upload_auto = PreferenceUtils.getBoolean(this, "KEY_upload_auto", true);
		// 获取到是否只在wifi下自动上传
		boolean auto_wifi = PreferenceUtils.getBoolean(this, "KEY_only_wifi", false);
		// 获取到是否开启GPS
		boolean switch_gps = PreferenceUtils.getBoolean(this, "KEY_switch_gps", true);
		
		data_upload_auto.setChecked(upload_auto);
		upload_only_wifi.setChecked(auto_wifi);
		sb_gps.setChecked(switch_gps);
	}
	
	/**
	 * 清除下载缓存并提示
	 */
	private void clearData() {
		
		// Deletion runs on a plain background thread, and the toast is posted back with
		// runOnUiThread; it appears whatever delFolder managed to delete.
		new Thread(){
			public void run() {
				FileUtil.delFolder(GVariable.loadPath);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HLog.toast(SettingActivity.this, "清除完成");
					}
				});
			};
		}.start();
	}
	
	/**
	 * 检查软件版本
	 */
	private void checkUpdateSoft() {
		JSONObject para = new JSONObject();
		try {
			// A JSONException here is only printed, so the request still goes out with whatever
			// part of para was built.
			para.put("MsgHeader", MsgHeader.getJSON());
			para.put("ParaObj", new JSONObject().put("versionCode", getVersionCode()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON text is base64-encoded and sent as the single para request parameter.
		params.put("para", EncryptUtil.base64Encoder(para.toString().getBytes()));
		HttpUtil.get(Urls.InqryVersionUpdateSrv, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// status starts as fail, so a JSONException while decoding still reaches
				// showDialog with a failed status. Otherwise each field comes from RESPONSE_OBJ
				// through optString, so absent keys become empty strings.
				Map<String, String> map = new HashMap<String, String>();
				map.put("status", "fail");
				try {
					JSONObject obj = new JSONObject(new String(EncryptUtil.base64Decoder(
							response.optString("result").getBytes()))).getJSONObject("RESPONSE_OBJ");
					map.put("status", obj.optString("status"));
					map.put("url", obj.optString("url"));
					map.put("info", obj.optString("info"));
				} catch (JSONException e) {
					HLog.e(TAG, "checkUpdateSoft", e.getMessage());
				}
				UpdateCilent.getUpdateClient().showDialog(SettingActivity.this, map, true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				HLog.e(TAG, "checkUpdateSoft", "throwable=" + throwable);
				// A failed request gets the same dialog with only status set to fail.
				UpdateCilent.getUpdateClient().showDialog(SettingActivity.this,
						Collections.singletonMap("status", "fail"), true);
			}
		});
	}

	/**
	 * 获取版本号
	 * 
	 * @return 应用程序版本号
	 */
	private int getVersionCode() {
		// Stays 0 when the package lookup fails, and checkUpdateSoft then sends that 0 as the
		// version code.
		int versionCode = 0;
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

    private boolean isLoading = false;

}
