/*
 * Turns the activity's shared list into square grid cells mColumnWidth pixels wide. A non-null
 * entry shows the recording icon, a time label cut from the file name, and a delete button when
 * its "delect" flag is "true"; a null entry draws the add background and hides the rest. The
 * delete button removes the file from disk only if it lies in the maoDianId folder, then removes
 * the entry from the same list the activity holds and redraws the grid.
 */
package com.obtetix.demo.njvoice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SoundRecordAdapter extends BaseAdapter {
	private static final String TAG = "GridAdapter";
	private int mColumnWidth;
	private List<HashMap<String, String>> pathList;
	private Activity activity;

	public SoundRecordAdapter(Activity activity, int width, List<HashMap<String, String>> listUrls) {
		this.activity = activity;
		this.pathList = listUrls;
		this.mColumnWidth = width;
	}

	@Override
	public int getCount() {
		return pathList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever an entry is inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up once; recycled views reuse the ViewHolder kept in the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.listitem_device, null);
			holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.record_time);
			holder.imageView = (ImageView) convertView.findViewById(R.id.delect_button);
			holder.delectButton = (ImageView) convertView.findViewById(R.id.layout_item);
			// Width and height are both mColumnWidth, which makes the cell square.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mColumnWidth, mColumnWidth);
			holder.layout_item.setLayoutParams(param);
			holder.record_time = (TextView) convertView.findViewById(R.id.app_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final HashMap<String, String> result = pathList.get(position);
		if(result != null){
			final String path = result.get("path");
			String delect = result.get("delect");
			HLog.i(TAG, "getView", "path="+path+"//position="+position);
			if (!TextUtils.isEmpty(path)){
				holder.imageView.setImageResource(R.drawable.rec_grid);
			}
			holder.imageView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(delect) && delect.equals("true")){
				holder.delectButton.setVisibility(View.VISIBLE);
			}else{
				holder.delectButton.setVisibility(View.GONE);
			}
			File file = new File(path);
			if(file.exists()){
				// The label is the last dash-separated part of the lowercased name with ".mp3"
				// removed; for example, "voicepick-12-30.mp3" gives "30".
				String fileName = file.getName().toLowerCase().replace(".mp3", "");
				String[] nameParts = fileName.split("-");
				if(nameParts!=null && nameParts.length>0)holder.record_time.setText(nameParts[nameParts.length-1]);
			}else{
				holder.record_time.setText("");
			}
			holder.record_time.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled view acts on its current path and
			// position.
			holder.delectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Files outside the maoDianId folder are never deleted from disk; their
					// entries are only removed from the list.
					if(!TextUtils.isEmpty(path) && path.contains(GVariable.workPath + SoundRecordActivity.maoDianId)){
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
					}
					// Removing from pathList also changes the activity's mSoundResults, because
					// both refer to the same list.
					pathList.remove(position);
					notifyDataSetChanged();
				}
			});
			holder.layout_item.setBackgroundResource(R.drawable.trans_bg);
		}else{
			holder.imageView.setImageResource(R.drawable.img_add);
			holder.delectButton.setVisibility(View.GONE);
			holder.record_time.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
			holder.layout_item.setBackgroundResource(R.drawable.img_add);
		}
		return convertView;
	}

	/**
	 * Holds the child views of one cell so rebinding avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		private ImageView delectButton, imageView;
		private RelativeLayout layout_item;
		private TextView record_time;
	}
}
