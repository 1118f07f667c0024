/*
 * Collects photos, voice recordings and videos for one survey record, shows each kind in its own
 * grid whose last entry is a null add tile, and fills six text fields with place, coordinates,
 * person and time. The boolean extra "isdiaoyan" chooses between working folders under
 * GVariable.workPath and the survey folder diaohuiPath, and between survey data (a
 * GVariable.dyinfo_maplist entry or mark.dat) and the current geocode result for the fields.
 * Captures go through camera intents with request codes 1000 and 1001 or through a
 * SoundRecorderDialog, and each gets a .txt sidecar with position and device data. Outside survey
 * mode the confirm tap moves the listed files into a new survey folder, copies them to an upload
 * folder and writes mark.dat, then posts to uploadHandler, which hands the upload folders to
 * UpLoadService when the network allows. The three result lists are the same instances the
 * adapters hold, so adapter deletions and click handlers edit one shared state.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lb.util.EncryptUtil;
import com.android.lb.util.TxtUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.bean.MsgHeader;
import com.obtetix.demo.bigphoto.ImageViewerActivity;
import com.obtetix.demo.db.PreferenceUtils;
import com.obtetix.demo.dialog.LoadingProgressDialog;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.njvoice.SoundRecorderDialog;
import com.obtetix.demo.njvoice.SoundRecorderDialog.RecorderListener;
import com.obtetix.demo.njvoice.SoundRecorderUtil;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.service.UpLoadService;
import com.obtetix.demo.service.UpLoadService.UploadListener;
import com.obtetix.demo.util.ExifUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the back image and the confirm text view that onCreate wires to
 * this activity.
 */
public class CZCZL_TakePhotoActivity extends Activity implements OnClickListener
{
	private static final String TAG = "TakePhotoActivity";
	
	private static final int PICK_PHOTO = 1;
	private static final int ACTION_TUYA = 2;
	private EditText et_jingduzuobiao;
	private EditText et_weiduzuobiao;
	private EditText et_diaoyanrenyuan;
	private EditText et_diaoyanshijian;
	private EditText et_xingzhengquhua;
	private EditText et_cunzhenminchen;
	/**
	 * Side length in pixels of every grid cell: a quarter of the screen width left after 90dp. If
	 * OtherUtils reports a 1080 px width and 270 px for 90dp, each cell is (1080 - 270) / 4 = 202
	 * px, and integer division drops any remainder.
	 */
	private int mColumnWidth;
	private GridView mGrideView;
	public static String maoDianId = "voicepick";
	/**
	 * Name of the comma-separated record file that WriteMarkDat writes into a survey folder and
	 * initEdTextView reads back from diaohuiPath.
	 */
	private static final String MARKDAT = "mark.dat";
	
	/**
	 * Intent extra "id". It is compared with each "dyid" in GVariable.dyinfo_maplist and, when
	 * proName is empty, used as the subfolder under GVariable.diaoyanPath that the three lists are
	 * read from.
	 */
	private String folderId;
	/**
	 * Intent extra "proName". When non-empty it is the base folder for listing photos, voice and
	 * videos in survey mode, replacing GVariable.diaoyanPath + folderId.
	 */
	private String proName;
	/**
	 * Folder where survey-mode captures are written and where mark.dat is looked up. It is joined
	 * straight to "photo/", "voice/", "video/" and MARKDAT, so it has to end with a separator.
	 */
	private String diaohuiPath;
	/**
	 * Read once in onCreate; from then on it decides folders, field sources and what the confirm
	 * tap does.
	 */
	private boolean isdiaoyan;
	/**
	 * Target file of the latest camera request, set in takePhoto and read back when result 1000
	 * arrives.
	 */
	private File mTmpFile;
	/**
	 * File name of the latest video request, set in takeVideo and used in onActivityResult to name
	 * the video's .txt sidecar.
	 */
	private String videoName;
	/**
	 * Photo grid items. Each map holds "path" and, once toggled, "delect" as "true" or "false"; a
	 * null element stands for the add tile and is kept last.
	 */
	private List<HashMap<String, String>> mResults = new ArrayList<HashMap<String, String>>();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	private GridAdapter mAdapter;
	/**
	 * Single recorder shared by every voice dialog; its isRecord() state decides whether a tap in
	 * the dialog starts or stops recording.
	 */
	private SoundRecorderUtil mSoundRecorderUtil = new SoundRecorderUtil();
	/**
	 * Voice grid items, newest recording first, with the same map layout and trailing null as
	 * mResults.
	 */
	private List<HashMap<String, String>> mRecordResults = new ArrayList<HashMap<String, String>>();
	/**
	 * Video grid items, same layout, rebuilt from disk each time initVideoGridView runs.
	 */
	private List<HashMap<String, String>> mVideoResults = new ArrayList<HashMap<String, String>>();
	private GridView record_gridview;
	private RecordGridAdapter mRecordAdapter;
	private VideoGridAdapter mVideoAdapter;
	private GridView mVideoGrideView;
	
	/**
	 * Progress dialog shown by commitFile_Server and closed in its response callbacks.
	 */
	LoadingProgressDialog dialog;
	
	/**
	 * Reads the intent extras before building any grid, because the listing and field code consult
	 * isdiaoyan, folderId, proName and diaohuiPath.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_folder_list_item);
		
		folderId = getIntent().getStringExtra("id");
		proName = getIntent().getStringExtra("proName");
		diaohuiPath = getIntent().getStringExtra("diaohuiPath");
		isdiaoyan = getIntent().getBooleanExtra("isdiaoyan", false);
		
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		
		// This text view acts as the confirm button; onClick matches on the same id.
		TextView button_ok = (TextView) findViewById(R.id.et_xingzhengbianma);
		button_ok.setOnClickListener(this);
		
		// 判断是否是访问调研详情，如果是更改ok按钮不可见
		if (getIntent().hasExtra("showtype"))
		{
			button_ok.setVisibility(View.INVISIBLE);
		}
		
		int screenWidth = OtherUtils.getWidthInPx(getApplicationContext());
		mColumnWidth = (screenWidth - OtherUtils.dip2px(getApplicationContext(), 90)) / 4;
		mGrideView = (GridView) findViewById(R.id.gridview);
		
		// The photo grid is built at once, while initRecord and initVideo defer their grids by 500
		// ms and 1000 ms on the main thread.
		initGRidView();
		initEdTextView();
		initRecord();
		initVideo();
		
		dialog = new LoadingProgressDialog(this, "正在提交...");
	}
	
	/**
	 * Fills the six text fields from one of three sources, chosen by isdiaoyan and by whether
	 * mark.dat exists. Each variable is bound to the view id named on its line, not to the id
	 * spelled like the variable, and mark.dat positions follow the variables, so a layout change
	 * must keep these pairings.
	 */
	private void initEdTextView()
	{
		et_cunzhenminchen = (EditText) findViewById(R.id.et_xingzhengquhua);
		et_cunzhenminchen.clearFocus();
		et_xingzhengquhua = (EditText) findViewById(R.id.et_jingduzuobiao);
		et_jingduzuobiao = (EditText) findViewById(R.id.et_weiduzuobiao);
		et_weiduzuobiao = (EditText) findViewById(R.id.et_diaoyanrenyuan);
		et_diaoyanrenyuan = (EditText) findViewById(R.id.et_diaoyanshijian);
		et_diaoyanshijian = (EditText) findViewById(R.id.voice_gridview);
		
		try
		{
			// In survey mode a missing mark.dat falls back to the in-memory survey list and an
			// existing one is parsed; otherwise the fields come from the current geocode result
			// and the logged-in user.
			if (isdiaoyan)
			{
				File file = new File(diaohuiPath + MARKDAT);
				if (file.exists() == false)
				{
					if (GVariable.dyinfo_maplist.size() > 0)
					{
						String files_dyid = folderId;
						// The first entry whose "dyid" equals folderId fills the fields and
						// returns; with no match every field keeps what the layout gave it.
						for (int i = 0; i < GVariable.dyinfo_maplist.size(); i++)
						{
							if (GVariable.dyinfo_maplist.get(i).get("dyid").toString()
									.equals(files_dyid))
							{
								et_cunzhenminchen.setText(GVariable.dyinfo_maplist.get(i).get(
										"town"));// 村镇名称
								et_xingzhengquhua.setText(GVariable.dyinfo_maplist.get(
										i).get("country"));// 行政区划
								
								// "xzb" and "yzb" are read with toString(), so an entry lacking
								// either key throws into the catch below, and the fields already
								// set keep their values.
								et_jingduzuobiao.setText(GVariable.dyinfo_maplist.get(
										i).get("xzb").toString());// 经度坐标
								et_weiduzuobiao.setText(GVariable.dyinfo_maplist.get(
										i).get("yzb").toString());// 纬度坐标
								
								et_diaoyanrenyuan.setText(GVariable.dyinfo_maplist.get(
										i).get("user"));// 调研人员
								et_diaoyanshijian.setText(GVariable.dyinfo_maplist.get(
										i).get("datetime"));// 调研时间
								return;
							}
						}
					}
				}
				else
				{
					if (file != null && file.canRead())
					{
						// The buffer holds file.length() bytes and is decoded as UTF-8.
						byte[] filecontent = new byte[(int) file.length()];
						FileInputStream in;
						in = new FileInputStream(file);
						in.read(filecontent);
						in.close();
						// WriteMarkDat writes eight values (six fields, USER_ID, device id), so a
						// well-formed file gives at least six parts and the first six go back to
						// the fields. split drops trailing empty strings, and a comma typed into a
						// field shifts every later value by one slot.
						String[] markFields = new String(filecontent, "UTF-8").split(",");
						if (markFields.length >= 6)
						{
							et_cunzhenminchen.setText(markFields[0]);
							
							et_xingzhengquhua.setText(markFields[1]);
							
							et_jingduzuobiao.setText(markFields[2]);
							
							et_weiduzuobiao.setText(markFields[3]);
							
							et_diaoyanrenyuan.setText(markFields[4]);
							
							et_diaoyanshijian.setText(markFields[5]);
						}
						else
						{
							et_cunzhenminchen.setText("");
							et_xingzhengquhua.setText("");
							et_jingduzuobiao.setText("");
							et_weiduzuobiao.setText("");
							et_diaoyanrenyuan.setText("");
							et_diaoyanshijian.setText("");
						}
					}
				}
			}
			else
			{
				// The place field takes the name of the first AOI, and only when the address has
				// at least one.
				if (GVariable.geocodeResult != null)
				{
					if (GVariable.geocodeResult.getRegeocodeAddress() != null
							&& GVariable.geocodeResult.getRegeocodeAddress().getAois().size() > 0)
					{
						et_cunzhenminchen.setText(GVariable.geocodeResult
								.getRegeocodeAddress().getAois().get(0).getAoiName());
					}
					if (GVariable.geocodeResult.getRegeocodeAddress() != null)
					{
						// Province, city and district are joined with no separator, so "P", "C"
						// and "D" give "PCD".
						et_xingzhengquhua.setText(GVariable.geocodeResult.getRegeocodeAddress()
								.getProvince()
								+ GVariable.geocodeResult.getRegeocodeAddress().getCity()
								+ GVariable.geocodeResult.getRegeocodeAddress().getDistrict());
					}
				}
				
				if (GVariable.geocodePosition != null)
				{
					// Longitude (X) goes to the first coordinate field and latitude (Y) to the
					// second, both formatted by GVariable.decimalFormat.
					et_jingduzuobiao.setText(GVariable.decimalFormat.format(GVariable.geocodePosition
							.getLongitude()));
					et_weiduzuobiao.setText(GVariable.decimalFormat.format(GVariable.geocodePosition
							.getLatitude()));
				}
				
				// In this mode person and time always come from the logged-in user and the current
				// moment.
				et_diaoyanrenyuan.setText(GVariable.USER_REALNAME);
				et_diaoyanshijian.setText(GVariable.dateFormat.format(new Date()));
			}
			
		}
		catch (Exception e)
		{
			// Any exception ends the filling early and is only logged; fields set before it keep
			// their values.
			HLog.savelog("初始化调研信息失败：" + e.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	/**
	 * Builds one line of eight comma-separated values: the six text fields in the order
	 * initEdTextView reads them, GVariable.USER_ID, then the device id from
	 * HttpUtil.getTelManager(). An empty field still gets its slot, so fields
	 * "T","R","","2.5","U","D" with user 7 and device X give "T,R,,2.5,U,D,7,X". It runs on
	 * copyToDiaoYan's worker thread.
	 */
	private void WriteMarkDat(String filepath)
	{
		String markLine = "";
		
		// 村镇名称(字符串1)
		if (!TextUtils.isEmpty(et_cunzhenminchen.getText()))
		{
			markLine += et_cunzhenminchen.getText();
		}
		else
		{
			// The first slot has no leading comma, so nothing is added when it is empty.
			markLine += "";
		}
		
		// 行政区划(字符串2)
		if (!TextUtils.isEmpty(et_xingzhengquhua.getText()))
		{
			markLine += "," + et_xingzhengquhua.getText();
		}
		else
		{
			markLine += ",";
		}
		
		// 经度坐标(字符串3)
		if (!TextUtils.isEmpty(et_jingduzuobiao.getText()))
		{
			markLine += "," + et_jingduzuobiao.getText();
		}
		else
		{
			markLine += ",";
		}
		
		// 纬度坐标(字符串4)
		if (!TextUtils.isEmpty(et_weiduzuobiao.getText()))
		{
			markLine += "," + et_weiduzuobiao.getText();
		}
		else
		{
			markLine += ",";
		}
		
		// 调研人员(字符串5)
		if (!TextUtils.isEmpty(et_diaoyanrenyuan.getText()))
		{
			markLine += "," + et_diaoyanrenyuan.getText();
		}
		else
		{
			markLine += ",";
		}
		
		// 调研时间(字符串6)
		if (!TextUtils.isEmpty(et_diaoyanshijian.getText()))
		{
			markLine += "," + et_diaoyanshijian.getText();
		}
		else
		{
			markLine += ",";
		}
		
		// Separator between the sixth field and the user id; every earlier branch adds a comma
		// only before its own value.
		markLine += ",";
		
		// 用户编号（字符串7）
		markLine += GVariable.USER_ID;
		
		markLine += ","
				+ HttpUtil.getTelManager().getDeviceId();
		
		// Saved as MARKDAT inside filepath; copyToDiaoYan checks afterwards whether the file
		// exists before copying it.
		TxtUtil.saveTxt(markLine, filepath, MARKDAT);
	}
	
	/**
	 * Back just finishes. Confirm outside survey mode starts copyToDiaoYan's worker thread and
	 * finishes at once without waiting, while the thread keeps running and posts to uploadHandler
	 * later. In survey mode confirm only finishes.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_back:
			{
				finish();
			}
				break;
			case R.id.et_xingzhengbianma:
			{
				if (isdiaoyan == false)
				{
					copyToDiaoYan();
				}
				finish();
				
			}
			default:
				break;
		}
		
	}
	
	/**
	 * Sends a GET to Urls.InsrtUserSrv with one parameter "para", the Base64 of {"MsgHeader":
	 * MsgHeader.getJSON(), "ParaObj": {}}. The reply's "result" is Base64-decoded into JSON.
	 * SERVICE_FLAG "N" shows SERVICE_MESSAGE as an error; any other flag, empty included, counts
	 * as success and finishes the activity one second later.
	 */
	private void commitFile_Server()
	{
		try
		{
			// Shown before the request so the callbacks can close it; onFinish closes it after
			// success or failure.
			if (dialog != null && !dialog.isShowing())
				dialog.show();
			
			JSONObject para = new JSONObject();
			JSONObject head = MsgHeader.getJSON();
			JSONObject paraobj = new JSONObject();
			
			para.put("MsgHeader", head);
			para.put("ParaObj", paraobj);
			
			String paraStr = EncryptUtil.base64Encoder(para.toString().getBytes());
			
			RequestParams params = new RequestParams();
			params.put("para", paraStr);
			HttpUtil.get(Urls.InsrtUserSrv, params, new JsonHttpResponseHandler()
			{
				@Override
				public void setRequestURI(URI requestURI)
				{
					HLog.v(TAG, "registerUser/setRequestURI", requestURI.toString());
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response)
				{
					String result = response.optString("result");
					// An empty or missing "result" does nothing here, and onFinish still closes
					// the dialog.
					if (!TextUtils.isEmpty(result))
					{
						String base64 = new String(EncryptUtil.base64Decoder(result.getBytes()));
						try
						{
							JSONObject resultJson = new JSONObject(base64);
							HLog.i(TAG, "registerUser/onSuccess", "resultJson="
									+ resultJson.toString());
							String SERVICE_FLAG = resultJson.optString("SERVICE_FLAG");
							String SERVICE_MESSAGE = resultJson.optString("SERVICE_MESSAGE");
							// The error branch leaves the dialog to onFinish and keeps the
							// activity open.
							if (!TextUtils.isEmpty(SERVICE_FLAG)
									&& SERVICE_FLAG.equals("N"))
							{
								HLog.toast(CZCZL_TakePhotoActivity.this, "服务器返回错误:" + SERVICE_MESSAGE);
								HLog.savelog(SERVICE_MESSAGE, GVariable.logPath, GVariable.loglogName);
								return;
							}
							else
							{
								if(dialog!=null && dialog.isShowing())
									dialog.cancel();
								HLog.toast(getApplicationContext(), "注册成功,即将返回登录页面.");
								// Delays finish() by 1000 ms after the success toast.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										finish();
									}
								}, 1000);
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
							HLog.toast(CZCZL_TakePhotoActivity.this, "发生错误，注册失败.");
							HLog.savelog("发生错误，登录失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse)
				{
					HLog.e(TAG, "registerUser/onFailure", "throwable=" + throwable.toString());
					HLog.e(TAG, "registerUser/onFailure", "statusCode=" + statusCode);
					HLog.toast(CZCZL_TakePhotoActivity.this, "发生错误，登录失败。");
					HLog.savelog("registerUser注册用户失败：statusCode=" + statusCode + "|" + "throwable="
							+ throwable.toString(), GVariable.logPath, GVariable.loglogName);
				}
				
				@Override
				protected Object parseResponse(byte[] responseBody) throws JSONException
				{
					return super.parseResponse(responseBody);
				}
				
				// Runs after either outcome, and runOnUiThread makes sure the dialog is touched on
				// the UI thread whichever thread calls back.
				@Override
				public void onFinish()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(dialog!=null && dialog.isShowing())
								dialog.cancel();
						}
					});
				}
				
			});
		}
		catch (Exception ex)
		{
			// A failure while building the request shows a toast and logs; the dialog shown above
			// stays open.
			HLog.toast(CZCZL_TakePhotoActivity.this, "发生错误，注册失败.");
			HLog.savelog("发生错误，登录失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	/**
	 * Runs on a new thread, so every file operation here is off the main thread. Outside survey
	 * mode it creates the survey folder GVariable.diaoyanPath + diaoyanID and the upload folder
	 * GVariable.commitPath + diaoyanID and writes mark.dat. For photos, voice and videos it then
	 * copies each file to the upload folder and renames it into the survey folder together with
	 * its sidecars. In survey mode only photos are renamed into diaohuiPath/photo/, with no copies
	 * or sidecars. It ends by posting to uploadHandler.
	 */
	private void copyToDiaoYan()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (isdiaoyan == false)
					{
						// 拷贝photo到diaoyan对应文件夹
						String diaoyanID = GVariable.minuteFormat.format(new Date());
						String diaoyanPath = GVariable.diaoyanPath + diaoyanID + "/";
						
						// 写mark.dat
						WriteMarkDat(diaoyanPath);
						
						File markFile = new File(diaoyanPath + "mark.dat");
						// 如果mark.dat文件存在，就拷贝到上传文件夹一份
						if (markFile.exists())
						{
							// mark.dat reaches the upload folder only if WriteMarkDat actually
							// produced it.
							FileUtil.copyFile(markFile, new File(GVariable.commitPath + diaoyanID
									+ "/" + "mark.dat"));
						}
						
						// 复制photo文件夹下图片到指定的文件夹
						
						for (int i = 0; i < mResults.size(); i++)
						{
							// Skips the null add tile at the end of the list.
							if (mResults.get(i) == null)
							{
								continue;			// 空路径（照片为加号，跳过）
							}
							File fileFrom = new File(mResults.get(i).get("path"));
							String toPath = diaoyanPath + "photo/";
							
							File toFile = new File(toPath);
							if (!toFile.exists())
							{
								toFile.mkdirs();
							}
							File fileTo = new File(toPath + fileFrom.getName());
							// An entry whose target already exists in the survey folder is skipped
							// completely, so it is neither copied for upload nor moved.
							if (fileTo.exists())
							{
								continue;
							}
							File filtCpTo = new File(GVariable.commitPath + diaoyanID + "/photo/"
									+ fileFrom.getName());
							
							// The copy has to happen before renameTo, which takes the file away
							// from its source path.
							FileUtil.copyFile(fileFrom, filtCpTo);
							// When the move fails the sidecar step is skipped, but the upload copy
							// made above stays.
							if (!fileFrom.renameTo(fileTo))
							{
								HLog.toast(getApplicationContext(), "移动照片报错");
								HLog.savelog("移动照片报错:" + fileFrom.getPath() + "-to-" + fileTo.getPath(),
										GVariable.logPath, GVariable.loglogName);
								continue;
							}
							// 处理照片说明文件
							File fileFrom1 = new File(mResults.get(i).get("path").replace(
									".jpg", ".txt"));
							File filtCpTo1 = new File(GVariable.commitPath + diaoyanID
									+ "/photo/" + fileFrom1.getName());
							FileUtil.copyFile(fileFrom1, filtCpTo1);
							File fileTo1 = new File(toPath + fileFrom1.getName());
							if (!fileTo1.exists())
							{
								fileFrom1.renameTo(fileTo1);
							}
							
						}
						// 复制voice文件夹下语音到指定的文件夹
						for (int i = 0; i < mRecordResults.size(); i++)
						{
							if (mRecordResults.get(i) == null)
							{
								continue;
							}
							File fileFrom = new File(mRecordResults.get(i).get("path"));
							String toPath = diaoyanPath + "voice/";
							
							File toFile = new File(toPath);
							if (!toFile.exists())
							{
								toFile.mkdirs();
							}
							File fileTo = new File(toPath + fileFrom.getName());
							if (fileTo.exists())
							{
								continue;
							}
							File filtCpTo = new File(GVariable.commitPath + diaoyanID
									+ "/voice/" + fileFrom.getName());
							
							FileUtil.copyFile(fileFrom, filtCpTo);
							if (!fileFrom.renameTo(fileTo))
							{
								HLog.toast(getApplicationContext(), "移动语音报错");
								HLog.savelog("移动语音报错:" + fileFrom.getPath() + "-to-" + fileTo.getPath(),
										GVariable.logPath, GVariable.loglogName);
								continue;
							}
							// 处理语音说明文件
							File fileFrom1 = new File(mRecordResults.get(i).get("path").replace(
									".mp3", ".txt"));
							File filtCpTo1 = new File(GVariable.commitPath + diaoyanID
									+ "/voice/" + fileFrom1.getName());
							FileUtil.copyFile(fileFrom1, filtCpTo1);
							File fileTo1 = new File(toPath + fileFrom1.getName());
							if (!fileTo1.exists())
							{
								fileFrom1.renameTo(fileTo1);
							}
							
						}
						// 复制视频文件夹下视频到指定的文件夹
						for (int i = 0; i < mVideoResults.size(); i++)
						{
							if (mVideoResults.get(i) == null)
							{
								continue;
							}
							File fileFrom = new File(mVideoResults.get(i).get("path"));
							String toPath = diaoyanPath + "video/";
							
							File toFile = new File(toPath);
							if (!toFile.exists())
							{
								toFile.mkdirs();
							}
							File fileTo = new File(toPath + fileFrom.getName());
							if (fileTo.exists())
							{
								continue;
							}
							File filtCpTo = new File(GVariable.commitPath + diaoyanID
									+ "/video/" + fileFrom.getName());
							
							FileUtil.copyFile(fileFrom, filtCpTo);
							if (!fileFrom.renameTo(fileTo))
							{
								HLog.toast(getApplicationContext(), "移动视频报错");
								HLog.savelog("移动视频报错:" + fileFrom.getPath() + "-to-" + fileTo.getPath(),
										GVariable.logPath, GVariable.loglogName);
								continue;
							}
							// 移动视频缩略图
							File fileFrom1 = new File(mVideoResults.get(i).get("path").replace(
									".mp4", ".jpg"));
							File fileTo1 = new File(toPath + fileFrom1.getName());
							if (!fileTo1.exists())
							{
								fileFrom1.renameTo(fileTo1);
							}
							// 处理视频说明文件
							File fileFrom2 = new File(mVideoResults.get(i).get("path").replace(
									".mp4", ".txt"));
							File filtCpTo2 = new File(GVariable.commitPath + diaoyanID
									+ "/video/" + fileFrom2.getName());
							FileUtil.copyFile(fileFrom2, filtCpTo2);
							File fileTo2 = new File(toPath + fileFrom2.getName());
							if (!fileTo2.exists())
							{
								fileFrom2.renameTo(fileTo2);
							}
						}
					}
					else
					{
						// 拷贝photo到diaohui对应文件夹
						if (TextUtils.isEmpty(diaohuiPath) == false)
						{
							for (int i = 0; i < mResults.size(); i++)
							{
								if (mResults.get(i) == null)
								{
									continue;			// 空路径（照片为加号，跳过）
								}
								File fileFrom = new File(mResults.get(i).get("path"));
								String toPath = diaohuiPath + "photo/";
								
								File toFile = new File(toPath);
								if (!toFile.exists())
								{
									toFile.mkdirs();
								}
								File fileTo = new File(toPath + fileFrom.getName());
								if (fileTo.exists())
								{
									continue;
								}
								
								if (!fileFrom.renameTo(fileTo))
								{
									HLog.toast(getApplicationContext(), "移动照片报错");
									HLog.savelog("移动照片报错:" + fileFrom.getPath() + "-to-" + fileTo.getPath(),
											GVariable.logPath, GVariable.loglogName);
								}
							}
						}
					}
					// Posting needs no UI access here, because uploadHandler was created on the
					// main thread and handles the message there.
					uploadTask();
					
				}
				catch (Exception ex)
				{
					// Any exception stops the remaining copies and skips the upload post; files
					// already moved stay where they are.
					HLog.toast(getApplicationContext(), "调用信息本地保存失败.");
					HLog.savelog("调用信息本地保存失败：" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
				}
				
			}
		}).start();
		
	}
	
	/**
	 * Only RESULT_OK is handled for both request codes, so a cancelled capture adds nothing to the
	 * grids.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if((resultCode == RESULT_OK) && (requestCode == 1000)) 
		{
			// EXIF is written first, before the path is shown or the sidecar is written, all on
			// the file the camera filled.
			ExifUtil.setMediaExif(mTmpFile.getAbsolutePath(), "IMG");					
			
			ArrayList<String> result = new ArrayList<String>();
			result.add(mTmpFile.getAbsolutePath());
			
			// showResult replaces the trailing add tile with the new photo and appends a fresh
			// tile.
			showResult(result);
			File imgfile = new File(mTmpFile.getAbsolutePath());
			// The sidecar sits beside the photo with ".jpg" replaced by ".txt". Its content ends
			// with a comma, so the tag written next by shuodianshenme's dialog becomes the seventh
			// field.
			saveImgInfo(imgfile.getParent() + "/",
					imgfile.getName().replace(".jpg", ".txt"));
			
			// The dialog receives the sidecar path, not the image path.
			shuodianshenme(mTmpFile.getAbsolutePath().replace(".jpg", ".txt"));
		}
		if((resultCode == RESULT_OK) && (requestCode == 1001)) 
		{
			// videoName is set in takeVideo. The sidecar goes next to the video: the survey folder
			// in survey mode, the working video folder otherwise.
			saveMediaInfo(isdiaoyan ? diaohuiPath + "video/" : GVariable.workPath + "/video/",
					videoName.replace(".mp4", ".txt"));
			// Rebuilds the video grid one second later, which also creates the new video's
			// thumbnail.
			initVideo();
		}	
	}
	
	/**
	 * Writes one line "log:X,lat:Y,azi:A,pitch:P,padid:D,date:T," into imgtxtpath/imgtxtname. X
	 * and Y come from GVariable.afttrans_Pt and stay 0.0 when the point is null, so a point
	 * (116.3, 0.0) gives "log:116.3,lat:0.0". Failures are only logged.
	 */
	private void saveImgInfo(String imgtxtpath, String imgtxtname)
	{		
		try
		{
			String content = "";
			double log=0.0;
			double lat=0.0;
			if(GVariable.afttrans_Pt!=null && GVariable.afttrans_Pt.getX()!=0.0)
				log = GVariable.afttrans_Pt.getX();
			if(GVariable.afttrans_Pt!=null && GVariable.afttrans_Pt.getY()!=0.0)
				lat =GVariable.afttrans_Pt.getY();
			
			content += "log:"+log+"";
			content += ",lat:"+lat+"";					
			content += ",azi:" + GVariable.aziMuth;

			content += ",pitch:" + GVariable.pitch+"";						
			content += ",padid:"
					+ HttpUtil.getTelManager().getDeviceId();
			// The trailing comma after the date leaves room for the tag field appended later.
			content += ",date:"
					+ GVariable.dateFormat.format(new Date())
					+ ",";

			TxtUtil.saveTxt(content, imgtxtpath,
					imgtxtname);
		}
		catch (Exception ex)
		{
			HLog.savelog("保存照片信息失败：" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	/**
	 * Uses the same line format as saveImgInfo for voice and video sidecars, with three
	 * differences: azimuth and pitch are fixed at 1, there is no trailing comma, and ",tag:1"
	 * closes the line. No tag dialog is therefore needed afterwards.
	 */
	private void saveMediaInfo(String mediatxtpath, String mediatxtname)
	{		
		try
		{
			String content = "";
			double log = 0.0;
			double lat = 0.0;
			if(GVariable.afttrans_Pt!=null && GVariable.afttrans_Pt.getX()!=0.0)
				log = GVariable.afttrans_Pt.getX();
			if(GVariable.afttrans_Pt!=null &&  GVariable.afttrans_Pt.getY()!=0.0)
				lat = GVariable.afttrans_Pt.getY();
									
			content += "log:"+log+"";
			content += ",lat:"+lat+"";						
			content += ",azi:1";

			content += ",pitch:1";						
			content += ",padid:"
					+ HttpUtil.getTelManager().getDeviceId();
			content += ",date:"
					+ GVariable.dateFormat.format(new Date());

			content += ",tag:1";

			TxtUtil.saveTxt(content, mediatxtpath,
					mediatxtname);
		}
		catch (Exception ex)
		{
			HLog.savelog("保存照片信息失败：" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	/**
	 * Shows a dialog with one text box and writes "tag:" plus its text to the file at imgpath,
	 * which onActivityResult passes as the photo's .txt sidecar. The negative button and the
	 * cancel listener write "tag:" with nothing after it. No write happens when the file is
	 * missing.
	 */
	private void shuodianshenme(final String imgpath)
	{
		AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
		final View dialogView = LayoutInflater.from(this).inflate(
				R.layout.copyurl_dialog, null);
		final EditText imgTagText = (EditText) dialogView
				.findViewById(R.id.fuzhilj);
		customizeDialog.setView(dialogView);
		customizeDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							// Sets the private mShowing field, declared on the superclass of the
							// dialog's runtime class, to true. If that field is not found, the
							// exception skips the tag write and shows the failure toast.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
							
							// Whatever was typed, including an empty string, is written after
							// "tag:".
							String tag = "tag:" + imgTagText.getText().toString();
							File imgFile = new File(imgpath);
							if (imgFile.exists())
							{
								TxtUtil.saveTxt(
										tag,
										imgFile.getParent()
												+ "/",
												imgFile.getName()
										);
							}
						}
						catch (Exception ex)
						{
							HLog.toast(getApplicationContext(), "照片描述弹窗失败.");
							HLog.savelog("照片描述弹窗失败：" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
						}
					}
				});
		customizeDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							// Same field change as the positive button, but here a failure is only
							// printed, so the tag write is skipped without a toast.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
							
							String tag = "tag:";
							File imgFile = new File(imgpath);
							if (imgFile.exists())
							{
								TxtUtil.saveTxt(
										tag,
										imgFile.getParent()
												+ "/",
												imgFile.getName());
							}
							
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
		// Back or a tap outside writes the empty tag as "取消" does; without it the note has six
		// fields and its date is read as the tag.
		customizeDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				File imgFile = new File(imgpath);
				if (imgFile.exists())
				{
					TxtUtil.saveTxt("tag:", imgFile.getParent() + "/", imgFile.getName());
				}
			}
		});
		customizeDialog.show();
	}
	
	/**
	 * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE; otherwise it shows
	 * msg_no_camera. The photo is named "photo_" + GVariable.shorttimeFormat of now + ".jpg" in
	 * the working or survey photo folder, and the result comes back under request code 1000.
	 */
	private void takePhoto()
	{
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (cameraIntent.resolveActivity(getPackageManager()) != null)
			{
				String time = GVariable.shorttimeFormat.format(new Date());
				String filepath = GVariable.workPath + "photo/";
				if (isdiaoyan == true)
				{
					filepath = diaohuiPath + "photo/";
				}
				String name = "photo_" + time + ".jpg";
				mTmpFile = OtherUtils.createFile(getApplicationContext(),filepath, name);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
				{
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
				}
				else// android 7.0系统适配
				{
					final Uri uri = FileProvider.getUriForFile(CZCZL_TakePhotoActivity.this, getPackageName() + ".myFileProvider", mTmpFile);
					cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				}
				startActivityForResult(cameraIntent, 1000);
			}
			else
			{
				Toast.makeText(getApplicationContext(), R.string.msg_no_camera, Toast.LENGTH_SHORT)
						.show();
			}
	}

	/**
	 * Fills mResults from disk, appending to whatever it already holds. Survey mode reads
	 * proName/photo/ or diaoyanPath/folderId/photo/; otherwise it reads workPath/photo/.
	 */
	private void initImageList()
	{
		ArrayList<File> imgs;
		if (isdiaoyan == true)
		{
			String toPath = GVariable.diaoyanPath + folderId + "/" + "photo/";
			if (TextUtils.isEmpty(proName) == false)
			{
				toPath = proName + "/" + "photo/";
			}
			imgs = FileUtil.getFilesArray(toPath);
		}
		else
		{
			String workpath = GVariable.workPath + "photo/";
			imgs = FileUtil.getFilesArray(workpath);
		}
		
		if (imgs.size() > 0)
		{
			for (int i = 0; i < imgs.size(); i++)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				String path = imgs.get(i).getAbsolutePath();
				File file = new File(path);
				// Files of 1024 bytes or less are left out, as are names containing "-QP-". The
				// suffix test ignores case, so a 50 KB "photo_1.JPG" is listed while "a-QP-1.jpg"
				// is not.
				if (file.exists() && (file.length() > 1024))
				{
					map.put("path", path);
					
					if (path.contains("-QP-") == false
							&& (path.toLowerCase().endsWith(".png")
									|| path.toLowerCase().endsWith(".jpg") || path
										.toLowerCase().endsWith(".jpeg")))
					{
						mResults.add(map);
					}
				}
			}
		}
	}
	
	/**
	 * Expects the list to end with the add tile: it drops the last element, appends the new paths,
	 * then appends a fresh null. [A, B, null] plus [C] gives [A, B, C, null]. A list holding only
	 * the tile is cleared first, giving [C, null]. A new adapter on the same list replaces the old
	 * one.
	 */
	private void showResult(ArrayList<String> paths)
	{
		if (mResults.size() > 1)
		{
			mResults.remove(mResults.size() - 1);
		}
		else
		{
			mResults.clear();
		}
		for (int i = 0; i < paths.size(); i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("path", paths.get(i));
			mResults.add(map);
		}
		mResults.add(null);
		
		mAdapter = new GridAdapter(mResults);
		mGrideView.setAdapter(mAdapter);
	}
	
	/**
	 * Lists photos, appends the add tile and wires the photo grid's clicks.
	 */
	private void initGRidView()
	{
		initImageList();
		
		mResults.add(null);
		mAdapter = new GridAdapter(mResults);
		mGrideView.setAdapter(mAdapter);
		mGrideView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Both branches call takePhoto, so a tap on the add tile always opens the camera.
				if (mResults.get(position) == null)
				{
					if (isdiaoyan == true)
					{
						takePhoto();
					}
					else
					{
						takePhoto();
					}
				}
				else
				{
					// A tap on a photo showing its delete button hides the button first and still
					// opens the viewer.
					if(mResults.get(position).get("delect")!=null && mResults.get(position).get("delect").equals("true"))
					{
						mResults.get(position).put("delect", "false");
						mAdapter.notifyDataSetChanged();
					}
					
					// The viewer gets a one-element list, so index 0 is the tapped photo, marked
					// as local and with info shown.
					Intent intent = new Intent(
							CZCZL_TakePhotoActivity.this,
							ImageViewerActivity.class);
					intent.putExtra("image_index", 0);
					intent.putExtra("image_is_net", false);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(mResults.get(position).get("path"));
					intent.putExtra("image_urls", urls);
					intent.putExtra("showInfo", true);
					CZCZL_TakePhotoActivity.this.startActivity(intent);
				}
			}
		});
		// 设置长按事件监听
		mGrideView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			// Toggles "delect" on the pressed photo and clears it on every other one, so at most
			// one delete button is visible. For flags [true, false], a long press on 0 gives
			// [false, false] and a long press on 1 gives [false, true]. Long presses on the add
			// tile are not consumed.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (mResults.get(position) != null)
				{
					for (int i = 0; i < mResults.size(); i++)
					{
						if (i == position)
						{
							String setbool = "true";
							if(mResults.get(position).get("delect")!=null)
							{
								if(mResults.get(position).get("delect").equals("true"))
									setbool = "false";
								else
									setbool = "true";
							}
							
							mResults.get(position).put("delect",setbool);
						}
						else
						{
							if (mResults.get(i) != null)
							{
								mResults.get(i).put("delect", "false");
							}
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
		 * Binds mResults to photo cells. It keeps the list reference it was given, so its removals
		 * change mResults directly.
		 */
		private class GridAdapter extends BaseAdapter
	{
		private static final String TAG = "GridAdapter";
		
		private List<HashMap<String, String>> pathList;
		
		public GridAdapter(List<HashMap<String, String>> listUrls)
		{
			pathList = listUrls;
		}
		
		@Override
		public int getCount()
		{
			return pathList.size();
		}
		
		@Override
		public HashMap<String, String> getItem(int position)
		{
			return pathList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				// Image and delete views are looked up by the ids given here, which differ from
				// their field names, and the image view is sized to an mColumnWidth square.
				convertView = getLayoutInflater().inflate(
						R.layout.launcher_activity, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.delect_button);
				viewHolder.delectButton = (ImageView) convertView
						.findViewById(R.id.layout_item);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						mColumnWidth, mColumnWidth);
				viewHolder.imageView.setLayoutParams(params);
				convertView.setTag(viewHolder);
			}
			else
			{
				
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final HashMap<String, String> item = pathList
					.get(position);
			
			if (item != null)
			{
				final String path = item.get("path");
				String delect = item.get("delect");
				HLog.i(TAG, "getView", "path=" + path + "//position="
						+ position);
				
				// ImageLoader loads the photo at cell size.
				if (!TextUtils.isEmpty(path))
					ImageLoader.getInstance().display(path,
							viewHolder.imageView, mColumnWidth, mColumnWidth);
				
				if (!TextUtils.isEmpty(delect) && delect.equals("true"))
					viewHolder.delectButton.setVisibility(View.VISIBLE);
				else
					viewHolder.delectButton.setVisibility(View.GONE);
				
				// In survey mode the photo is deleted only if its path contains diaohuiPath, and
				// its sidecar is kept. Otherwise photo and ".txt" sidecar are deleted only under
				// workPath + "photo/". The entry is removed from the list in every case, so files
				// outside those folders are only taken off the grid.
				viewHolder.delectButton
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (isdiaoyan == true)
								{
									String toPath = diaohuiPath;
									if (TextUtils.isEmpty(path) == false
											&& path.contains(toPath))
									{
										File file = new File(path);
										if (file.exists())
										{
											file.delete();
										}
									}
								}
								else
								{
									String toPath = GVariable.workPath
											+ "photo/";
									if (TextUtils.isEmpty(path) == false
											&& path.contains(toPath))
									{
										File file = new File(path);
										if (file.exists())
										{
											file.delete();
										}
										File file1 = new File(path.replace(
												".jpg", ".txt"));
										if (file1.exists())
										{
											file1.delete();
										}
									}
								}
								// position is fixed when the cell is bound; notifyDataSetChanged
								// rebinds the visible cells, so they get listeners with fresh
								// positions.
								pathList.remove(position);
								notifyDataSetChanged();
							}
						});
			}
			else
			{
				viewHolder.imageView.setImageResource(R.drawable.img_add);
				viewHolder.delectButton.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		private class ViewHolder
		{
			private ImageView imageView;
			private ImageView delectButton;
		}
		
	}
	
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread's
	 * looper. Uploads start only when a network is connected and either the "KEY_only_wifi"
	 * preference is false (its default) or the network is Wi-Fi. In the other cases it only shows
	 * a toast and leaves the data under GVariable.commitPath.
	 */
	private Handler uploadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 查看用户是否开启了只wifi模式,如果用户开启了只wifi模式则验证当前是否是wifi网络.
			// 不是则不进行自动上传数据至后台.
			boolean only_wifi = PreferenceUtils.getBoolean(CZCZL_TakePhotoActivity.this,
					"KEY_only_wifi", false);
			
			if (ContextUtil.getInstance().isNetworkConnected())
			{
				if (only_wifi)
				{
					if (ContextUtil.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI)
					{
						HLog.toastlong(CZCZL_TakePhotoActivity.this.getApplicationContext(), "提交成功，数据已在后台自动上传.");
						// Every folder FileUtil.getFolders finds under commitPath is handed over,
						// not just the survey saved now.
						ArrayList<File> fileList = FileUtil.getFolders(GVariable.commitPath);
						UpLoadService.getInstance().setUploadFileList(fileList,
								mUploadListener);
					}
					else
					{
						HLog.toastlong(CZCZL_TakePhotoActivity.this.getApplicationContext(),
								"当前网络为移动数据网络，数据已暂存本地，待Wifi接通后将自动后台提交.");
					}
				}
				else
				{
					HLog.toastlong(CZCZL_TakePhotoActivity.this.getApplicationContext(), "提交成功，数据已在后台自动上传.");
					ArrayList<File> fileList = FileUtil.getFolders(GVariable.commitPath);
					UpLoadService.getInstance().setUploadFileList(fileList,
							mUploadListener);
				}
				
			}
			else
			{
				HLog.toastlong(CZCZL_TakePhotoActivity.this.getApplicationContext(),
						"当前网络不可用，数据已暂存本地，待网络接通将自动后台提交.");
			}
		}
		
	};
	
	/**
	 * The message code 1 is never inspected; any message triggers the same network check.
	 */
	private void uploadTask()
	{
		uploadHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Only logs start and finish; progress reports are ignored.
	 */
	private UploadListener mUploadListener = new UploadListener()
	{
		@Override
		public void start()
		{
			HLog.w(TAG, "UploadListener", "start()");
		}
		
		@Override
		public void finish()
		{
			HLog.w(TAG, "UploadListener", "finish()");
		}
		
		@Override
		public void progress(String percent, int index, int total)
		{
			
		}
	};
	


	/**
	 * Opens the recorder dialog, where each call to recorder() toggles recording with
	 * mSoundRecorderUtil. A start records into workPath/voice/ or diaohuiPath/voice/ as "voice_" +
	 * shorttimeFormat + ".mp3". A stop puts the finished file at the front of mRecordResults, so
	 * the add tile stays last.
	 */
	private void takeVoice()
	{
		try
		{
			SoundRecorderDialog soundRecorderDialog = new SoundRecorderDialog(
					CZCZL_TakePhotoActivity.this, new RecorderListener()
					{
						@Override
						public boolean recorder()
						{
							if (!mSoundRecorderUtil.isRecord())
							{
								String time = GVariable.shorttimeFormat.format(new Date());
								String filepath = GVariable.workPath + "voice/";
								if (isdiaoyan == true)
								{
									filepath = diaohuiPath + "voice/";
								}
								
								String soundName = "voice_" + time + ".mp3";
								                                       
								HLog.toast(getApplicationContext(), "录音开始");
								
								mSoundRecorderUtil.startRecordVoice(filepath, soundName);
								// The sidecar is written as soon as recording starts, so it exists
								// even when stopping later yields no file.
								saveMediaInfo(filepath, soundName.replace(".mp3", ".txt"));
								// A start that failed reports no recording, so the dialog closes.
								return mSoundRecorderUtil.isRecord();
							}
							else
							{
								HLog.toast(getApplicationContext(), "录音结束");
								File file = mSoundRecorderUtil.stopRecordVoice();
								// 录音未能开始或停止时没有文件
								if (file == null)
									return false;
								HashMap<String, String> map = new HashMap<String, String>();
								String path = file.getAbsolutePath();
								map.put("path", path);
								// Inserting at 0 puts the newest recording first in the grid.
								mRecordResults.add(0, map);
								mRecordAdapter.notifyDataSetChanged();
								// After a stop the listener reports that no recording is in
								// progress.
								return false;
							}
						}
					});
			
			// Closing the dialog while recording stops the recording and keeps it, as a stop tap
			// would.
			soundRecorderDialog.setOnDismissListener(new OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					if (mSoundRecorderUtil.isRecord())
					{
						File file = mSoundRecorderUtil.stopRecordVoice();
						// 录音未能开始或停止时没有文件
						if (file != null)
						{
							HashMap<String, String> map = new HashMap<String, String>();
							String path = file.getAbsolutePath();
							map.put("path", path);
							mRecordResults.add(0, map);
							mRecordAdapter.notifyDataSetChanged();
						}
					}
					soundRecorderDialog.isShowing = false;
				}
			});
			soundRecorderDialog.show();
		}
		catch (Exception ex)
		{
			HLog.toast(getApplicationContext(), "采集语音失败.");
			HLog.savelog("采集语音失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	/**
	 * The voice grid is the view with id video_gridview. It is built 500 ms later; until then it
	 * has no adapter and no items, so no tap reaches code that uses mRecordAdapter.
	 */
	private void initRecord()
	{
		record_gridview = (GridView) findViewById(R.id.video_gridview);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				initRecordGridView();
			}
		}, 500);
		
	}
	
	/**
	 * Rebuilds the voice list from disk, appends the add tile, installs a new adapter and wires
	 * focus, click and long-press handlers like the photo grid.
	 */
	private void initRecordGridView()
	{
		mRecordResults.clear();
		initRecordList();
		mRecordResults.add(null);
		mRecordAdapter = new RecordGridAdapter(mRecordResults);
		record_gridview.setAdapter(mRecordAdapter);
		record_gridview.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Losing focus hides every delete button.
				if (!hasFocus)
				{
					for (int i = 0; i < mRecordResults.size(); i++)
					{
						if (mRecordResults.get(i) != null)
						{
							mRecordResults.get(i).put("delect", "false");
						}
					}
					mRecordAdapter.notifyDataSetChanged();
				}
				
			}
		});
		record_gridview.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Any tap first hides every delete button. Then the add tile opens the recorder,
				// and a recording opens in an external player as audio/mp3.
				for (int i = 0; i < mRecordResults.size(); i++)
				{
					if (mRecordResults.get(i) != null)
					{
						mRecordResults.get(i).put("delect", "false");
					}
				}
				mRecordAdapter.notifyDataSetChanged();
				if (mRecordResults.get(position) == null)
				{
					takeVoice();
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
					{
						Uri uri = Uri.parse("file://"+mRecordResults.get(position).get("path"));
						intent.setDataAndType(uri, "audio/mp3");
					}
					else
					{
						File file = new File(mRecordResults.get(position).get("path"));
						Uri uri = FileProvider.getUriForFile(CZCZL_TakePhotoActivity.this,getPackageName() + ".myFileProvider",file);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intent.setDataAndType(uri, "audio/mp3");
					}
					// With no player installed the failure is only logged.
					try
					{
						startActivity(intent);
					}
					catch (Exception ex)
					{
						HLog.savelog("播放语音失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
					}
				}
				
			}
		});
		// 设置长按事件监听
		record_gridview.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Same single-selection toggle as the photo grid's long press.
				if (mRecordResults.get(position) != null)
				{
					for (int i = 0; i < mRecordResults.size(); i++)
					{
						if (i == position)
						{
							String setbool = "true";
							if (mRecordResults.get(position).get("delect") != null)
							{
								if (mRecordResults.get(position).get("delect").equals("true"))
									setbool = "false";
								else
									setbool = "true";
							}
							
							mRecordResults.get(position).put("delect", setbool);
						}
						else
						{
							if (mRecordResults.get(i) != null)
							{
								mRecordResults.get(i).put("delect", "false");
							}
						}
						
					}
					mRecordAdapter.notifyDataSetChanged();
					return true;
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Lists only .mp3 files above 1024 bytes, ignoring case, from the survey or working voice
	 * folder.
	 */
	private void initRecordList()
	{
		mRecordResults.clear();
		
		ArrayList<File> voiceFiles;
		if (isdiaoyan == true)
		{
			String toPath = GVariable.diaoyanPath + folderId + "/" + "voice/";
			if (TextUtils.isEmpty(proName) == false)
			{
				toPath = proName + "/" + "voice/";
			}
			voiceFiles = FileUtil.getFilesArray(toPath);
		}
		else
		{
			String workpath = GVariable.workPath + "voice/";
			voiceFiles = FileUtil.getFilesArray(workpath);
		}
		
		if (voiceFiles.size() > 0)
		{
			for (int i = 0; i < voiceFiles.size(); i++)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				String path = voiceFiles.get(i).getAbsolutePath();
				File file = new File(path);
				if (file.exists() && (file.length() > 1024))
				{
					map.put("path", path);
					
					if (path.toLowerCase().endsWith(".mp3"))
					{
						mRecordResults.add(map);
					}
				}
			}
		}
		
	}
	
	/**
	 * Binds mRecordResults to voice cells, sharing the list reference as GridAdapter does; each
	 * cell shows a fixed icon and a label taken from the file name.
	 */
	private class RecordGridAdapter extends BaseAdapter
	{
		private static final String TAG = "RecordGridAdapter";		
		
		private List<HashMap<String, String>> pathList;
		
		public RecordGridAdapter(List<HashMap<String, String>> listUrls)
		{
			pathList = listUrls;
		}
		
		@Override
		public int getCount()
		{
			return pathList.size();
		}
		
		@Override
		public HashMap<String, String> getItem(int position)
		{
			return pathList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.listitem_device, null);
				// The container gets the cell size; views come from the ids given here, which
				// differ from their field names.
				viewHolder.layout_item = (RelativeLayout) convertView
						.findViewById(R.id.record_time);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.delect_button);
				viewHolder.delectButton = (ImageView) convertView
						.findViewById(R.id.layout_item);
				viewHolder.record_time = (TextView) convertView.findViewById(R.id.app_name);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						mColumnWidth, mColumnWidth);
				viewHolder.layout_item.setLayoutParams(params);
				convertView.setTag(viewHolder);
			}
			else
			{
				
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final HashMap<String, String> item = pathList
					.get(position);
			
			if (item != null)
			{
				final String path = item.get("path");
				String delect = item.get("delect");
				
				if (!TextUtils.isEmpty(path))
					viewHolder.imageView.setImageResource(R.drawable.rec_grid);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				
				if (!TextUtils.isEmpty(delect) && delect.equals("true"))
					viewHolder.delectButton.setVisibility(View.VISIBLE);
				else
					viewHolder.delectButton.setVisibility(View.GONE);
				
				File file = new File(path);
				if (file.exists())
				{
					// The label is the last "-"-separated part of the lower-cased name without
					// ".mp3". "a-b-1230.mp3" shows "1230", while "voice_1230.mp3" has no dash and
					// shows "voice_1230".
					String baseName = file.getName().toLowerCase().replace(".mp3", "");
					String[] nameParts = baseName.split("-");
					if (nameParts != null && nameParts.length > 0)
					{
						viewHolder.record_time.setText(nameParts[nameParts.length - 1]);
					}
					
				}
				viewHolder.record_time.setVisibility(View.VISIBLE);
				
				viewHolder.delectButton
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The recording is deleted only under workPath + "voice/", and its
								// ".txt" sidecar stays; the entry is removed from the grid in
								// every mode.
								String toPath = GVariable.workPath + "voice/";
								if (TextUtils.isEmpty(path) == false
										&& path.contains(toPath))
								{
									File file = new File(path);
									if (file.exists())
									{
										file.delete();
									}
								}
								pathList.remove(position);
								notifyDataSetChanged();
							}
						});
				viewHolder.layout_item.setBackgroundResource(R.drawable.trans_bg);
			}
			else
			{
				// The add tile hides icon, label and delete button and draws img_add as the
				// container background.
				viewHolder.imageView.setImageResource(R.drawable.img_add);
				viewHolder.delectButton.setVisibility(View.GONE);
				viewHolder.record_time.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.layout_item.setBackgroundResource(R.drawable.img_add);
			}
			
			return convertView;
		}
		
		private class ViewHolder
		{
			private ImageView imageView;
			private ImageView delectButton;
			private RelativeLayout layout_item;
			private TextView record_time;
		}
		
	}
		
	/**
	 * Records a video through ACTION_VIDEO_CAPTURE into workPath + "/video/" or diaohuiPath +
	 * "video/", named "video_" + shorttimeFormat + ".mp4". Request code 1001 is handled in
	 * onActivityResult, which relies on the videoName set here.
	 */
	private void takeVideo()
	{
		File videoDir = null;
		String toPath = GVariable.workPath + "/video/";
		if (isdiaoyan == true)
		{
			toPath = diaohuiPath + "video/";
		}
		
		videoDir = new File(toPath);
		if (!videoDir.exists())
			videoDir.mkdirs();
		
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		String time = GVariable.shorttimeFormat.format(new Date());
		videoName = "video_" + time + ".mp4";
		File file = new File(toPath + videoName);
		// A file already holding this name is deleted before capture, even when no camera app is
		// found below.
		if (file.exists()) file.delete();
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		else
		{
			final Uri uri = FileProvider.getUriForFile(CZCZL_TakePhotoActivity.this, getPackageName() + ".myFileProvider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// Quality 1 requests high quality, and the duration limit is 10 seconds; both are standard
		// MediaStore extras.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
		// 没有相机应用时启动会崩溃，与拍照一样提示
		if (intent.resolveActivity(getPackageManager()) == null)
		{
			Toast.makeText(getApplicationContext(), R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent, 1001);
	}

	/**
	 * The video grid is the view jiaozhun_img. It is rebuilt one second after each call, including
	 * the call after every recorded video.
	 */
	private void initVideo()
	{
		mVideoGrideView = (GridView) findViewById(R.id.jiaozhun_img);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				initVideoGridView();
			}
		}, 1000);
		
	}
	
	/**
	 * Lists .mp4 and .MP4 files with no size limit. A 200x200 JPEG thumbnail at quality 90 is
	 * created next to each video that lacks one and has a decodable frame. A failed write aborts
	 * the rest of the scan.
	 */
	private void initVideoList()
	{
		try
		{
			mVideoResults.clear();
			
			ArrayList<File> videoFiles;
			if (isdiaoyan == true)
			{
				String toPath = GVariable.diaoyanPath + folderId + "/" + "video/";
				if (TextUtils.isEmpty(proName) == false)
				{
					toPath = proName + "/" + "video/";
				}
				videoFiles = FileUtil.getFilesArray(toPath);
			}
			else
			{
				String workpath = GVariable.workPath + "video/";
				videoFiles = FileUtil.getFilesArray(workpath);
			}
			
			if (videoFiles.size() > 0)
			{
				for (int i = 0; i < videoFiles.size(); i++)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					String path = videoFiles.get(i).getAbsolutePath();
					
					// Entries are added only when the path ends in ".mp4" or ".MP4"; other files
					// are ignored.
					map.put("path", path);
					if (path.endsWith(".mp4") || path.endsWith(".MP4"))
					{
						// 如果缩略图不存在，则根据原始视频生成一个
						String imgThumb = path.replace(".mp4", ".jpg");
						File fileThumb = new File(imgThumb);
						if (!fileThumb.exists())
						{
							Bitmap bitmap = getVidioBitmap(path, 200, 200,
									MediaStore.Video.Thumbnails.MICRO_KIND);
							// A video with no decodable frame gets no thumbnail (the grid shows the
							// placeholder); the others are still listed.
							if (bitmap != null)
							{
								FileOutputStream fos = new FileOutputStream(
										fileThumb);
								try
								{
									bitmap.compress(CompressFormat.JPEG, 90, fos);
									fos.flush();
								}
								finally
								{
									// Closed even when writing fails.
									fos.close();
								}
							}
						}
						// Added whether or not a thumbnail exists.
						mVideoResults.add(map);
					}
				}
			}
			
		}
		catch (Exception ex)
		{
			HLog.toast(getApplicationContext(), "初始化视频列表出错.");
			HLog.savelog("初始化视频列表失败：" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	/**
	 * Appends the add tile after listing and wires the same focus, click and long-press handlers
	 * as the voice grid, playing videos as video/mp4.
	 */
	private void initVideoGridView()
	{
		initVideoList();
		mVideoResults.add(null);
		mVideoAdapter = new VideoGridAdapter(mVideoResults);
		mVideoGrideView.setAdapter(mVideoAdapter);
		mVideoGrideView.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					for (int i = 0; i < mVideoResults.size(); i++)
					{
						if (mVideoResults.get(i) != null)
						{
							mVideoResults.get(i).put("delect", "false");
						}
					}
					mVideoAdapter.notifyDataSetChanged();
				}
				
			}
		});
		mVideoGrideView.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				for (int i = 0; i < mVideoResults.size(); i++)
				{
					if (mVideoResults.get(i) != null)
					{
						mVideoResults.get(i).put("delect", "false");
					}
				}
				mVideoAdapter.notifyDataSetChanged();
				if (mVideoResults.get(position) == null)
				{
					takeVideo();
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
					{
						Uri uri = Uri.parse("file://"+mVideoResults.get(position).get("path"));
						intent.setDataAndType(uri,"video/mp4");
					}
					else
					{
						File file = new File(mVideoResults.get(position).get("path"));
						Uri uri = FileProvider.getUriForFile(CZCZL_TakePhotoActivity.this,getPackageName() + ".myFileProvider", file);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intent.setDataAndType(uri,"video/mp4");
					}
					try
					{
						startActivity(intent);
					}
					catch (Exception ex)
					{
						HLog.toast(getApplicationContext(), "播放视频失败.");
						HLog.savelog("播放视频失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
					}
				}
				
			}
		});
		// 设置长按事件监听
		mVideoGrideView
				.setOnItemLongClickListener(new OnItemLongClickListener()
				{
					
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id)
					{
						// Same single-selection toggle as the other two grids.
						if (mVideoResults.get(position) != null)
						{
							for (int i = 0; i < mVideoResults.size(); i++)
							{
								if (i == position)
								{
									String setbool = "true";
									if (mVideoResults.get(position).get("delect") != null)
									{
										if (mVideoResults.get(position)
												.get("delect").equals("true"))
											setbool = "false";
										else
											setbool = "true";
									}
									
									mVideoResults.get(position).put("delect",
											setbool);
								}
								else
								{
									if (mVideoResults.get(i) != null)
									{
										mVideoResults.get(i).put("delect",
												"false");
									}
								}
								
							}
							mVideoAdapter.notifyDataSetChanged();
							return true;
						}
						return false;
					}
				});
		
	}
	
	/**
	 * createVideoThumbnail returns null when no frame can be decoded, and extractThumbnail then
	 * returns null too. Otherwise the frame is centre-cropped and scaled to width x height, and
	 * OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
	 */
	public Bitmap getVidioBitmap(String filePath, int width, int height, int kind)
	{
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	/**
	 * Binds mVideoResults to cells using the same layout and ids as GridAdapter, showing each
	 * video's ".jpg" thumbnail or the noimg placeholder.
	 */
	private class VideoGridAdapter extends BaseAdapter
	{
		private static final String TAG = "VideoGridAdapter";
		
		private List<HashMap<String, String>> pathList;
		
		public VideoGridAdapter(List<HashMap<String, String>> listUrls)
		{
			pathList = listUrls;
		}
		
		@Override
		public int getCount()
		{
			return pathList.size();
		}
		
		@Override
		public HashMap<String, String> getItem(int position)
		{
			return pathList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.launcher_activity, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.delect_button);
				viewHolder.delectButton = (ImageView) convertView
						.findViewById(R.id.layout_item);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						mColumnWidth, mColumnWidth);
				viewHolder.imageView.setLayoutParams(params);
				convertView.setTag(viewHolder);
			}
			else
			{
				
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final HashMap<String, String> item = pathList
					.get(position);
			
			if (item != null)
			{
				final String path = item.get("path");
				String delect = item.get("delect");
				HLog.i(TAG, "getView", "path=" + path + "//position="
						+ position);
				
				if (!TextUtils.isEmpty(path))
				{
					// The thumbnail path comes from the same ".mp4" to ".jpg" replacement that
					// initVideoList used to create it.
					String imgThumb = path.replace(".mp4", ".jpg");
					File fileThumb = new File(imgThumb);
					Uri uri = Uri.fromFile(fileThumb);
					if(fileThumb.exists())
					{
						viewHolder.imageView.setImageURI(uri);
					}
					else
					{
						viewHolder.imageView.setImageResource(R.drawable.noimg);
					}
				}
				
				
				if (!TextUtils.isEmpty(delect) && delect.equals("true"))
					viewHolder.delectButton.setVisibility(View.VISIBLE);
				else
					viewHolder.delectButton.setVisibility(View.GONE);
				
				viewHolder.delectButton
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
									// Video and thumbnail are deleted only under workPath +
									// "video/", and the ".txt" sidecar is kept; the entry is
									// removed from the grid in every case.
									String toPath = GVariable.workPath
											+ "video/";
									if (TextUtils.isEmpty(path) == false
											&& path.contains(toPath))
									{
										File file = new File(path);
										if (file.exists())
										{
											file.delete();
										}
										File file1 = new File(path.replace(
												".mp4", ".jpg"));
										if (file1.exists())
										{
											file1.delete();
										}
									}
								
								pathList.remove(position);
								notifyDataSetChanged();
							}
						});
			}
			else
			{
				viewHolder.imageView.setImageResource(R.drawable.img_add);
				viewHolder.delectButton.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		private class ViewHolder
		{
			private ImageView imageView;
			private ImageView delectButton;
		}
		
	}
	
}
