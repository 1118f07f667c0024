/*
 * Shows device build properties and one line per hardware sensor in a scrolling list. onCreate
 * calls init, which first fills phoneinfo_text_arry through getSystemInfo and getSensorList and
 * then wraps it in an adapter, so the list is complete before it is displayed. The back button
 * closes the screen.
 */
package com.obtetix.demo.njvoice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetix.demo.medoch.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneInfoView extends Activity implements View.OnClickListener {
	
	private ListView phoneinfo_list = null;
	private List<String> phoneinfo_text_arry = null; //手机信息文本列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		phoneinfo_list = (ListView) findViewById(R.id.entry_pic);
		init();
	}
	
	private void init(){
		//填充ListView
				getSystemInfo();
				// Overrides getView only to force black text on the stock one-line item layout.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, phoneinfo_text_arry){  
					@Override  
					public View getView(int position, View convertView, ViewGroup parent) {  
						View view = super.getView(position, convertView, parent);  
						TextView text = (TextView) view.findViewById(android.R.id.text1);  
						text.setTextColor(Color.BLACK);  
						return view;  
					}  
				}; 
				phoneinfo_list.setAdapter(adapter);
	}
	
	private void getSystemInfo(){
		// Rebuilt on each call, so repeated calls do not duplicate entries.
		phoneinfo_text_arry = new ArrayList<String>();
		phoneinfo_text_arry.add("硬件制造商:"+Build.MANUFACTURER);
		phoneinfo_text_arry.add("品牌名称:"+Build.BRAND);
		phoneinfo_text_arry.add("主板名称:"+Build.BOARD);
		phoneinfo_text_arry.add("设备名:"+Build.DEVICE);
		phoneinfo_text_arry.add("手机型号:"+Build.MODEL);
		phoneinfo_text_arry.add("产品名称:"+Build.PRODUCT);
		phoneinfo_text_arry.add("设备识别码:"+Build.FINGERPRINT);
		phoneinfo_text_arry.add("硬件序列号:"+Build.ID);
		phoneinfo_text_arry.add("安卓版本:"+Build.VERSION.RELEASE);
		phoneinfo_text_arry.add("指令集名称:"+Build.CPU_ABI);
		getSensorList();
	}
	
	private void getSensorList(){
		SensorManager sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
	    List<Sensor> allSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

	    StringBuilder sb = new StringBuilder();
	    for(Sensor s:allSensors){
	       // Each sensor becomes one comma-separated line of name, type, version, vendor,
	       // resolution, range, power and minimum delay.
	       phoneinfo_text_arry.add(s.getName()+","+SensorType(s.getType())+
	    		   ", 版本:"+s.getVersion()+
	    		   ",厂商:"+s.getVendor()+
	    		   ",分辨率:"+s.getResolution()+
	    		   ",量程:"+s.getMaximumRange()+
	    		   ",能耗:"+s.getPower()+
	    		   ",最小间隔:"+s.getMinDelay()
	    		   );
	    }
	}
	
	/**
	 * Maps a sensor type to a label; unlisted types give an empty string, so such a line reads
	 * like "name,, 版本:…".
	 */
	private String SensorType(int stype){
		String sRetString = "";
		switch (stype)
	   	{
		case Sensor.TYPE_ACCELEROMETER:
			sRetString="加速度传感器"; 
			break;
		case Sensor.TYPE_GYROSCOPE:
			sRetString="陀螺仪传感器"; 
			break;
		case Sensor.TYPE_LIGHT:
			sRetString="光照传感线"; 
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			sRetString="磁场传感器"; 
			break;
		case Sensor.TYPE_ORIENTATION:
			sRetString="方向传感器"; 
			break;
		case Sensor.TYPE_PRESSURE:
			sRetString="压力传感器"; 
			break;
		case Sensor.TYPE_AMBIENT_TEMPERATURE:
			sRetString="温度传感器"; 
			break;
		case Sensor.TYPE_PROXIMITY:
			sRetString="距离传感器"; 
			break;
		case Sensor.TYPE_GRAVITY:
			sRetString="重力传感器"; 
			break;
		}
		return sRetString;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.button_back:
			finish();
			break;
		}
	}

}
