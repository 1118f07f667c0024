/*
 * Form for a new plot record. It names the project by the current time to the second, starts
 * AMapActivity with that id for a result, and fills the area, perimeter, time and screenshot from
 * the returned extras. The coordinate grid reads AMapActivity.Pt_Arry through GridViewAdapter, and
 * scount decides how many cells it shows. Saving writes the form fields to a text file under
 * GVariable.workPath in the project's folder.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewProjectActivity extends Activity implements
		View.OnClickListener 
{

	/**
	 * Passed when AMapActivity is started; onActivityResult checks only the result code, not this
	 * value.
	 */
	private int new_reqCode = 101;
	private EditText ed_area,ed_length,ed_PlotTime,ed_zongdi_id,ed_quanliren,ed_diji_id,ed_dilei_id;
	private TextView button_save;
	private String project_id,img_path;
	private ImageView img_add_map;
	private LinearLayout screen_shot;
	private MyGridView grid;
	private GridViewAdapter myadapter; 
	/**
	 * Starts at 3, the header row alone, until a result with points arrives.
	 */
	private int scount = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_main);
		
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_save = (TextView) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		
		img_add_map = (ImageView) findViewById(R.id.main_GridView);
		img_add_map.setOnClickListener(this);
		
		ed_zongdi_id = (EditText) findViewById(R.id.quanliren);
		ed_quanliren = (EditText) findViewById(R.id.diji_id);
		ed_diji_id = (EditText) findViewById(R.id.dilei_id);
		ed_dilei_id = (EditText) findViewById(R.id.screen_shot);
		ed_area = (EditText) findViewById(R.id.area);
		ed_length = (EditText) findViewById(R.id.length);
		ed_PlotTime = (EditText) findViewById(R.id.MakeTime);
		screen_shot = (LinearLayout) findViewById(R.id.add_edit);
		screen_shot.setOnClickListener(this);

		SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMddHHmmss");
		// Time to the second, used as the project id and as the name of its folder under workPath.
		project_id = sdf.format(new Date());
		
		grid = (MyGridView)findViewById(R.id.PlotTime);
		myadapter = new GridViewAdapter(this);
		grid.setAdapter(myadapter);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_save:
			msave();
			finish();
			break;
		case R.id.add_edit:
			// The photo viewer opens only after a result has supplied a screenshot path.
			if (img_path!=null &&img_path!="") {
				Intent paizhaointent = new Intent(getApplicationContext(),PhotoViewActivity.class);
				paizhaointent.putExtra("picName", img_path);
				startActivity(paizhaointent);
			}
			break;		
		case R.id.main_GridView:
			startEditActivity();
			break;

		default:
			break;
		}
	}
	
	public void msave() {
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMddHHmm");
		String markText = "";
		// Builds one comma-separated line of the four ID fields ending with the plot time, then a
		// second line with area and perimeter.
		markText = markText + ed_zongdi_id.getText() +",";
		markText = markText + ed_quanliren.getText() +",";
		markText = markText + ed_diji_id.getText() +",";
		markText = markText + ed_dilei_id.getText() +",";
		markText = markText + ed_PlotTime.getText() +"\n";
		markText = markText + "面积:" +ed_area.getText() +",";
		markText = markText + "周长" +ed_length.getText() ;
		HLog.savelog(markText, GVariable.workPath+"/"+
				project_id+"/", "TextMark-"+sdf.format(new Date())+".txt");
	}
	
	private void startEditActivity() {
		Intent intent = new Intent(getApplicationContext(),AMapActivity.class);
		intent.putExtra("project_id", project_id);
		startActivityForResult(intent,new_reqCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled map screen leaves the form unchanged.
		switch (resultCode) {
		case RESULT_OK:
			// 获取Extras
			Bundle extras = data.getExtras();
			if (extras == null || extras.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						"错误:路径点设置返回值为空！", Toast.LENGTH_LONG).show();
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				if (extras.containsKey("plot_img")) {
    	    		map.put("plot_img", extras.get("plot_img").toString());
    	    		Drawable daw = Drawable.createFromPath(extras.get("plot_img").toString());
    	    		screen_shot.setBackgroundDrawable(daw);
    	    		img_path = extras.get("plot_img").toString();
    	    	}
				if (extras.containsKey("plot_area")) {
    	    		map.put("plot_area", extras.get("plot_area").toString());
    	    		// The area and perimeter values from the map screen are shown with
    	    		// square-metre and metre units appended.
    	    		ed_area.setText(extras.get("plot_area").toString()+"平方米");
    	    	}
				if (extras.containsKey("plot_distance")) {
    	    		map.put("plot_distance", extras.get("plot_distance").toString());
    	    		ed_length.setText(extras.get("plot_distance").toString()+"米");
    	    	}	
				if (extras.containsKey("plot_maketime")) {
    	    		map.put("plot_maketime", extras.get("plot_maketime").toString());
    	    		ed_PlotTime.setText(extras.get("plot_maketime").toString());
    	    	}	
				if (AMapActivity.Pt_Arry!=null&&AMapActivity.Pt_Arry.size()>0) {
					// 表头一行，每个点一行，每行三列
					scount =AMapActivity.Pt_Arry.size()*3+3;
					// Tells the grid to ask getCount again; for example, 4 points give 4*3+3 = 15
					// cells.
					myadapter.notifyDataSetChanged();
				}	
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 坐标表格的适配器
	private class GridViewAdapter extends BaseAdapter { 
		private Context context;

		public GridViewAdapter(Context context)
		{
			this.context = context;
		}
		
		/**
		 * Returns scount, so the grid's size follows the last value set in onActivityResult.
		 */
		public int getCount() {
			return scount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every cell; convertView is not reused.
            TextView result=new TextView(context);  
             
            String textcontent="";  
            if (position ==0) {
            	textcontent="编号";  
			}else if (position ==1) {
				textcontent="X坐标";   
			}else if (position ==2) {
				textcontent="Y坐标";  
			}else {
				// Cells run three per row after the header: the row is position/3 and the column
				// is position%3. For example, position 3 shows "1", and position 7 (7%3 = 1) shows
				// the longitude of point (7-3)/3 = 1, the second point.
				if (position%3==0) {  
					textcontent=String.valueOf(position/3);  
				}else if (position%3==1) { 
					if (AMapActivity.Pt_Arry!=null&&AMapActivity.Pt_Arry.size()>0) {
						textcontent=String.valueOf(AMapActivity.Pt_Arry.get((position-3)/3).longitude);  
					}
				}else if (position%3==2) {
					if (AMapActivity.Pt_Arry!=null&&AMapActivity.Pt_Arry.size()>0) {
						textcontent=String.valueOf(AMapActivity.Pt_Arry.get((position-3)/3).latitude);  
					}
				} 
			}
	        result.setText(textcontent);  
	        result.setTextColor(Color.BLACK);  
	        result.setTextSize(20);  
	                 
	        result.setLayoutParams(new AbsListView.LayoutParams(  
	            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));  
	        result.setGravity(Gravity.CENTER);  
	        result.setBackgroundColor(Color.WHITE); 
	        
	        return result;
		}
	}
}
