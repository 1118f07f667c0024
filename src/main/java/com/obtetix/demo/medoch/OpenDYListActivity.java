/*
 * Shows the current user's survey records in a list. It reuses GVariable.dyinfo_maplist when that
 * list already holds entries; otherwise it POSTs a JSON request and turns the reply into string
 * maps for the FileFolderAdapter. In normal mode, a tap opens QuestionMainH5Activity with the
 * record's id, coordinates and place name. In edit mode, taps instead collect list positions in
 * the adapter, and the delete dialog turns those positions into paths under GVariable.diaoyanPath.
 * Toggling edit mode clears the collected positions, so the delete handler deletes first and
 * toggles last.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lb.util.DialogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obtetix.demo.adapter.FileFolderAdapter;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.activity.QuestionMainH5Activity;
import com.obtetix.demo.questionnaire.util.FileUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class OpenDYListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG="OpenDYList";
	private TextView edtiBtn;
	private TextView mapshow;
	private ImageView delBtn;
	private ListView file_folder_listview;
	private FileFolderAdapter mFileFolderAdapter;
	/**
	 * Holds the records built from the server reply. It is cleared before each request and handed
	 * to the adapter after a successful parse. It is never copied into GVariable.dyinfo_maplist,
	 * so a later initFolderList with an empty global list fetches again.
	 */
	private List<HashMap<String, String>> dyinfo_maplist = new ArrayList<HashMap<String, String>>(); 
	/**
	 * Read from the launching intent (default false) and passed on unchanged to
	 * QuestionMainH5Activity.
	 */
	private Boolean isYuanZhenview=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		//返回按钮
		ImageView button_back=(ImageView)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		//编辑-完成按钮
		edtiBtn=(TextView)findViewById(R.id.main);
		edtiBtn.setOnClickListener(this);
		//查看地图
		mapshow=(TextView)findViewById(R.id.main_layout);
		mapshow.setOnClickListener(this);
		//编辑删除按钮
		delBtn=(ImageView)findViewById(R.id.mian_tope);
		delBtn.setOnClickListener(this);
		file_folder_listview = (ListView)findViewById(R.id.service_ip);
		file_folder_listview.setOnItemClickListener(this);
		mFileFolderAdapter = new FileFolderAdapter(this);		
		file_folder_listview.setAdapter(mFileFolderAdapter);
		isYuanZhenview=this.getIntent().getBooleanExtra("isYuanZhenview", false);
		
		initFolderList();
	}

	/**
	 * 初始化文件列表
	 */
	private void initFolderList(){
		// 判断全局变量是否已经读取数据
		if(GVariable.dyinfo_maplist==null||GVariable.dyinfo_maplist.size()==0)
		{
		      // A null or empty global list means nothing is cached, so the records are requested
		      // from the server and the adapter is filled asynchronously.
		      initDYMapList_FromServer() ;
		}
		else
		{
			// The cached global list is shown directly, and no request is made.
			mFileFolderAdapter.setmItemList(GVariable.dyinfo_maplist);
		}
	}

	/**
	 * 从服务器获取已经调研项目数据 
	 */
	private void initDYMapList_FromServer() {
		// Clearing first means each new fetch replaces the previous records instead of appending
		// to them.
		dyinfo_maplist.clear();//先清除已经存在的数据
		DialogUtil.showProgressDialog(this, "正在加载...", true);
		JSONObject para = new JSONObject();
		try {
			JSONObject bodydata = new JSONObject();
			// Integer.parseInt throws on a null or non-numeric USER_ID; no request is sent then,
			// and the outer catch hides the progress dialog shown above.
			bodydata.put("userId",Integer.parseInt(GVariable.USER_ID));//只获取自己的数据

			// The payload nests the body as a JSON string, not as an object. For example, USER_ID
			// "12" gives {"token":"","data":"{\"userId\":12}"}.
			para.put("token", "");			
			para.put("data", bodydata.toString());
		
			HLog.e(TAG,"InqryDiaoYanSrv/para", para.toString());
			
			// Encoding the entity as UTF-8 keeps any non-ASCII text in the payload intact.
			StringEntity entity = new StringEntity(para.toString(), "UTF-8");

			HttpUtil.postJson(this.getApplicationContext(),
					Urls.InqryDiaoYanSrv, entity, new JsonHttpResponseHandler() {

						@Override
						public void setRequestURI(URI requestURI) {

							HLog.v(TAG, "InqryDiaoYanSrv/setRequestURI",
									requestURI.toString());
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							HLog.e(TAG, "InqryDiaoYanSrv/onSuccess",
									response.toString());
							// The reply is handled in three ways: error plus message is reported
							// and logged, token plus data is parsed, and anything else is treated
							// as a missing body.
							if (response.has("error")
									&& response.has("message")) {
								HLog.toast(
										OpenDYListActivity.this,
										"服务器返回错误:"
												+ response.optString("error")
												+ ", message:"
												+ response.optString("message"));
								HLog.savelog(response.toString(),
										GVariable.logPath, GVariable.loglogName);
							} else if (response.has("token")
									&& response.has("data")) {
								String TOKEN = response.optString("token");
								// The stored token is replaced only by a non-empty value that is
								// not the text "null", which is what optString yields for a JSON
								// null.
								if (!TextUtils.isEmpty(TOKEN)
										&& (!TOKEN.equals("null"))) {
									GVariable.TOKEN = TOKEN;
								}
								if (response.isNull("data")) {
									HLog.toast(OpenDYListActivity.this,
											"错误:服务器返回结构体为空");
									HLog.savelog("错误:服务器返回结构体为空",
											GVariable.logPath, GVariable.loglogName);
								} else if (!response.isNull("data")) {
									try {

										HLog.i(TAG, "loginServer/onSuccess",
												"response=" + response.toString());

										// The outer "data" is itself a JSON string, so it is
										// parsed again into an object carrying code, message and
										// the record array.
										JSONObject dataObj = new JSONObject(
												response.optString("data"));

										int SERVICE_CODE = dataObj
												.optInt("code");

										JSONArray datalist = dataObj
												.optJSONArray("data");
										String SERVICE_MESSAGE = dataObj
												.optString("message");
										// The list is rejected only when code is -1 and the
										// message is non-empty. For example, code 0 with message
										// "ok" is parsed, while code -1 with a message is shown as
										// an error. If the array is absent, the loop's length()
										// call fails and control ends in the catch below with the
										// generic failure toast.
										if (TextUtils.isEmpty(SERVICE_MESSAGE)
												|| SERVICE_CODE != -1) {
											for (int i = 0; i < datalist
													.length(); i++) {
												JSONObject item = datalist
														.optJSONObject(i);
												// Maps server fields to the keys read later by
												// onItemClick and delSelectListViewItem. optString
												// yields an empty string for any field that is
												// missing.
												HashMap<String, String> map = new HashMap<String, String>();
												map.put("xzb",
														item.optString("fXzb"));
												map.put("yzb",
														item.optString("fYzb"));
												map.put("datetime",
														item.optString("fDysj"));
												map.put("town",
														item.optString("fCzmc"));
												map.put("user",
														item.optString("fYhxm"));
												map.put("country",
														item.optString("fXzqh"));
												map.put("dyid",
														item.optString("id"));
												dyinfo_maplist.add(map);
											}
											mFileFolderAdapter
													.setmItemList(dyinfo_maplist);
										}
										else{
											HLog.toast(OpenDYListActivity.this,
													"错误:"+SERVICE_MESSAGE);
											HLog.savelog(SERVICE_MESSAGE,
												GVariable.logPath, GVariable.loglogName);		
										}

									} catch (Exception e) {
										e.printStackTrace();
										HLog.toast(OpenDYListActivity.this,
												"发生错误，获取调研列表失败。");
									}
								}
							} else {
								HLog.toast(OpenDYListActivity.this,
										"服务器返回错误:返回数据错误，缺少数据实体");
								HLog.savelog(response.toString(),
										GVariable.logPath, GVariable.loglogName);
							}
						}

						// Failures are only logged, with no toast. The progress dialog is still
						// hidden by onFinish.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							HLog.e(TAG,"getList/onFailure", "throwable=" + throwable.toString());
							HLog.e(TAG,"getList/onFailure", "statusCode=" + statusCode);
							HLog.savelog("获取调研信息列表报错InqryDiaoYanSrv:throwable="+throwable.toString(),
									GVariable.logPath, GVariable.loglogName);
							HLog.savelog("获取调研信息列表报错InqryDiaoYanSrv:statusCode="+statusCode,
									GVariable.logPath, GVariable.loglogName);
						}

						@Override
						public void onFinish() {
							// onFinish runs after either the success or the failure callback, so
							// the dialog shown before the request is hidden on both paths.
							super.onFinish();
							DialogUtil.hideProgressDialog();
						}
					});
		} catch (Exception ex) {
			// Covers errors while building the request. No callback will run then, so the dialog
			// has to be hidden here.
			ex.printStackTrace();
			DialogUtil.hideProgressDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// In edit mode, a tap records the position for deletion and redraws the row instead of
			// opening the record.
			if (mFileFolderAdapter.getEditState()) {
				mFileFolderAdapter.addEditItem(position);
				mFileFolderAdapter.notifyDataSetChanged();
				return;
			}
			Map<String, String> record = mFileFolderAdapter.getItem(position);
			HLog.e(TAG,"dyinfo_maplist",record.get("xzb"));
			
			Intent intent = new Intent(this,QuestionMainH5Activity.class);
			intent.putExtra("id", record.get("dyid"));
			intent.putExtra("log", record.get("xzb"));
			intent.putExtra("lat", record.get("yzb"));
			// Country and town are joined with no separator. For example, "A区" and "B村" give
			// "A区B村".
			intent.putExtra("dizhi", record.get("country")+record.get("town"));
			intent.putExtra("isYuanZhenview", isYuanZhenview);
			startActivity(intent);
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Dispatches the back, map, edit and delete views by their ids.
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			break;
		case R.id.main_layout:
			btn_mapshowDY();
			break;
		case R.id.main:
			btn_edit_click();
			break;
		case R.id.mian_tope:
			btn_del_click();
			break;
		default:
			break;
		}
	}
	/**
	 * 地图查看按钮
	 */
	private void btn_mapshowDY() {
	    Intent intent= new Intent(this,AMapDYShowActivity.class);
	    startActivity(intent);
	}
	/**
	 * 编辑按钮
	 */
	private void btn_edit_click() {
		// The collected positions are dropped on every toggle. The new mode depends on the
		// button's current text: "编辑" enters edit mode, and any other text leaves it.
		mFileFolderAdapter.clearEditItem();
		if (edtiBtn.getText().equals("编辑")) {
			delBtn.setVisibility(View.VISIBLE);
			edtiBtn.setText("完成");
			mFileFolderAdapter.setEditState(true);
			mFileFolderAdapter.notifyDataSetChanged();
		} else {
			delBtn.setVisibility(View.INVISIBLE);
			edtiBtn.setText("编辑");
			mFileFolderAdapter.setEditState(false);
			mFileFolderAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 底部删除按钮
	 */
	private void btn_del_click() {
		AlertDialog.Builder customizeDialog =new AlertDialog.Builder(this);
		customizeDialog.setTitle("删除本地调研文件"); 
		customizeDialog.setMessage("确定删除选中的本地调研项目文件吗？"); 

		customizeDialog.setPositiveButton("确定", new  
		    DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int which) {  
		        	// Order matters here. The deletion reads the collected positions before the
		        	// reload and before btn_edit_click clears them; calling the toggle first would
		        	// leave nothing to delete.
		        	delSelectListViewItem(mFileFolderAdapter.getEditItem());
		        	//重新加载数据
		        	initFolderList();
		        	
		    		//关闭编辑
		    		btn_edit_click();
		        }  
		    });
		customizeDialog.setNegativeButton("取消",  
		    new  DialogInterface.OnClickListener() {  
		        public  void  onClick(DialogInterface dialog, int which) {  

		        }

				
		    });
		customizeDialog.show();
		
	}
	/**
	 * 删除选中本地调研文件项目
	 */
	private void delSelectListViewItem(Map<Integer, String> listItemCheck) {
		// Keys are list positions and the values are not read. Each position is resolved through
		// the adapter to its dyid, and the path is diaoyanPath plus dyid. A directory is removed
		// with delFolder, anything else with delectFile. An exception stops the loop, so later
		// entries are skipped, and the error is written to the log file.
		int size=listItemCheck.size();
		try{
			if (size>0)
			{
				Map.Entry<Integer, String> entry = null;  	
				Iterator<Map.Entry<Integer, String>> it = listItemCheck.entrySet().iterator();
				while(it.hasNext()){
					entry=it.next();	
					File file=new File(GVariable.diaoyanPath+mFileFolderAdapter.getItem(entry.getKey()).get("dyid"));				
					if (file.isDirectory()) {
						FileUtil.delFolder(file.getAbsolutePath());
					} else {
						FileUtil.delectFile(file.getAbsolutePath());
					}
				}
				
			}
		}
		catch(Exception ex)
		{
			HLog.savelog("删除调研项目报错:"+ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}

}
