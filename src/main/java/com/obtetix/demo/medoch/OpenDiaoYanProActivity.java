/*
 * Lists the survey records already held in GVariable.dyinfo_maplist, without any network request.
 * A tap outside edit mode opens CZCZL_TakeViewPhotoActivity for that record, with paths built from
 * GVariable.diaoyanPath and the record's dyid. Edit mode works as in the other survey list: taps
 * collect list positions in the FileFolderAdapter, the delete dialog removes the matching folders
 * or files, and the reload runs before edit mode is switched off. Toggling edit mode also clears
 * the collected positions, so deletion must happen first.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetix.demo.adapter.FileFolderAdapter;
import com.obtetix.demo.questionnaire.util.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class OpenDiaoYanProActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private TextView edtiBtn;
	private TextView mapshow;
	private ImageView delBtn;
	private ListView file_folder_listview;
	private FileFolderAdapter mFileFolderAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneinfo);
		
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
		file_folder_listview = (ListView)findViewById(R.id.text_title);
		file_folder_listview.setOnItemClickListener(this);
		mFileFolderAdapter = new FileFolderAdapter(this);		
		file_folder_listview.setAdapter(mFileFolderAdapter);
		initFolderList();
	}
	/**
	 * 初始化文件列表
	 */
	private void initFolderList(){
		// The adapter is updated on the main thread (setmItemList calls notifyDataSetChanged).
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Gives the adapter the global list itself, so the rows show whatever that shared
				// list currently holds.
				mFileFolderAdapter.setmItemList(GVariable.dyinfo_maplist);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode, a tap only marks the position for deletion and redraws the list.
		if (mFileFolderAdapter.getEditState()) {
			mFileFolderAdapter.addEditItem(position);
			mFileFolderAdapter.notifyDataSetChanged();
		} else {
			Map<String, String> record = mFileFolderAdapter.getItem(position);
			Intent intent = new Intent(this,CZCZL_TakeViewPhotoActivity.class);
			// proName and diaohuiPath carry the same folder path with a trailing slash, and
			// fileName and id both carry the bare dyid. For example, dyid "7" gives diaoyanPath +
			// "7/" for both paths.
			intent.putExtra("proName", GVariable.diaoyanPath
					+ record.get("dyid")+"/");
			intent.putExtra("diaohuiPath", GVariable.diaoyanPath
					+ record.get("dyid")+"/");
			intent.putExtra("fileName", record.get("dyid"));
			intent.putExtra("id", record.get("dyid"));
			intent.putExtra("isdiaoyan", true);
			startActivity(intent);
		}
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
		// The collected positions are dropped on every toggle. The button's current text decides
		// the direction: "编辑" enters edit mode, and any other text leaves it.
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
		        	// Deletion must read the collected positions before btn_edit_click clears
		        	// them. initFolderList then reapplies GVariable.dyinfo_maplist, which deleting
		        	// files does not modify.
		        	delSelectListViewItem(mFileFolderAdapter.getEditItem());
		        	initFolderList();
		    		//完成编辑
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
		// Each key is a list position, resolved through the adapter to a dyid under diaoyanPath.
		// Directories go to delFolder and other paths to delectFile. An exception ends the loop
		// early and is only written to the log file.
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
