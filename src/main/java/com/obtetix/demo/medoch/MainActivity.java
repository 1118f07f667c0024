/*
 * The main menu uses NAMES and SCREENS as parallel arrays, so a list position picks both the label
 * shown and the activity opened. Only the settings screen is opened for a result; if it returns
 * 1099, the menu opens the login screen and closes itself.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obtetix.demo.njvoice.PhoneInfoView;
import com.obtetix.demo.njvoice.SoundRecordActivity;
import com.obtetix.demo.questionnaire.activity.QuestionMainActivity;
import com.obtetix.demo.questionnaire.activity.StatisticsActivity;
import com.selmero.zheng.medoch.R;

/**
 * 主菜单：打开各功能页面。
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final int REQUEST_SETTING = 1;
	/**
	 * Both arrays have 14 entries and must keep the same length and order. An entry added to only
	 * one shifts later labels onto the wrong screens, or throws ArrayIndexOutOfBoundsException on
	 * tap.
	 */
	private static final String[] NAMES = { "我的调研", "调研地图", "调研采集", "零售户采集", "地图拍照", "野外地图",
			"新建图斑", "地灾巡查", "问卷调查", "问卷统计", "语音记录", "设备信息", "连接设备", "系统设置" };
	private static final Class<?>[] SCREENS = { OpenDYListActivity.class, AMapDYShowActivity.class,
			CZCZL_AMapDiaoYanActivity.class, YCCL_AMapPaiZhaoActivity.class, AMapMain.class, MapPickView.class,
			NewProjectActivity.class, DizaiXunchaActivity.class, QuestionMainActivity.class, StatisticsActivity.class,
			SoundRecordActivity.class, PhoneInfoView.class, BloothDevActivity.class, SettingActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ListView list = (ListView) findViewById(R.id.main);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SCREENS[position]);
		// Settings is opened for a result so that onActivityResult can react to its code.
		if (SCREENS[position] == SettingActivity.class) {
			startActivityForResult(intent, REQUEST_SETTING);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1099 from the settings request leads back to login. Any other code,
		// including a plain Back, keeps the menu open.
		if (requestCode == REQUEST_SETTING && resultCode == 1099) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
