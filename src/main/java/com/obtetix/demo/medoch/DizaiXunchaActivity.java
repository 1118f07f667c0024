/*
 * Collects one field inspection record: a text form, photos and videos taken with the system
 * camera, and a map-drawn plot whose image, area, perimeter and vertex list come back from
 * AMapActivity. Each capture goes into a folder named by project_id under GVariable.workPath, and
 * saving writes the form as a text file into that same folder. The mResults list is shared with
 * GridAdapter, which shows it as thumbnails; each result branch appends a path and then notifies
 * the adapter. GridViewAdapter draws the vertex table straight from the static
 * AMapActivity.Pt_Arry, using scount as its cell count. mTmpFile carries the target of the pending
 * capture from its launch to its result.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DizaiXunchaActivity extends Activity implements
		View.OnClickListener {
	private GridAdapter mAdapter;
	/**
	 * Thumbnail entries shared with GridAdapter, which holds this same list; index 0 is a null
	 * placeholder and every capture or plot image is appended after it as a map with one "path"
	 * key.
	 */
	private List<HashMap<String, String>> mResults;
	private GridView mGrideView;
	/**
	 * Side of each square thumbnail in pixels, 50dp converted by dip2px in onCreate.
	 */
	private int mColumnWidth;
	private ImageView img_add;
	private TextView button_save;
	private ImageView pot_add;
	private ImageView vio_add;
	private String project_id;
	/**
	 * Output file of the camera or video capture in progress; set just before launch and read back
	 * in onActivityResult, so a result always uses the file of the latest launch.
	 */
	private File mTmpFile;
	/**
	 * Request codes 1, 2 and new_reqCode 101 differ so each branch of onActivityResult matches
	 * exactly one kind of launch.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_VIDEO = 2;
	private GridViewAdapter myadapter;
	private MyGridView grid;
	private EditText ed_xunzaidanwei;
	private EditText ed_xunchashijian;
	private EditText ed_xuncharenyuan;
	private EditText ed_fangzaizerendanwei;
	private EditText ed_zaihaimingcheng;
	private EditText ed_zaihaiguimo;
	private EditText ed_weixieduixiang;
	private EditText ed_weixianjibie;
	private EditText ed_fuzerenxingming;
	private EditText ed_fuzerendianhua;
	private EditText ed_jiancerenxingming;
	private EditText ed_jiancerendianhua;
	private EditText ed_area;
	private EditText ed_length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dizaixuncha);
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_save=(TextView) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		ed_xunzaidanwei = (EditText) findViewById(R.id.xunchadanwei);
		ed_xunchashijian = (EditText) findViewById(R.id.xunchashijian);
		ed_xuncharenyuan = (EditText) findViewById(R.id.xuncharenyuan);
		ed_fangzaizerendanwei = (EditText) findViewById(R.id.fangzaizerendanwei);
		ed_zaihaimingcheng = (EditText) findViewById(R.id.zaihaimingcheng);
		ed_zaihaiguimo = (EditText) findViewById(R.id.zaihaiguimo);
		ed_weixieduixiang = (EditText) findViewById(R.id.weixieduixiang);
		ed_weixianjibie = (EditText) findViewById(R.id.weixianjibie);
		ed_fuzerenxingming = (EditText) findViewById(R.id.fuzerenxingming);
		ed_fuzerendianhua = (EditText) findViewById(R.id.fuzerendianhua);
		ed_jiancerenxingming = (EditText) findViewById(R.id.jiancerenxingming);
		ed_jiancerendianhua = (EditText) findViewById(R.id.jiancerendianhua);
		ed_area = (EditText) findViewById(R.id.area);
		ed_length = (EditText) findViewById(R.id.length);
		img_add = (ImageView) findViewById(R.id.dizai_paizhao);
		img_add.setOnClickListener(this);
		vio_add = (ImageView) findViewById(R.id.dizai_shipin);
		vio_add.setOnClickListener(this);
		pot_add = (ImageView) findViewById(R.id.dizai_caidian);
		pot_add.setOnClickListener(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// project_id is fixed once per record from the second-precision creation time, so every
		// photo, video and text file from this screen goes into the same folder.
		project_id = "DiXun" + sdf.format(new Date());
		// Recreated while the camera or recorder was in front: the same record and capture target.
		if (savedInstanceState != null) {
			project_id = savedInstanceState.getString("project_id");
			mTmpFile = (File) savedInstanceState.getSerializable("mTmpFile");
		}
		grid = (MyGridView) findViewById(R.id.dizai_GridView);
		myadapter = new GridViewAdapter(this);
		grid.setAdapter(myadapter);

		mResults = new ArrayList<HashMap<String, String>>();
		mColumnWidth = dip2px(getApplicationContext(), 50);
		mGrideView = (GridView) findViewById(R.id.gridview);
		// Seeds the list with the null entry that GridAdapter leaves without an image, so appended
		// captures start at position 1.
		mResults.add(null);
		mAdapter = new GridAdapter(mResults);
		mGrideView.setAdapter(mAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without these two values, a result arriving after the activity was rebuilt would see a
		// new project_id and a null mTmpFile.
		outState.putString("project_id", project_id);
		outState.putSerializable("mTmpFile", mTmpFile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		// Saving always closes the screen right after the text is written.
		case R.id.button_save:
			msave();
			finish();
			break;
		case R.id.dizai_paizhao:
			showCamera();
			break;
		case R.id.dizai_shipin:
			takeVideo();
			break;
		case R.id.dizai_caidian:
			startEditActivity();
			break;

		default:
			break;
		}
	}
	/**
	 * Joins the twelve form fields with commas on one line, then area and perimeter on a second
	 * line, and hands the text to HLog.savelog with the record folder and the name TextMark- plus
	 * the minute-precision time; area and perimeter text already carry the unit suffixes set from
	 * the map result.
	 */
	public void msave() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		String recordText = "";
		recordText += ed_xunzaidanwei.getText() + ",";
		recordText += ed_xunchashijian.getText() + ",";
		recordText += ed_xuncharenyuan.getText() + ",";
		recordText += ed_fangzaizerendanwei.getText() + ",";
		recordText += ed_zaihaimingcheng.getText() + ",";
		recordText += ed_zaihaiguimo.getText() + ",";
		recordText += ed_weixieduixiang.getText() + ",";
		recordText += ed_weixianjibie.getText() + ",";
		recordText += ed_fuzerenxingming.getText() + ",";
		recordText += ed_fuzerendianhua.getText() + ",";
		recordText += ed_jiancerenxingming.getText() + ",";
		recordText += ed_jiancerendianhua.getText() + "\n";
		recordText += "面积:" + ed_area.getText() + ",";
		recordText += "周长" + ed_length.getText();
		HLog.savelog(recordText, GVariable.workPath + "/" + project_id
				+ "/", "TextMark" + "-" + sdf.format(new Date()) + ".txt");
	}
	/**
	 * Passes project_id so the map screen can file its output under the same record; its answer
	 * comes back in onActivityResult under new_reqCode.
	 */
	private void startEditActivity() {
		Intent intent = new Intent(getApplicationContext(), AMapActivity.class);
		intent.putExtra("project_id", project_id);
		startActivityForResult(intent, new_reqCode);
	}

	private int new_reqCode = 101;
	/**
	 * Cell count of the vertex table: three header cells plus three per point, so 2 points give 3
	 * + 3 * 2 = 9 cells.
	 */
	private int scount = 3;

	/**
	 * Routes each finished launch by request code: map results fill the plot thumbnail, area,
	 * perimeter and vertex table, while camera and video results append mTmpFile's path; cancelled
	 * captures add nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == new_reqCode) {
			switch (resultCode) {
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				if (bundle.containsKey("plot_img")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("path", bundle.get("plot_img").toString());
					// Inserting at size() appends, after the placeholder and any earlier captures.
					mResults.add(mResults.size(), map);
					mAdapter.notifyDataSetChanged();
				}
				if (bundle.containsKey("plot_area")) {
					ed_area.setText(bundle.get("plot_area").toString() + "平方米");
				}

				if (bundle.containsKey("plot_distance")) {
					ed_length.setText(bundle.get("plot_distance").toString()
							+ "米");

				}
				if (bundle != null && !bundle.isEmpty()) {
					if (AMapActivity.Pt_Arry != null
							&& AMapActivity.Pt_Arry.size() > 0) {
						// Only a non-empty point list resizes the table; otherwise the earlier
						// scount is kept.
						scount = 3 + 3 * AMapActivity.Pt_Arry.size();
						myadapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getApplicationContext(), "错误:路径点设置返回值为空！",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
		if (requestCode == REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The camera wrote into mTmpFile, so its path, not anything in the returned
				// intent, names the new thumbnail.
				map.put("path", mTmpFile.getAbsolutePath());
				mResults.add(mResults.size(), map);
				mAdapter.notifyDataSetChanged();
			}
		}
		if (requestCode == REQUEST_VIDEO) {
			if (resultCode == RESULT_OK) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("path", mTmpFile.getAbsolutePath());
				mResults.add(mResults.size(), map);
				mAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Makes the record folder, names the clip SP- plus the second-precision time, and asks the
	 * recorder to write there through EXTRA_OUTPUT; the .mp4 ending is what GridAdapter uses to
	 * choose a video thumbnail.
	 */
	private void takeVideo() {
		File videoDir = new File(GVariable.workPath + "/"
				+ project_id);
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		String time = GVariable.timeFormat.format(new Date());
		String videoName = "SP-" + time + ".mp4";
		mTmpFile = new File(videoDir + "/" + videoName);
		// A clip of the same name from the same second is deleted so the recorder starts on a
		// fresh file.
		if (mTmpFile.exists()) {
			mTmpFile.delete();
		}
		Uri uri = Uri.fromFile(mTmpFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_VIDEO);
	}

	/**
	 * Unlike takeVideo, checks that some app can handle the capture intent before naming a file;
	 * with none it only shows a toast and mTmpFile keeps its previous value.
	 */
	private void showCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File projectDir = new File(GVariable.workPath + "/"
				+ project_id);
		if (!projectDir.exists()) {
			projectDir.mkdirs();
		}
		if (cameraIntent.resolveActivity(this.getPackageManager()) != null) {


			String time = GVariable.timeFormat.format(new Date());
			String imagename = "ZP-" + time + ".jpg";
			// MycreateFile switches to the app cache folder when external storage isn't mounted,
			// so the photo can land outside the record folder.
			mTmpFile = MycreateFile(
					getApplicationContext(),
					GVariable.workPath
							+ "/" + project_id + "/",imagename);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mTmpFile));
			startActivityForResult(cameraIntent, REQUEST_CAMERA);
		} else {
			Toast.makeText(getApplicationContext(), "没找到摄像头",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scales dp by screen density and adds 0.5 so the cast rounds to nearest: 50dp at density 2.75
	 * is 137.5 + 0.5 = 138 pixels.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Only builds a File object and creates no file on disk; Path is joined to name directly, so
	 * it must end in a separator, which the caller's trailing slash provides.
	 */
	public File MycreateFile(Context context, String Path,String name) {
		File file;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File filePath = new File(Path);
			if (!filePath.exists())
				filePath.mkdirs();
			file = new File(Path+name);
		} else {
			File cacheDir = context.getCacheDir();
			file = new File(cacheDir, name);
		}
		return file;
	}

	/**
	 * Reads the shared list live on every call, so the activity's notifyDataSetChanged after each
	 * append is what makes new entries appear.
	 */
	private class GridAdapter extends BaseAdapter {
		private static final String TAG = "GridAdapter";
		private List<HashMap<String, String>> pathList;

		public GridAdapter(List<HashMap<String, String>> listUrls) {
			pathList = listUrls;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled views carry their ViewHolder in the tag, so inflating, lookup and sizing
			// run only for newly created views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.launcher_activity, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.delect_button);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						mColumnWidth, mColumnWidth);
				viewHolder.imageView.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> item = pathList.get(position);
			// The null placeholder at index 0 shows no image, even in a recycled view.
			if (item != null) {
				String path = item.get("path");
				HLog.i(TAG, "getView", "path=" + path + "//position="
						+ position);
				if (!TextUtils.isEmpty(path)) {
					// Files ending in .mp4 get a frame decoded here on every bind; any other path
					// goes to ImageLoader at thumbnail size.
					if (path.endsWith(".mp4")) {
						Bitmap bitmap = getVidioBitmap(path, mColumnWidth,
								mColumnWidth, MediaStore.Images.Thumbnails.MICRO_KIND);
						viewHolder.imageView.setImageBitmap(bitmap);

					} else {
						ImageLoader.getInstance().display(path,
								viewHolder.imageView, mColumnWidth,
								mColumnWidth);
					}
				}
			} else {
				viewHolder.imageView.setImageDrawable(null);
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView delectButton;
			private ImageView imageView;
		}
	}

	/**
	 * Lays out the vertex table as rows of three cells, number, X and Y, reading the points from
	 * the static AMapActivity.Pt_Arry each time a cell is drawn.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
		}

		@Override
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
			// A new TextView is built for every cell; convertView is never reused.
			TextView result = new TextView(context);
			String textcontent = "";
			if (position == 0) {
				textcontent = "编号";
			} else if (position == 1) {
				textcontent = "X坐标";
			} else if (position == 2) {
				textcontent = "Y坐标";
			} else if (position % 3 == 0) {
				textcontent = String.valueOf(position / 3);
			} else if (position % 3 == 1 && AMapActivity.Pt_Arry != null
					&& AMapActivity.Pt_Arry.size() > 0) {
				textcontent = AMapActivity.Pt_Arry.get((position - 3) / 3).longitude + "";
			} else if (position % 3 == 2 && AMapActivity.Pt_Arry != null
					&& AMapActivity.Pt_Arry.size() > 0) {
				textcontent = AMapActivity.Pt_Arry.get((position - 3) / 3).latitude + "";
			}
			result.setText(textcontent);
			result.setTextColor(Color.BLACK);
			result.setTextSize(20);
			result.setLayoutParams(new AbsListView.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT)));
			result.setGravity(Gravity.CENTER);
			result.setBackgroundColor(Color.WHITE);
			return result;
		}
	}
	/**
	 * Takes a thumbnail frame of the given kind, then scales and crops it to viewWidth by
	 * viewHeight; OPTIONS_RECYCLE_INPUT frees the first bitmap, so only the returned one stays
	 * usable.
	 */
	public Bitmap getVidioBitmap(String filePath, int viewWidth,
								 int viewHeight, int kind) {
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		bmp = ThumbnailUtils.extractThumbnail(bmp, viewWidth, viewHeight,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bmp;
	}
}
