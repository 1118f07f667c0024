/*
 * Binds a list of string maps, one per record, to list rows that show the record's town, user and
 * formatted datetime. Tapping a row's image opens AMapDYShowActivity at the record's xzb/yzb
 * point. setEditState turns on an edit state in which each row shows a check image. addEditItem
 * flips a row position in or out of the checked map, and getView reads that map to pick the
 * checked or unchecked drawable. Of the setters, only setmItemList calls notifyDataSetChanged, so
 * edit-state and check changes appear only after the caller refreshes the list.
 */
package com.obtetix.demo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.demo.medoch.AMapDYShowActivity;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.util.OtherUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件夹的显示 适配器
 *
 */
public class FileFolderAdapter extends BaseAdapter {

	/**
	 * Rows to show, each read by the keys dyid, datetime, town, user, xzb and yzb. Stays null
	 * until setmItemList receives a non-null list.
	 */
	private List<HashMap<String, String>> mItemList;
	private LayoutInflater mLayoutInflater;
	private Context mycontext;

	private Boolean isEditState;//是否是编辑状态
	/**
	 * Checked row positions are the keys, and only a key's presence matters because the value is
	 * always "checked". setmItemList does not clear it, so the keys stay tied to positions rather
	 * than to items.
	 */
	private Map<Integer, String> ListItemCheck = null;//保存打勾

	public FileFolderAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mycontext = context;
		ListItemCheck = new HashMap<Integer, String>();
		isEditState = false;//默认非编辑状态

	}

	public void setEditState(Boolean isEdit) {
		isEditState = isEdit;
	}

	public Boolean getEditState() {

		return isEditState;
	}

	public Map<Integer, String> getEditItem() {

		return ListItemCheck;
	}

	/**
	 * Toggles a position, so a second call with the same position unchecks it. Does nothing
	 * outside edit state, so turn edit state on first.
	 */
	public void addEditItem(final int position) {

		if(isEditState){

			if(ListItemCheck.containsKey(position)){
				ListItemCheck.remove(position);

			} else{
				ListItemCheck.put(position, "checked");
			}
		}
	}

	public void clearEditItem() {

		if(ListItemCheck!=null) {

			ListItemCheck.clear();
		}
	}

	/**
	 * A null list is ignored and the current rows are kept. The list is held by reference, so
	 * later changes made by the caller appear on the next refresh.
	 */
	public void setmItemList(List<HashMap<String, String>> mItemList) {
		if (mItemList != null) {
			this.mItemList = mItemList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the held list in place, which also empties the caller's list, but does not refresh
	 * the view.
	 */
	public void clear() {
		if (mItemList != null) {
			mItemList.clear();
		}
	}

	@Override
	public int getCount() {
		return mItemList != null ? mItemList.size() : 0;
	}

	@Override
	public Map<String, String> getItem(int i) {
		// Returns null for a position at or past the end instead of throwing.
		return mItemList != null && mItemList.size() > i ? mItemList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is passed in. A recycled view brings
		// its ViewHolder through the tag, so its children are not looked up again.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.image_viewer_activity, null);
			viewHolder = new ViewHolder();
			viewHolder.folder_flag = (ImageView) view.findViewById(R.id.folder_name);
			viewHolder.folder_name = (TextView) view.findViewById(R.id.date_time);
			viewHolder.file_num=(TextView) view.findViewById(R.id.folder_flag);
			viewHolder.user_name = (TextView) view.findViewById(R.id.company_name);
			viewHolder.date_time = ( TextView) view.findViewById(R.id.roadplan_checkbox);
			viewHolder.folder_checkbox = ( ImageView) view.findViewById(R.id.image);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//设置编辑模式界面
		if(isEditState){

			// The drawable is set on every bind because a recycled row may still show another
			// position's check state.
			viewHolder.folder_checkbox.setVisibility(View.VISIBLE);
			if(ListItemCheck.containsKey(position)){
				viewHolder.folder_checkbox.setImageResource(R.drawable.roadplan_check);
			}else{
				viewHolder.folder_checkbox.setImageResource(R.drawable.roadplan_uncheck);
			}
		}else{

			// GONE so the hidden check image takes no space in the row.
			viewHolder.folder_checkbox.setVisibility(View.GONE);
		}

		String datetime;
		double xzb=0,yzb=0;
		String dyName="";
		// Captured for the click listener, which builds the folder path from it.
		final  String files_dyid= mItemList.get(position).get("dyid");
		try{

				if (mItemList.size() > 0) {

					datetime = OtherUtil.datetimeTransToCN( mItemList.get(position).get("datetime"), mItemList.get(position).get("datetime"));
					viewHolder.folder_name.setText( mItemList.get(position).get("town"));
					viewHolder.user_name.setText("采集："+mItemList.get(position).get("user"));
					viewHolder.date_time.setText(datetime);
					// A missing or non-numeric xzb or yzb throws here. The catch logs it, the
					// coordinates stay 0, and the posname stays empty, while fields already set
					// keep their new text.
					xzb=Double.parseDouble(mItemList.get(position).get("xzb").toString());
					yzb=Double.parseDouble(mItemList.get(position).get("yzb").toString());
					dyName= mItemList.get(position).get("town");
				}else{

					viewHolder.folder_name.setText("无数据");
					viewHolder.user_name.setText("采集：");
					viewHolder.date_time.setText("");
				}

		}catch (Exception ex){

			// The error is only written to the log file, and the row still gets its click listener
			// below.
			HLog.savelog("加载调研项目报错:"+ex.getMessage(),GVariable.logPath, GVariable.loglogName);
		}

		// Final copies so the anonymous listener can capture the parsed values.
		final double locat_x=xzb;
		final double locat_y=yzb;
		final String posname=dyName;

		//地图显示
		viewHolder.folder_flag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero in either coordinate, which is the value left when parsing fails, shows a
				// toast instead of opening the map. For example, xzb 116.4 with yzb 0 is refused.
				if(locat_x!=0&&locat_y!=0){

					Intent dyintent = new Intent(mycontext, AMapDYShowActivity.class);
					dyintent.putExtra("showtype", "single");
					// The path is GVariable.diaoyanPath followed by the dyid and a slash; for dyid
					// "12" it ends in "12/".
					dyintent.putExtra("diaohuiPath", GVariable.diaoyanPath+files_dyid+"/");//指定调研点图片路径
					dyintent.putExtra("posname", posname);
					dyintent.putExtra("xzb", locat_x);
					dyintent.putExtra("yzb", locat_y);
					mycontext.startActivity(dyintent);
				}else{

					HLog.toast(mycontext, "调研点经纬度坐标错误，无法显示");
				}
			}
		});

		return view;
	}

	/**
	 * Holds a row's child views so getView looks them up once per inflated row.
	 */
	public class ViewHolder {
		ImageView folder_flag;
		TextView folder_name;
		TextView file_num;
		TextView user_name;
		TextView date_time;
		ImageView folder_checkbox;
	}
}
