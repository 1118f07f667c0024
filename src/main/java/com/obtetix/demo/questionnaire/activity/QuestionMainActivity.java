/*
 * Builds a list of questionnaire types from bundled assets and opens the one the user taps.
 * onCreate first parses the asset meta.json into metaJA. It then lists the entries under the
 * assets folder question, and each entry name becomes a QType. The title and depart of that QType
 * are looked up in metaJA by id, and its description carries the number of files in question/<id>.
 * Tapping a row passes that QType's fields to QuestionnaireActivity as intent extras.
 */
package com.obtetix.demo.questionnaire.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.questionnaire.adapter.QTypeListAdapter;
import com.obtetix.demo.questionnaire.bean.QType;
import com.obtetix.demo.questionnaire.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionMainActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView type_list;

	private QTypeListAdapter typeListAdapter;

	private ArrayList<QType> mItemList = new ArrayList<QType>();

	/**
	 * Metadata array read from meta.json; it stays null if the asset could not be read or parsed,
	 * and then getName and getDepart return null for every id.
	 */
	private JSONArray metaJA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);

		ImageView button_back = (ImageView) findViewById(R.id.type_list);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		type_list = (ListView) findViewById(R.id.tv_title);
		type_list.setOnItemClickListener(this);

		typeListAdapter = new QTypeListAdapter(this, mItemList);
		type_list.setAdapter(typeListAdapter);

		// The asset comes back as separate lines, so they are joined before parsing; a parse
		// failure is only printed and leaves metaJA null.
		ArrayList<String> qList = FileUtil.readFileFromAssets(this,
				"meta.json");
		if (qList != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < qList.size(); i++) {
				sb.append(qList.get(i));
			}
			try {
				HLog.e("QuestionMainActivity", "qList", sb.toString());
				metaJA = new JSONArray(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// metaJA must already be loaded at this point, because getName and getDepart read it while
		// each row is built.
		String[] questionArr = getAssetsList("question");
		for (int i = 0; i < questionArr.length; i++) {
			HLog.e("QuestionMainActivity", "questionArr", questionArr[i]
					+ " / " + getName(questionArr[i]));

			QType qType = new QType();
			qType.id = questionArr[i];
			qType.title = getName(questionArr[i]);
			qType.depart = getDepart(questionArr[i]);
			// For example, a folder question/a holding 12 files gives the description 共12题.
			qType.des = "共" + getQuestionNum(questionArr[i]) + "题";
			mItemList.add(qType);
		}
		typeListAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear search for the first metadata object whose id equals the given id; array elements
	 * that are not objects are skipped, and a matching object without a name yields an empty
	 * string.
	 */
	private String getName(String id) {
		if (TextUtils.isEmpty(id) || metaJA == null) {
			return null;
		}
		for (int i = 0; i < metaJA.length(); i++) {
			JSONObject jo = metaJA.optJSONObject(i);
			if (jo != null && jo.optString("id").equals(id)) {
				return jo.optString("name");
			}
		}
		return null;
	}

	private String getDepart(String id) {
		if (TextUtils.isEmpty(id) || metaJA == null) {
			return null;
		}
		for (int i = 0; i < metaJA.length(); i++) {
			JSONObject jo = metaJA.optJSONObject(i);
			if (jo != null && jo.optString("id").equals(id)) {
				return jo.optString("depart");
			}
		}
		return null;
	}

	/**
	 * Counts the entries listed under question/<id>; an empty id or a failed listing gives 0.
	 */
	private int getQuestionNum(String id) {
		if (TextUtils.isEmpty(id)) {
			return 0;
		}
		String[] questionArr = getAssetsList("question/" + id);
		if (questionArr != null) {
			return questionArr.length;
		}
		return 0;
	}

	/**
	 * Returns null when the asset manager throws IOException, so callers receive either a listing
	 * or null.
	 */
	private String[] getAssetsList(String assetDir) {
		String[] fileNames = null;
		try {
			fileNames = getResources().getAssets().list(assetDir);
		} catch (IOException e) {
		}
		return fileNames;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_list:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mItemList directly, which lines up with the rows because the adapter
		// was built over this same list.
		QType qType = mItemList.get(position);
		Intent intent = new Intent(QuestionMainActivity.this,
				QuestionnaireActivity.class);
		intent.putExtra("title", qType.title);
		intent.putExtra("des", qType.des);
		intent.putExtra("id", qType.id);
		intent.putExtra("depart", qType.depart);
		startActivity(intent);
	}
}
