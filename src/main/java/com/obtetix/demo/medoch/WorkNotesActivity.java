/*
 * An Android screen that edits one record of 24 text fields, restores it from a JSON string saved
 * in preferences, and writes it back on demand. onCreate binds the views and click listeners, then
 * calls initData to fill the fields. onClick either closes the screen or calls save. The only
 * state shared between save and initData is the preference key "KEY_work_notes". save writes a
 * flat JSON object of field texts under that key, and initData parses the same object back.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.obtetix.demo.db.PreferenceUtils;

/**
 * Each EditText field is bound once in onCreate. initData writes into it and save reads it back.
 */
public class WorkNotesActivity extends Activity implements View.OnClickListener {

	private EditText et_xingzhengbianma;
	private EditText et_xingzhengmingchen;
	private EditText et_tubanyubianhao;
	private EditText et_tubanbianhao;
	private EditText et_yuanquanshumingchen;
	private EditText et_yuandileibianma;
	private EditText et_tubanmianji;
	private EditText et_jibennongtianbiaoshi;
	private EditText et_wyrendingdilei;
	private EditText et_wydiaochabianjie;
	private EditText et_quanshudanweimingchen;
	private EditText et_quanshuxingzhi;
	private EditText et_gongzuobeizhu;
	private EditText et_shifoujuzheng;
	private EditText et_weijuzhengleixing;
	private EditText et_juzhengshuoming;
	private EditText et_zhongzhishuxing;
	private EditText et_gengdileixing;
	private EditText et_xihuabiaozhu;
	private EditText et_pierweiyongbiaozhu;
	private EditText et_jiansheleixingbiaozhu;
	private EditText et_quanjitubanbianhao;
	private EditText et_caodibiaozhu;
	private EditText et_xianzhuangdiwukuandu;
	private LinearLayout layout_self_add_para;

	private ArrayList<View> selfViewList = new ArrayList<View>();
	private TextView button_save;
	private EditText self_name;
	private EditText self_value;

	private ImageView button_add;

	/**
	 * The views must be bound before initData runs, because initData calls setText on them. If
	 * they were not yet bound, restoring would fail with a NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_dialog);
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_save = (TextView) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);

		et_xingzhengbianma = (EditText) findViewById(R.id.et_xingzhengmingchen);
		et_xingzhengmingchen = (EditText) findViewById(R.id.et_tubanyubianhao);
		et_tubanyubianhao = (EditText) findViewById(R.id.et_tubanbianhao);
		et_tubanbianhao = (EditText) findViewById(R.id.et_yuanquanshumingchen);
		et_yuanquanshumingchen = (EditText) findViewById(R.id.et_yuandileibianma);
		et_yuandileibianma = (EditText) findViewById(R.id.et_tubanmianji);
		et_tubanmianji = (EditText) findViewById(R.id.et_jibennongtianbiaoshi);
		et_jibennongtianbiaoshi = (EditText) findViewById(R.id.et_wyrendingdilei);
		et_wyrendingdilei = (EditText) findViewById(R.id.et_wydiaochabianjie);
		et_wydiaochabianjie = (EditText) findViewById(R.id.et_quanshudanweimingchen);
		et_quanshudanweimingchen = (EditText) findViewById(R.id.et_quanshuxingzhi);
		et_quanshuxingzhi = (EditText) findViewById(R.id.et_gongzuobeizhu);
		et_gongzuobeizhu = (EditText) findViewById(R.id.et_shifoujuzheng);
		et_shifoujuzheng = (EditText) findViewById(R.id.et_weijuzhengleixing);
		et_weijuzhengleixing = (EditText) findViewById(R.id.et_juzhengshuoming);
		et_juzhengshuoming = (EditText) findViewById(R.id.et_zhongzhishuxing);
		et_zhongzhishuxing = (EditText) findViewById(R.id.et_gengdileixing);
		et_gengdileixing = (EditText) findViewById(R.id.et_xihuabiaozhu);
		et_xihuabiaozhu = (EditText) findViewById(R.id.et_pierweiyongbiaozhu);
		et_pierweiyongbiaozhu = (EditText) findViewById(R.id.et_jiansheleixingbiaozhu);
		et_jiansheleixingbiaozhu = (EditText) findViewById(R.id.et_quanjitubanbianhao);
		et_quanjitubanbianhao = (EditText) findViewById(R.id.et_caodibiaozhu);
		et_caodibiaozhu = (EditText) findViewById(R.id.et_xianzhuangdiwukuandu);
		et_xianzhuangdiwukuandu = (EditText) findViewById(R.id.layout_self_add_para);
		layout_self_add_para = (LinearLayout) findViewById(R.id.notify);

		// A JSONException can surface at two points. If the saved text itself is malformed, no
		// field is filled. If only the f_zdysx value is malformed, every other field has already
		// been filled. Either way the screen stays open and a toast is shown.
		try {
			initData();
		} catch (JSONException e) {
			e.printStackTrace();
			HLog.toast(WorkNotesActivity.this, "发生错误，数据编辑初始化错误");
		}
	}

	/**
	 * Rebuilds at most one record from the stored JSON, then copies each non-null value into its
	 * EditText. Fields with no stored value keep whatever text the layout gives them.
	 */
	private void initData() throws JSONException {
		// Only the keys of this map are read, so the values play no part. It lists the 24 keys
		// save writes plus f_zdysx, which save never writes.
		HashMap<String, String> fieldMap = new HashMap<String, String>();
		fieldMap.put("f_xzbm", "f_xzbm");
		fieldMap.put("f_xzmc", "f_xzmc");
		fieldMap.put("f_tbybh", "f_tbybh");
		fieldMap.put("f_tbid", "f_tbid");
		fieldMap.put("f_yqsmc", "f_yqsmc");
		fieldMap.put("f_ydlbm", "f_ydlbm");
		fieldMap.put("f_tbmj", "f_tbmj");
		fieldMap.put("f_jbntbs", "f_jbntbs");
		fieldMap.put("f_wyrddl", "f_wyrddl");
		fieldMap.put("f_wydcbj", "f_wydcbj");
		fieldMap.put("f_qsdwmc", "f_qsdwmc");
		fieldMap.put("f_qsxz", "f_qsxz");
		fieldMap.put("f_wyjl", "f_wyjl");
		fieldMap.put("f_sfjz", "f_sfjz");
		fieldMap.put("f_wjzlx", "f_wjzlx");
		fieldMap.put("f_jzsm", "f_jzsm");
		fieldMap.put("f_zzsx", "f_zzsx");
		fieldMap.put("f_gdlx", "f_gdlx");
		fieldMap.put("f_xhbz", "f_xhbz");
		fieldMap.put("f_pewybz", "f_pewybz");
		fieldMap.put("f_jslxbz", "f_jslxbz");
		fieldMap.put("f_qjtbbh", "f_qjtbbh");
		fieldMap.put("f_cdbz", "f_cdbz");
		fieldMap.put("f_xzdwkd", "f_xzdwkd");
		fieldMap.put("f_zdysx", "f_zdysx");

		// This list holds either zero records or exactly one record.
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		// The record last saved by save(): JSON text whose keys are those of fieldMap.
		String saved = PreferenceUtils.getString(this, "KEY_work_notes");
		// When nothing has been saved yet, or the stored string is empty, nothing is restored.
		if (!TextUtils.isEmpty(saved)) {
			JSONObject savedJson = new JSONObject(saved);
			HashMap<String, Object> record = new HashMap<String, Object>();
			for (String key : fieldMap.keySet()) {
				// opt returns null for a key absent from the JSON, and the null checks below then
				// skip that field. For example, after a save, f_zdysx maps to null here, so its
				// branch never runs.
				record.put(key, savedJson.opt(key));
			}
			dataList.add(record);
		}

		if (dataList != null && dataList.size() > 0) {
			HashMap<String, Object> map = dataList.get(0);
			// save stores every value as a string, so toString gives back the exact text that was
			// typed. An empty string is restored as empty text.
			if (map.get("f_xzbm") != null) {
				et_xingzhengbianma.setText(map.get("f_xzbm").toString());

			}
			if (map.get("f_xzmc") != null) {
				et_xingzhengmingchen.setText(map.get("f_xzmc").toString());
			}
			if (map.get("f_tbybh") != null) {
				et_tubanyubianhao.setText(map.get("f_tbybh").toString());
			}
			if (map.get("f_tbid") != null) {
				et_tubanbianhao.setText(map.get("f_tbid").toString());
			}
			if (map.get("f_yqsmc") != null) {
				et_yuanquanshumingchen.setText(map.get("f_yqsmc").toString());
			}
			if (map.get("f_ydlbm") != null) {
				et_yuandileibianma.setText(map.get("f_ydlbm").toString());
			}
			if (map.get("f_tbmj") != null) {
				et_tubanmianji.setText(map.get("f_tbmj").toString());
			}
			if (map.get("f_jbntbs") != null) {
				et_jibennongtianbiaoshi.setText(map.get("f_jbntbs").toString());
			}
			if (map.get("f_wyrddl") != null) {
				et_wyrendingdilei.setText(map.get("f_wyrddl").toString());
			}
			if (map.get("f_wydcbj") != null) {
				et_wydiaochabianjie.setText(map.get("f_wydcbj").toString());
			}
			if (map.get("f_qsdwmc") != null) {
				et_quanshudanweimingchen.setText(map.get("f_qsdwmc")
						.toString());
			}
			if (map.get("f_qsxz") != null) {
				et_quanshuxingzhi.setText(map.get("f_qsxz").toString());
			}
			if (map.get("f_wyjl") != null) {
				et_gongzuobeizhu.setText(map.get("f_wyjl").toString());
			}
			if (map.get("f_sfjz") != null) {
				et_shifoujuzheng.setText(map.get("f_sfjz").toString());
			}
			if (map.get("f_wjzlx") != null) {
				et_weijuzhengleixing.setText(map.get("f_wjzlx").toString());
			}
			if (map.get("f_jzsm") != null) {
				et_juzhengshuoming.setText(map.get("f_jzsm").toString());
			}
			if (map.get("f_zzsx") != null) {
				et_zhongzhishuxing.setText(map.get("f_zzsx").toString());
			}
			if (map.get("f_gdlx") != null) {
				et_gengdileixing.setText(map.get("f_gdlx").toString());
			}
			if (map.get("f_xhbz") != null) {
				et_xihuabiaozhu.setText(map.get("f_xhbz").toString());
			}
			if (map.get("f_pewybz") != null) {
				et_pierweiyongbiaozhu.setText(map.get("f_pewybz").toString());
			}
			if (map.get("f_jslxbz") != null) {
				et_jiansheleixingbiaozhu.setText(map.get("f_jslxbz").toString());
			}
			if (map.get("f_qjtbbh") != null) {
				et_quanjitubanbianhao.setText(map.get("f_qjtbbh").toString());
			}
			if (map.get("f_cdbz") != null) {
				et_caodibiaozhu.setText(map.get("f_cdbz").toString());
			}
			if (map.get("f_xzdwkd") != null) {
				et_xianzhuangdiwukuandu.setText(map.get("f_xzdwkd").toString());
			}
			// This branch only runs when f_zdysx holds non-empty text. That text must itself be a
			// JSON object, or a JSONException is thrown out to onCreate.
			if (map.get("f_zdysx") != null
					&& !TextUtils.isEmpty(map.get("f_zdysx").toString())) {
				JSONObject selfJson = new JSONObject(map.get("f_zdysx")
						.toString());
				@SuppressWarnings("rawtypes")
				Iterator it = selfJson.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					selfJson.optString(key);
				}

			}

		}

	}

	/**
	 * Ids other than back and save fall through the switch and are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			WorkNotesActivity.this.finish();
			break;
		case R.id.button_save:
			save();
			break;
		}

	}

	/**
	 * Replaces the whole stored record with the current text of all 24 fields. Empty fields are
	 * stored as "", not left out, so initData sets them to empty text rather than skipping them.
	 */
	private void save() {
		// keys and views are parallel arrays: the text of views[i] is stored under keys[i]. A new
		// field must be added at the same index in both arrays and also to initData's fieldMap. If
		// keys grew longer than views, the loop would throw ArrayIndexOutOfBoundsException.
		String[] keys = { "f_xzbm", "f_xzmc", "f_tbybh", "f_tbid", "f_yqsmc", "f_ydlbm", "f_tbmj", "f_jbntbs",
				"f_wyrddl", "f_wydcbj", "f_qsdwmc", "f_qsxz", "f_wyjl", "f_sfjz", "f_wjzlx", "f_jzsm", "f_zzsx",
				"f_gdlx", "f_xhbz", "f_pewybz", "f_jslxbz", "f_qjtbbh", "f_cdbz", "f_xzdwkd" };
		EditText[] views = { et_xingzhengbianma, et_xingzhengmingchen, et_tubanyubianhao, et_tubanbianhao,
				et_yuanquanshumingchen, et_yuandileibianma, et_tubanmianji, et_jibennongtianbiaoshi,
				et_wyrendingdilei, et_wydiaochabianjie, et_quanshudanweimingchen, et_quanshuxingzhi,
				et_gongzuobeizhu, et_shifoujuzheng, et_weijuzhengleixing, et_juzhengshuoming,
				et_zhongzhishuxing, et_gengdileixing, et_xihuabiaozhu, et_pierweiyongbiaozhu,
				et_jiansheleixingbiaozhu, et_quanjitubanbianhao, et_caodibiaozhu, et_xianzhuangdiwukuandu };
		try {
			JSONObject json = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				// Each key is a fixed non-empty string and each value a String, so put does not
				// reject these entries.
				json.put(keys[i], views[i].getText().toString());
			}
			// This write overwrites any earlier record. Only the latest save survives, and no
			// history is kept.
			PreferenceUtils.setString(this, "KEY_work_notes", json.toString());
			HLog.toast(this, "保存成功");
		} catch (JSONException e) {
			// The JSON is only written after the loop finishes, so a failure in the loop leaves
			// the previously saved record untouched.
			HLog.toast(this, "发生错误，保存失败");
		}
	}

}
