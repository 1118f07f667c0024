/*
 * Shows a grid of photos kept in one folder, lets the user add photos with the system camera,
 * preview them, or long-press one to reveal its delete control, and on leaving moves every listed
 * photo into a destination folder on a background thread. mResults is the shared state:
 * GridAdapter holds the same list, and its last entry is always a null that draws the add tile.
 * Existing images load first in initGRidView; a tap on the tile runs takePhoto, and
 * onActivityResult then hands the captured path to showResult. Whether isdiaohui is set decides
 * the folder: diaohuiPath, or folderId appended to proName or, when proName is empty, to workPath.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lb.util.FileUtil;
import com.obtetix.demo.bigphoto.ImageViewerActivity;
import com.obtetix.demo.util.ExifUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 拍照功能
 */
public class YCCL_TakePhotoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "YCCL_TakePhotoActivity";
	private static final int ACTION_TUYA = 2;
	private static final int PICK_PHOTO = 1;
	private EditText et_lingshouhumingcheng,et_zhuanmaizhenghao,et_xingzhengquhua,et_caijirenyuan,et_caijishijian;
	private GridView mGrideView;
	private GridAdapter mAdapter;
	/**
	 * Target file of the capture in progress; takePhoto sets it before launching the camera and
	 * onActivityResult reads it, so it must still refer to that capture when the result arrives.
	 */
	private File mTmpFile;
	/**
	 * Names the error log files, so a new log file starts every minute.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
    // 拍摄的照片显示，末尾的 null 为加号图标
    private List<HashMap<String,String>> mResults = new ArrayList<HashMap<String,String>>();
    /**
     * Side length in pixels of each square grid tile, computed once in onCreate.
     */
    private int mColumnWidth; 
    private String folderId,proName;
    private String diaohuiPath;
    private boolean isdiaohui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.selmero.zheng.medoch.R.layout.yccj_take_photo_activity);
		folderId = getIntent().getStringExtra("id");
		proName = getIntent().getStringExtra("proName");
		diaohuiPath = getIntent().getStringExtra("diaohuiPath");
		// Defaults to true when the extra is absent, so diaohuiPath mode is the default.
		isdiaohui = getIntent().getBooleanExtra("isdiaohui", true);
		ImageView button_back = (ImageView)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		TextView button_ok = (TextView)findViewById(R.id.et_xingzhengbianma);
		button_ok.setOnClickListener(this);
		
		// 动态获取照片列表的适配器Item宽度  
        int screenWidth = OtherUtils.getWidthInPx(getApplicationContext());  
        // Three columns share the width left after subtracting the dip2px margin; for example,
        // with screenWidth 1080 and a margin of 270 pixels, each tile is (1080-270)/3 = 270
        // pixels.
        mColumnWidth = (screenWidth - OtherUtils.dip2px(getApplicationContext(),90.0F))/3;  
        mGrideView = (GridView)findViewById(R.id.gridview); 
        
        // 照片列表
        initGRidView();
        initEdTextView();
	}
	
	/**初始化编辑框*/
	private void initEdTextView(){
		et_lingshouhumingcheng = (EditText)findViewById(R.id.et_zhuanmaizhenghao);
		et_zhuanmaizhenghao = (EditText)findViewById(R.id.et_caijirenyuan);
		et_xingzhengquhua = (EditText)findViewById(R.id.et_jingduzuobiao);
		et_caijirenyuan = (EditText)findViewById(R.id.et_caijishijian);
		et_caijishijian = (EditText)findViewById(R.id.action_settings);
		// When no geocode result exists yet the field stays empty; otherwise province, city and
		// district are joined with no separator.
		if(GVariable.geocodeResult != null){
			et_xingzhengquhua.setText(new StringBuilder()
										.append(GVariable.geocodeResult.getRegeocodeAddress().getProvince())
										.append(GVariable.geocodeResult.getRegeocodeAddress().getCity())
										.append(GVariable.geocodeResult.getRegeocodeAddress().getDistrict()).toString());
		}
		et_caijirenyuan.setText("admin");
		et_caijishijian.setText(GVariable.dateFormat.format(new Date()));
	}

	@Override
	public void onClick(View v) {
		// Back and confirm act the same way: the move starts on its own thread and finish() is
		// called without waiting for it.
		switch (v.getId()) {
         case R.id.button_back:
         copyToMaoDian();
		   finish();
		      break;
		  case R.id.et_xingzhengbianma:
			 copyToMaoDian();
			 finish();
			  break;
		}
		
	}

	private void copyToMaoDian(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// With isdiaohui set but diaohuiPath empty, nothing is moved and run simply ends.
				if(isdiaohui){
					if(!TextUtils.isEmpty(diaohuiPath)){
						// Null entries are the add tile and carry no path.
						for(int i=0;i<mResults.size();i++){
							if(mResults.get(i) != null){
								String path = mResults.get(i).get("path");
								File file = new File(path);
								
								// The file name is appended directly to this path, so diaohuiPath
								// is expected to end with a separator.
								String toPath = diaohuiPath ;
								File maodianFile = new File(toPath);
								if(!maodianFile.exists())
									maodianFile.mkdirs();
								File tofile = new File(toPath + file.getName());
								// An existing target is left alone and the source stays where it
								// is; photos loaded from this same folder map onto themselves and
								// are skipped this way.
								if(!tofile.exists()){
									// renameTo moves the file and returns false on failure; the
									// failure is shown and appended to the log under workPath.
									if(!file.renameTo(tofile)){
										HLog.toast(getApplicationContext(), "移动照片报错");
										HLog.savelog("移动照片报错:"+ file.getPath()+"-to-"+tofile.getPath(), GVariable.workPath+"/", "log-"+sdf.format(new Date())+".txt");
									}
								}
							}
						}
						return;
					}
				}else{
					for(int i=0;i<mResults.size();i++){
						if(mResults.get(i) != null){
							String path = mResults.get(i).get("path");
							File file = new File(path);
							
							// This folder rule matches initImageList and the delete handler, so
							// photos are loaded from and moved to the same place.
							String toPath = GVariable.workPath+folderId+"/";
							if(!TextUtils.isEmpty(proName))
								toPath = proName+folderId+"/";
							File maodianFile = new File(toPath);
							if(!maodianFile.exists())
								maodianFile.mkdirs();
							File tofile = new File(toPath + file.getName());
							if(!tofile.exists()){
								if(!file.renameTo(tofile)){
									HLog.toast(getApplicationContext(), "移动照片报错");
									HLog.savelog("移动照片报错:"+ file.getPath()+"-to-"+tofile.getPath(), GVariable.workPath+"/", "log-"+sdf.format(new Date())+".txt");
								}
							}
						}
					}
				}
			}
		}).start();
	}
	
	// *****************************************************  
    // 照片列表  
    // *****************************************************  
    private void initGRidView() {
    	initImageList();
    	// The null goes in after the loaded images, keeping the add tile last.
    	mResults.add(null);
    	mAdapter = new GridAdapter(mResults);  
        mGrideView.setAdapter(mAdapter);  
        mGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override 
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
                // 如果选中是加号图标，则调用相机拍照  
                if(mResults.get(position) == null){
                	if(isdiaohui){
                		takePhoto();
                	}else{
                		takePhoto();
                	}
                } else {  
                    // 图片点击，打开预览  
                	Intent intent = new Intent(YCCL_TakePhotoActivity.this, ImageViewerActivity.class);
                	// The viewer receives a one-element list, so index 0 is the tapped photo.
                	intent.putExtra("image_index", 0);
                	intent.putExtra("image_is_net", false);
                	ArrayList<String> list = new ArrayList<String>();
                	list.add(mResults.get(position).get("path"));
                	intent.putExtra("image_urls", list);
                	intent.putExtra("showInfo", true);
                	startActivity(intent);
                }  
            }  
        });  
        mGrideView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
            @Override 
            public boolean onItemLongClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
                // Marks only the pressed photo with "true" and every other photo with "false", so
                // at most one delete control shows; returning true consumes the long press, while
                // a press on the add tile returns false.
                if(mResults.get(position) != null){
                	for(int i=0;i<mResults.size();i++){
                		if(i == position){
                			mResults.get(position).put("delect", "true");
                    	}else{
                    		if(mResults.get(i) != null)
                    			mResults.get(i).put("delect", "false");
            			}
                	}
                	mAdapter.notifyDataSetChanged();
                	return true;
                }
                return false;
            }  
        });  
	}
    
    /**
     * Fills mResults from the folder chosen by isdiaohui. A file is kept only if it exists, is
     * larger than 1024 bytes, has no "-QP-" in its path and ends in png, jpg or jpeg in any case;
     * for example a 2000-byte "a.JPG" is kept and a 500-byte one is not.
     */
    private void initImageList(){
    	ArrayList<File> imgList = null;
    	if(isdiaohui){
    		imgList = FileUtil.getFilesArray(diaohuiPath);
    	}else{
    		String newPath = GVariable.workPath+folderId+"/";
    		if(!TextUtils.isEmpty(proName))
    			newPath = proName+folderId+"/";
    		imgList = FileUtil.getFilesArray(newPath);
    	}
    	// getFilesArray is expected to return a list here, possibly empty.
    	if(imgList.size() > 0){
    		for(int i=0;i<imgList.size();i++){
    			HashMap<String, String> map = new HashMap<String, String>();
    			String path = imgList.get(i).getAbsolutePath();
    			File file = new File(path);
    			if(file.exists() && file.length() > 1024){
	    			// The map is filled before the name check but added to mResults only if that
	    			// check passes.
	    			map.put("path", path);
	    			if(!path.contains("-QP-") && (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg"))){
	    				mResults.add(map);
	    			}
    			}
    		}
    	}
    }

    /**
     * Holds the same list object as mResults, so changes made through either one appear in both;
     * notifyDataSetChanged must follow a change for the grid to redraw.
     */
    private class GridAdapter extends BaseAdapter {  
        private static final String TAG = "GridAdapter";  
        private List<HashMap<String,String>> pathList;  
      
        public GridAdapter(List<HashMap<String,String>> listUrls) {  
            this.pathList = listUrls;  
        }  
        @Override 
        public int getCount() {  
            return pathList.size();  
        }  
        @Override 
        public HashMap<String,String> getItem(int position) {  
            return pathList.get(position);  
        }  
        @Override 
        public long getItemId(int position) {  
            return position;  
        } 
      
        @Override 
        public View getView(final int position, View convertView, ViewGroup parent) { 
            ViewHolder viewHolder = null;  
            // Recycled views keep their holder in the tag; tile size is set only on inflate
            // because mColumnWidth does not change.
            if (convertView == null) {  
                viewHolder = new ViewHolder();  
                convertView = getLayoutInflater().inflate(R.layout.launcher_activity, null);
                viewHolder.imageView = (ImageView)convertView.findViewById(R.id.delect_button);
                viewHolder.delectButton = (ImageView)convertView.findViewById(R.id.layout_item);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mColumnWidth,mColumnWidth);
                viewHolder.imageView.setLayoutParams(params);  
                convertView.setTag(viewHolder);  
            } else {  
                viewHolder = (ViewHolder)convertView.getTag();  
            }  
            final HashMap<String,String> item = pathList.get(position);
            // A null item draws the add icon and hides the delete control, which a recycled view
            // may still be showing from a photo.
            if(item != null){
                final String path = item.get("path");
                String delect = item.get("delect");
                HLog.i(TAG, "getView", "path="+ path +"//position="+position);
                if (!TextUtils.isEmpty(path)) {
                	// 本地文件路径
                    ImageLoader.getInstance()  
                    .display(path,viewHolder.imageView,mColumnWidth,mColumnWidth);  
                }
                
                // The delete control is visible only on the entry the long press marked.
                if(!TextUtils.isEmpty(delect) && delect.equals("true")){
                	viewHolder.delectButton.setVisibility(View.VISIBLE);
                }else{
                	viewHolder.delectButton.setVisibility(View.GONE);
                }
                // The listener is set again on every bind so it captures this position and path,
                // not those of an earlier use of the view.
                viewHolder.delectButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isdiaohui){
							final String mPath = diaohuiPath;
							// The file is deleted from disk only if its path contains the current
							// folder path; the entry is removed from the list either way.
							if(!TextUtils.isEmpty(path) && path.contains(mPath)){
								File file = new File(path);
								if(file.exists()){
									file.delete();
								}
							}
						}else{
							String mPath = GVariable.workPath+folderId;
							if(!TextUtils.isEmpty(proName))
								mPath = proName+folderId;
							if(!TextUtils.isEmpty(path) && path.contains(mPath)){
								File file = new File(path);
								if(file.exists()){
									file.delete();
								}
							}
						}
						// Removing by position shifts later entries down, and the null tile stays
						// last.
						pathList.remove(position);
						notifyDataSetChanged();
					} 
                });
            }else{  
            	viewHolder.imageView.setImageResource(R.drawable.img_add);  
            	viewHolder.delectButton.setVisibility(View.GONE); 
            }  
            return convertView;  
        }  
      
        private class ViewHolder {  
            private ImageView delectButton;
            private ImageView imageView;

        }  
    }  

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照的返回结果
		if (resultCode == RESULT_OK && requestCode == 1000) {
			// EXIF data is written to the captured file before it is added to the grid.
			ExifUtil.setMediaExif(mTmpFile.getAbsolutePath(), "IMG");
			ArrayList<String> result = new ArrayList <String>();
			result.add(mTmpFile.getAbsolutePath());
			showResult(result);
		}
	}
	
	private void showResult(ArrayList<String> result) {

		// The list always ends with one null entry, the add-photo tile. Removing the last element
		// drops that tile before new photos are appended, and the add(null) below puts it back, so
		// the tile stays last. With only the tile present the list is simply cleared.
		if (mResults.size() > 1) {
			mResults.remove(mResults.size() - 1);  
        }else{
        	mResults.clear();
        }
		
		for(int i=0;i<result.size();i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("path", result.get(i));
			mResults.add(map);
		}
		
		mResults.add(null);
		
		// A new adapter is built over the same list instead of notifying the old one.
		mAdapter = new GridAdapter(mResults);  
        mGrideView.setAdapter(mAdapter);
	}

	// 调用系统相机拍拍照
	private void takePhoto() {
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity returns null when no app handles image capture, and then only a toast is
		// shown.
		if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
			// Captures first land in a subfolder of photoPath named by timeFormat; copyToMaoDian
			// moves them to the destination folder when the screen is left.
			String time = GVariable.timeFormat.format(new Date());
			// Each capture gets its own name, since copyToMaoDian moves them all into one folder.
			String name = folderId + "_" + new Date().getTime() + ".jpg";
			mTmpFile = OtherUtils.createFile(getApplicationContext(),GVariable.photoPath+time+"/",name);
			// With EXTRA_OUTPUT set, the camera writes the full image to mTmpFile, which is why
			// onActivityResult does not read the returned intent.
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
			startActivityForResult(takePhotoIntent, 1000);
		} else {
			Toast.makeText(getApplicationContext(), R.string.msg_no_camera,
					Toast.LENGTH_SHORT).show();
		}
	}

}
