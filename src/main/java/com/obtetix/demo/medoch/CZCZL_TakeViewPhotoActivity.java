/*
 * Drives a field-survey capture screen: six text fields describe the place, and three grids list
 * the photos, voice recordings and videos found in a folder. Each grid is backed by a list of maps
 * holding "path" and a "delect" flag, with a trailing null entry drawn as the add cell; a long
 * press marks one entry, and its delete button drops the entry and, under the working folders, the
 * file. In survey mode (isdiaoyan) the fields come from a global survey list or a local mark.dat;
 * when a list entry matches, the server's attachment list is fetched and downloaded one file at a
 * time before the grids are built. Camera, recorder and video captures write a .txt sidecar beside
 * each media file, holding position, angles, device id, date and tag. Outside survey mode the
 * confirm button copies the listed files into a new folder under commitPath and moves them into
 * one under diaoyanPath on a background thread, then uploadHandler hands the commit folders to
 * UpLoadService when the network allows.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.android.lb.task.LoadListener;
import com.android.lb.util.DialogUtil;
import com.android.lb.util.EncryptUtil;
import com.android.lb.util.TxtUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.bean.FileInfo;
import com.obtetix.demo.bean.MsgHeader;
import com.obtetix.demo.bigphoto.ImageViewerActivity;
import com.obtetix.demo.db.PreferenceUtils;
import com.obtetix.demo.dialog.LoadingProgressDialog;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.njvoice.SoundRecorderDialog;
import com.obtetix.demo.njvoice.SoundRecorderUtil;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.service.DownLoadService;
import com.obtetix.demo.service.UpLoadService;
import com.obtetix.demo.service.UpLoadService.UploadListener;
import com.obtetix.demo.util.ExifUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照调查
 */
public class CZCZL_TakeViewPhotoActivity extends Activity implements
		OnClickListener {
	private final static String TAG = "CZCZL_TakeViewPhotoActivity";
	public static String maoDianId = "voicepick";
	private EditText et_cunzhenminchen;
	private EditText et_xingzhengquhua;
	private EditText et_jingduzuobiao;
	private EditText et_weiduzuobiao;
	private EditText et_diaoyanrenyuan;
	private EditText et_diaoyanshijian;
	
	private GridView mGrideView;
	/**
	 * Photo grid entries. Each map has "path" and, once long-pressed, "delect" ("true" shows the
	 * delete button); the last element is kept null and is drawn as the add cell.
	 */
	private List<HashMap<String, String>> mResults = new ArrayList<HashMap<String, String>>();
	private GridAdapter mAdapter;

	/**
	 * Side in pixels of each square grid cell, set once in onCreate and shared by all three
	 * adapters.
	 */
	private int mColumnWidth;

	/**
	 * folderId is the survey id from the "id" extra; a non-empty proName replaces the whole folder
	 * prefix when media are listed; diaohuiPath is the survey folder that captures and sidecars go
	 * to, and the code appends "photo/", "voice/" or "video/" to it directly.
	 */
	private String folderId,proName,diaohuiPath;
	/**
	 * Chooses survey mode (diaohuiPath, server attachments, mark.dat) over the working folder
	 * under GVariable.workPath.
	 */
	private boolean isdiaoyan;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	/**
	 * Queue of server attachments still to fetch, filled by getDYFileList_FromServer and drained
	 * from the front by downDYFileList.
	 */
	private LinkedList<FileInfo> dyfile_List = new LinkedList<FileInfo>();
	/**
	 * One recorder shared by the recorder dialog's toggle callback and its dismiss listener, so
	 * both see the same recording state.
	 */
	private SoundRecorderUtil mSoundRecorderUtil = new SoundRecorderUtil();
	private RecordGridAdapter mRecordAdapter;
	private GridView record_gridview;
	/**
	 * Voice grid entries, same layout as mResults: maps with "path"/"delect" and a trailing null
	 * add cell.
	 */
	private List<HashMap<String, String>> mRecordResults = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the launch extras first because initEdTextView, called below, branches on
		// isdiaoyan and uses folderId and diaohuiPath.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_folder_list_item);
		folderId = getIntent().getStringExtra("id");
		proName = getIntent().getStringExtra("proName");
		diaohuiPath = getIntent().getStringExtra("diaohuiPath");
		isdiaoyan = getIntent().getBooleanExtra("isdiaoyan", false);

		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		TextView button_ok = (TextView) findViewById(R.id.et_xingzhengbianma);
		button_ok.setOnClickListener(this);
		// The confirm view starts hidden; with a "showtype" extra it is INVISIBLE instead, still
		// hidden but keeping its space in the layout.
		button_ok.setVisibility(View.GONE);
		if(getIntent().hasExtra("showtype")) {
			button_ok.setVisibility(View.INVISIBLE);
		}
		int screenWidth = OtherUtils.getWidthInPx(getApplicationContext());
		// Four columns share the screen width less 90dp of margins. Example: a 1080 px screen
		// where dip2px gives 270 px for 90dp yields (1080 − 270) / 4 = 202 px per cell.
		mColumnWidth = (screenWidth - OtherUtils.dip2px(
				getApplicationContext(), 90f)) / 4;
 
		mGrideView = (GridView) findViewById(R.id.gridview);
		// Fills the fields and starts building the grids, possibly through a network fetch, so the
		// grid views must already be found above.
		initEdTextView();
		// Progress dialog used only by commitFile_Server.
		dialog = new LoadingProgressDialog(this, "正在提交...");
	}
	
	
	/**
	 * Asks the server for the attachments of survey folderId, queues them in dyfile_List, writes
	 * missing photo sidecars, then either downloads the queue or builds the grids at once. The
	 * request body is {"token":"", "data":"<JSON text of {id: folderId}>"}, so data travels as a
	 * string rather than a nested object.
	 */
	private void getDYFileList_FromServer() {
		dyfile_List.clear();

		DialogUtil.showProgressDialog(this, "正在加载...", true);
		JSONObject para = new JSONObject();
		try {
			JSONObject bodydata = new JSONObject();
			bodydata.put("id", folderId);
			para.put("token", "");
			para.put("data", bodydata.toString());
			HLog.v(TAG, "InqryDYFileListSrv/para", para.toString());

			StringEntity entity = new StringEntity(para.toString(),"UTF-8");
			HttpUtil.postJson(getApplicationContext(),Urls.InqryDYFileListSrv,entity,
					new JsonHttpResponseHandler(){
				@Override
				public void setRequestURI(URI requestURI) {
					HLog.v(TAG, "InqryDYFileListSrv/setRequestURI", requestURI.toString());
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					HLog.v(TAG, "InqryDYFileListSrv/onSuccess",response.toString());
					
					//判断出错
					if (response.has("error") && response.has("message")) {
						HLog.toast(CZCZL_TakeViewPhotoActivity.this, "服务器返回错误:"+response.optString("error")+", message:"+response.optString("message"));
						HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
					} else {
						if (response.has("token") && response.has("data")) {
							String TOKEN = response.optString("token");
							// A returned token replaces GVariable.TOKEN unless it is empty or the
							// literal text "null".
							if (!TextUtils.isEmpty(TOKEN) && !TOKEN.equals("null")) {
								GVariable.TOKEN = TOKEN;
							}
							if (!response.isNull("data")) {
								try {
									HLog.i(TAG, "loginServer/onSuccess","response="+response.toString());
									// The "data" member is itself JSON text and is parsed a second
									// time; its own "data" object carries the attachment arrays.
									JSONObject dataObj = new JSONObject(response.optString("data"));
									int SERVICE_CODE = dataObj.optInt("code");
									
									JSONObject dataFJ= dataObj.optJSONObject("data");
									String SERVICE_MESSAGE = dataObj.optString("message");
									// Only code −1 together with a non-empty message counts as
									// failure; code −1 with an empty message goes down the success
									// path.
									if (!TextUtils.isEmpty(SERVICE_MESSAGE) && SERVICE_CODE == -1) {
										HLog.toast(CZCZL_TakeViewPhotoActivity.this, "错误:"+SERVICE_MESSAGE);
										HLog.savelog(SERVICE_MESSAGE, GVariable.logPath, GVariable.loglogName);
									} else {
										// The photo, audio and video arrays must all be present:
										// optJSONArray gives null for a missing one, the length
										// call below then throws, and the catch shows the
										// load-failure toast.
										JSONArray dataFJ_photolist = dataFJ.optJSONArray("photo");
										JSONArray dataFJ_voicelist = dataFJ.optJSONArray("audio");
										JSONArray dataFJ_videolist = dataFJ.optJSONArray("video");
										HLog.e(TAG, "dataFJ list:", dataFJ_photolist.length()+","+dataFJ_voicelist.length()+","+dataFJ_videolist.length());
										for (int i=0; i<dataFJ_photolist.length(); i++) {
											JSONObject item = dataFJ_photolist.optJSONObject(i);
											FileInfo info = new FileInfo();
											info.setUrl(item.optString("url"));
											info.setName(item.optString("fFjid"));
											info.setType("photo");
											// The survey id stored as the path makes
											// downDYFileList save to
											// diaoyanPath/<folderId>/<type>/.
											info.setPath(folderId);
											dyfile_List.add(info);
											String photoDir = diaohuiPath+"photo/";
											// The sidecar shares the attachment name with .jpg
											// swapped for .txt, e.g. "photo_x.jpg" gives
											// "photo_x.txt".
											String txtName = item.optString("fFjid").replace(".jpg", ".txt");
											File file=new File(photoDir+txtName);
											// The server name is only written to when it resolves
											// inside photoDir, and an existing sidecar is never
											// overwritten, so a local edit survives a reload.
											if(isInsideFolder(new File(photoDir), file) && !file.exists()) {
												String content="";
												// Rebuilds the sidecar in the same key order that
												// saveImgInfo writes, with the server's tag added
												// last: log, lat, azi, pitch, padid, date, tag.
												content+="log:";
												content+=item.optString("fXzb");
												content+=",lat:";
												content+=item.optString("fYzb");
												content+=",azi:";
												content+=item.optString("fImgfwj");
												content+=",pitch:";
												content+=item.optString("fImgfyj");
												content+=",padid:";
												content+=item.optString("fFjsbid");
												content+=",date:";
												content+=item.optString("fFjcjsj");
												content+=",tag:";
												content+=item.optString("fFjbz");
												HLog.e(TAG, "write photoinfo", content);
												TxtUtil.saveTxt(content, photoDir, txtName);
											}
										}
										for (int i=0; i<dataFJ_voicelist.length(); i++) {
											JSONObject item = dataFJ_voicelist.optJSONObject(i);
											FileInfo info = new FileInfo();
											info.setUrl(item.optString("url"));
											info.setName(item.optString("fFjid"));
											info.setType("voice");
											info.setPath(folderId);
											dyfile_List.add(info);
										}
										for (int i=0; i<dataFJ_videolist.length(); i++) {
											JSONObject item = dataFJ_videolist.optJSONObject(i);
											FileInfo info = new FileInfo();
											info.setUrl(item.optString("url"));
											info.setName(item.optString("fFjid"));
											info.setType("video");
											info.setPath(folderId);
											dyfile_List.add(info);
										}
										// With nothing to download the grids are shown at once.
										if (dyfile_List.size()>0) {
											downDYFileList();
										} else {
											initGRidView();
											initRecord();
											initVideo();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									HLog.toast(CZCZL_TakeViewPhotoActivity.this, "发生错误，获取调研列表失败。");
								}
							} else if (response.isNull("data")) {
								HLog.toast(CZCZL_TakeViewPhotoActivity.this, "错误:服务器返回结构体为空");
								HLog.savelog("错误:服务器返回结构体为空", GVariable.logPath, GVariable.loglogName);
							}
						} else {
							HLog.toast(CZCZL_TakeViewPhotoActivity.this, "服务器返回错误:返回数据错误，缺少数据实体");
							HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					HLog.e(TAG, "getList/onFailure","throwable="+throwable.toString());
					HLog.e(TAG, "getList/onFailure","statusCode="+statusCode);
					HLog.savelog("获取调研信息列表报错InqryDYFileListSrv:throwable="+throwable.toString(), GVariable.logPath, GVariable.loglogName);
					HLog.savelog("获取调研信息列表报错InqryDYFileListSrv:statusCode="+statusCode, GVariable.logPath, GVariable.loglogName);
					// Without the server the files already in the folder are still shown.
					initGRidView();
					initRecord();
					initVideo();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after either success or failure and hides the "正在加载" progress dialog.
					DialogUtil.hideProgressDialog();
				}
			});
		} catch (Exception e) {
			// A failure while building the request is only printed; no callback runs and no grid
			// is built.
			e.printStackTrace();
		}
	}

	
	/**
	 * Resolves both paths canonically, so ".." parts and symbolic links are followed before the
	 * check. The separator is appended so that a sibling with a longer name does not pass: for
	 * folder /s/photo, /s/photo/a.txt is inside and /s/photos/a.txt is not. IOException from
	 * resolving a path goes to the caller.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * 下载调研列表
	 */
	private void downDYFileList() {
		DialogUtil.showProgressDialog(this, "正在下载...", true);
		// Downloads run one at a time. Each callback below starts the next item until the list is
		// empty. Callers leave at least one entry, because removeFirst throws
		// NoSuchElementException on an empty list.
		final FileInfo file = dyfile_List.removeFirst();
		// Target folder is GVariable.diaoyanPath/<folderId>/<type>/, where type is "photo",
		// "voice" or "video" as set when the queue was filled.
		DownLoadService.getInstance().loadFile(file.getUrl(), GVariable.diaoyanPath+"/"+file.getPath()+"/"+file.getType()+"/", new LoadListener() {
			@Override
			public void onStart(String url, String filePath, String type) {
				HLog.w(TAG, "mLoadListener", "onStart()/url=" + url);
				HLog.w(TAG, "mLoadListener", "onStart()/filePath="+filePath);
			}
			@Override
			public void onProgressUpdate(int progress) {
				HLog.i(TAG, "mLoadListener", "onProgressUpdate()/"+progress);
			}
			@Override
			public void onLoadSize(int loadSize) {
			}
			@Override
			public void onfileSize(int fileSize) {
				HLog.w(TAG, "mLoadListener", "onfileSize()/ fileSize="+fileSize);
			}
			@Override
			public void onFailed(String url, String message) {
				HLog.e(TAG, "mLoadListener", "onFailed()/"+url);
				// A failed file is logged and skipped; the chain goes on, so one bad URL does not
				// stop the rest of the queue.
				HLog.savelog(url+"文件下载失败", GVariable.commitPath, GVariable.loglogName);
				if (dyfile_List.size()>0) {
					downDYFileList();
				} else {
					DialogUtil.hideProgressDialog();
					initGRidView();
					initRecord();
					initVideo();
				}
			}
			@Override
			public void onCompleted(String url, String filePath, String file_Type) {
				HLog.i(TAG, "mLoadListener", "onCompleted()/url="+url);
				HLog.i(TAG, "mLoadListener", "onCompleted()/filePath="+filePath);
				// The three grids are built when the final item completes or fails.
				if (dyfile_List.size()>0) {
					downDYFileList();
				} else {
					DialogUtil.hideProgressDialog();
					initGRidView();
					initRecord();
					initVideo();
				}
			}
			@Override
			public boolean isStop() {
				return false;
			}
		},"");
	}


	/**
	 * Binds the six text fields and fills them from one of three sources: the global survey list
	 * (then fetching from the server), a saved mark.dat, or the current location and user. Grid
	 * setup goes with each branch: at once for mark.dat and for non-survey mode, and through the
	 * fetch callbacks for the survey list.
	 */
	private void initEdTextView() {
		et_cunzhenminchen = (EditText) findViewById(R.id.et_xingzhengquhua);
		et_cunzhenminchen.clearFocus();

		et_xingzhengquhua = (EditText) findViewById(R.id.et_jingduzuobiao);
		et_jingduzuobiao = (EditText) findViewById(R.id.et_weiduzuobiao);
		et_weiduzuobiao = (EditText) findViewById(R.id.et_diaoyanrenyuan);
		et_diaoyanrenyuan = (EditText) findViewById(R.id.et_diaoyanshijian);
		et_diaoyanshijian = (EditText) findViewById(R.id.voice_gridview);
		
		try {
			if (isdiaoyan) {
				//从调研信息里获取
				File file=new File(diaohuiPath + "mark.dat");
				// Without a local mark.dat the survey has not been saved on this device, so its
				// description comes from GVariable.dyinfo_maplist.
				if(!file.exists()) {
					//有调研列表
					if(GVariable.dyinfo_maplist.size()>0) {
						String files_dyid = folderId;
						for (int i=0; i<GVariable.dyinfo_maplist.size(); i++) {
							String dyid = GVariable.dyinfo_maplist.get(i).get("dyid").toString();
							// The first entry whose "dyid" equals folderId fills the fields and
							// starts the server fetch; with no match, nothing further happens
							// here.
							if (dyid.equals(files_dyid)) {
								//界面赋值
								et_cunzhenminchen.setText(GVariable.dyinfo_maplist.get(i).get("town"));
								et_xingzhengquhua.setText(GVariable.dyinfo_maplist.get(i).get("country"));
								et_jingduzuobiao.setText(GVariable.dyinfo_maplist.get(i).get("xzb").toString());
								et_weiduzuobiao.setText(GVariable.dyinfo_maplist.get(i).get("yzb").toString());
								et_diaoyanrenyuan.setText(GVariable.dyinfo_maplist.get(i).get("user"));
								et_diaoyanshijian.setText(GVariable.dyinfo_maplist.get(i).get("datetime"));
								
								getDYFileList_FromServer();
								break;
							}
						}
					}
				}
				else {
					// The local copy's grids are built at once; nothing is fetched.
					initGRidView();
					initRecord();
					initVideo();
					//有数据
					if(file!=null && file.canRead()) {
						// Reads the whole file in one buffer sized from its length, then decodes
						// it as UTF-8.
						byte[] filecontent=new byte[(int) file.length()];
						FileInputStream in;
						in = new FileInputStream(file);
						in.read(filecontent); 
						in.close();
						String content=new String(filecontent, "UTF-8");
						String[] markFields= content.split(",");
						// mark.dat holds the line written by WriteMarkDat, eight comma-separated
						// values of which the first six map to the fields in order. Example:
						// "A,B,116.3,39.9,C,D,u1,dev" fills A, B, 116.3, 39.9, C, D. Fewer than
						// six parts clears every field; a value containing a comma shifts the
						// rest.
						if(markFields.length>=6) {
							et_cunzhenminchen.setText(markFields[0]);
							et_xingzhengquhua.setText(markFields[1]);
							et_jingduzuobiao.setText(markFields[2]);
							et_weiduzuobiao.setText(markFields[3]);
							et_diaoyanrenyuan.setText(markFields[4]);
							et_diaoyanshijian.setText(markFields[5]);
						}else {
							et_cunzhenminchen.setText("");
							et_xingzhengquhua.setText("");
							et_jingduzuobiao.setText("");
							et_weiduzuobiao.setText("");
							et_diaoyanrenyuan.setText("");
							et_diaoyanshijian.setText("");
						}
					}
				}
			} else {
				// Non-survey mode shows the working folder's media at once and pre-fills from the
				// last geocoding result and position.
				initGRidView();
				initRecord();
				initVideo();
				//从当前位置获取，并设置控件值
				if (GVariable.geocodeResult != null) {
					if (GVariable.geocodeResult.getRegeocodeAddress().getAois().size()>0) {
						// Uses the name of the first area of interest, when the result has any.
						et_cunzhenminchen.setText(GVariable.geocodeResult.getRegeocodeAddress().getAois().get(0).getAoiName());
					}
					if (GVariable.geocodeResult.getRegeocodeAddress()!=null) {
						// Province, city and district joined without separators.
						et_xingzhengquhua.setText(GVariable.geocodeResult.getRegeocodeAddress().getProvince()+GVariable.geocodeResult.getRegeocodeAddress().getCity()+GVariable.geocodeResult.getRegeocodeAddress().getDistrict());
					}
				}
				if (GVariable.geocodePosition!=null) {
					et_jingduzuobiao.setText(GVariable.decimalFormat.format(GVariable.geocodePosition.getLongitude()));
					et_weiduzuobiao.setText(GVariable.decimalFormat.format(GVariable.geocodePosition.getLatitude()));
				}
				et_diaoyanrenyuan.setText(GVariable.USER_REALNAME);
				// The survey time is "now" in GVariable.dateFormat, taken when the screen opens.
				et_diaoyanshijian.setText(GVariable.dateFormat.format(new Date()));
			}
		} catch (Exception e) {
		}
	}
	
	private static final String MARKDAT = "mark.dat";
	/**
	 * Writes one comma-separated line to filepath/mark.dat: the six fields in screen order, then
	 * GVariable.USER_ID and the device id. An empty field still gets its slot, so positions stay
	 * fixed; e.g. a blank first field and "X" in the second start the line ",X,". initEdTextView
	 * reads the first six slots back by position.
	 */
	private void WriteMarkDat(String filepath) {
		String markLine = "";
		if (!TextUtils.isEmpty(et_cunzhenminchen.getText())) {
			markLine += et_cunzhenminchen.getText();
		} else {
			markLine += "";
		}
		if (!TextUtils.isEmpty(et_xingzhengquhua.getText())) {
			markLine += ","+et_xingzhengquhua.getText();
		} else {
			markLine += ","+"";
		}
		if (!TextUtils.isEmpty(et_jingduzuobiao.getText())) {
			markLine += ","+et_jingduzuobiao.getText();
		} else {
			markLine += ","+"";
		}
		if (!TextUtils.isEmpty(et_weiduzuobiao.getText())) {
			markLine += ","+et_weiduzuobiao.getText();
		} else {
			markLine += ","+"";
		}
		if (!TextUtils.isEmpty(et_diaoyanrenyuan.getText())) {
			markLine += ","+et_diaoyanrenyuan.getText();
		} else {
			markLine += ","+"";
		}
		if (!TextUtils.isEmpty(et_diaoyanshijian.getText())) {
			markLine += ","+et_diaoyanshijian.getText();
		} else {
			markLine += ","+"";
		}
		markLine += ","+GVariable.USER_ID;
		markLine += ","+HttpUtil.getTelManager().getDeviceId();
 		TxtUtil.saveTxt(markLine, filepath, MARKDAT);
	}

	private static final int PICK_PHOTO = 1;
	private static final int ACTION_TUYA = 2;
	private File mTmpFile;

	/**
	 * Back closes the screen. The confirm view first starts the save on a background thread when
	 * not in survey mode, then finishes at once; the thread keeps running after the screen closes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.et_xingzhengbianma:
			if (!isdiaoyan) {
				copyToDiaoYan();
			}
			finish();
			break;
		}
	}
	
	LoadingProgressDialog dialog;
	
    /**
     * Sends {"MsgHeader": header, "ParaObj": {}} Base64-encoded as the "para" query parameter to
     * Urls.InsrtUserSrv and reads back a Base64 "result" holding JSON. SERVICE_FLAG "N" shows the
     * server message; any other flag closes the dialog and finishes the screen one second later.
     * An empty "result" is ignored without a message.
     */
    private void commitFile_Server() {
    	try {
    		if (dialog!=null && !dialog.isShowing()) {
	    		dialog.show();
    		}
    		JSONObject para = new JSONObject();
    		JSONObject head = MsgHeader.getJSON();
    		JSONObject paraobj = new JSONObject();
        	
        	// 将 para 放置到root中
			para.put("MsgHeader", head);
			para.put("ParaObj", paraobj);
			String paraStr = EncryptUtil.base64Encoder(para.toString().getBytes());
			
            RequestParams params = new RequestParams();
            params.put("para", paraStr);
            HttpUtil.get(Urls.InsrtUserSrv, params, new JsonHttpResponseHandler(){
            	@Override
            	public void setRequestURI(URI requestURI) {
            		HLog.v(TAG, "registerUser/setRequestURI", requestURI.toString());
            	}
            	@Override
            	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            		String result = response.optString("result");
            		if (!TextUtils.isEmpty(result)) {
                        String base64 = new String(EncryptUtil.base64Decoder(result.getBytes()));
                        try {
                            JSONObject resultJson = new JSONObject(base64);
                            HLog.i(TAG, "registerUser/onSuccess","resultJson="+resultJson.toString());
                            String SERVICE_FLAG = resultJson.optString("SERVICE_FLAG");
                            String SERVICE_MESSAGE = resultJson.optString("SERVICE_MESSAGE");
                            if (!TextUtils.isEmpty(SERVICE_FLAG) && SERVICE_FLAG.equals("N")) {
                            	HLog.toast(CZCZL_TakeViewPhotoActivity.this, "服务器返回错误:"+SERVICE_MESSAGE);
                            	HLog.savelog(SERVICE_MESSAGE, GVariable.logPath, GVariable.loglogName);
                            } else {
                            	if (dialog!=null && dialog.isShowing()) {
                            		dialog.cancel();
                            	}
                            	HLog.toast(getApplicationContext(), "注册成功,即将返回登录页面.");
                            	Handler handler = new Handler();
                            	handler.postDelayed(new Runnable() {
                					@Override
                					public void run() {
                						finish();
                					}
                            	}, 1000);
							}
                        } catch (Exception ex) {
                        	ex.printStackTrace();
							HLog.toast(CZCZL_TakeViewPhotoActivity.this, "发生错误，注册失败.");
							HLog.savelog("发生错误，登录失败:"+ex.getMessage(), GVariable.logPath, GVariable.loglogName);
                        }
            		}
            	}
            	
            	@Override
            	public void onFailure(int statusCode, Header[] headers,
            			Throwable throwable, JSONObject errorResponse) {
            		HLog.e(TAG, "registerUser/onFailure","throwable="+throwable.toString());
            		HLog.e(TAG, "registerUser/onFailure","statusCode="+statusCode);
            		HLog.toast(CZCZL_TakeViewPhotoActivity.this, "发生错误，登录失败。");
            		HLog.savelog("registerUser注册用户失败：statusCode="+statusCode+"|throwable="+throwable.toString(), GVariable.logPath, GVariable.loglogName);
            	}
            	
            	@Override
            	protected Object parseResponse(byte[] responseBody) throws JSONException {
            		return super.parseResponse(responseBody);
            	}
            	
            	@Override
            	public void onFinish() {
            		// Cancels the progress dialog on the UI thread whatever the outcome.
            		runOnUiThread(new Runnable() {
            			@Override
            			public void run() {
            				if (dialog!=null && dialog.isShowing()) {
            					dialog.cancel();
            				}
            			}
                	});
                }
            });
    	} catch (Exception ex) {
			HLog.toast(this, "发生错误，注册失败.");
			HLog.savelog("发生错误，登录失败:"+ex.getMessage(), GVariable.logPath, GVariable.loglogName);
    	}
    }

	/**
	 * Does its file work on a new thread so large copies don't block the UI, and calls uploadTask
	 * at the end. Outside survey mode a new id from GVariable.minuteFormat names two folders:
	 * diaoyanPath/<id>/ keeps the moved files and commitPath/<id>/ gets copies for upload. Any
	 * exception stops the remaining moves and skips the upload.
	 */
	private void copyToDiaoYan() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					if (!isdiaoyan) {
						String diaoyanID = GVariable.minuteFormat.format(new Date());
						String diaoyanPath = GVariable.diaoyanPath + diaoyanID
								+ "/";

						// mark.dat is written into the new survey folder first, then copied into
						// the commit folder so that the upload carries the description too.
						WriteMarkDat(diaoyanPath);
						File markFile = new File(diaoyanPath + MARKDAT);
						if (markFile.exists()) {
							FileUtil.copyFile(markFile, new File(
									GVariable.commitPath + diaoyanID + "/"
											+ MARKDAT));
						}

						for (int i = 0; i < mResults.size(); i++) {
							// Null entries are the grids' add cells and are skipped.
							if (mResults.get(i) != null) {
								File fileFrom = new File(mResults.get(i).get(
										"path"));
								String toPath = diaoyanPath + "photo/";
								File toFile = new File(toPath);
								if (!toFile.exists()) {
									toFile.mkdirs();
								}
								File fileTo = new File(toPath
										+ fileFrom.getName());
								// A file already present at the target is left alone and not
								// copied again.
								if (!fileTo.exists()) {
									File filtCpTo = new File(
											GVariable.commitPath + diaoyanID
													+ "/photo/"
													+ fileFrom.getName());
									// The copy to the commit folder must come before renameTo,
									// because a successful rename removes the source file.
									FileUtil.copyFile(fileFrom, filtCpTo);
									if (!fileFrom.renameTo(fileTo)) {
										HLog.toast(getApplicationContext(),
												"移动照片报错");
										HLog.savelog("移动照片报错:"
												+ fileFrom.getPath() + "-to-"
												+ fileTo.getPath(),
												GVariable.logPath,
												GVariable.loglogName);
									} else {
										// 移动
										File fileFrom1 = new File(mResults.get(
												i).get("path")
												.replace(".jpg", ".txt"));
										File filtCpTo1 = new File(
												GVariable.commitPath + diaoyanID
														+ "/photo/"
														+ fileFrom1.getName());
										FileUtil.copyFile(fileFrom1, filtCpTo1);

										File fileTo1 = new File(toPath
												+ fileFrom1.getName());
										if (!fileTo1.exists()) {
											fileFrom1.renameTo(fileTo1);
										}
									}
								}
							}
						}
						for (int i = 0; i < mRecordResults.size(); i++) {
							if (mRecordResults.get(i) != null) {
								File fileFrom = new File(mRecordResults.get(i)
										.get("path"));
								String toPath = diaoyanPath + "voice/";
								File toFile = new File(toPath);
								if (!toFile.exists()) {
									toFile.mkdirs();
								}
								File fileTo = new File(toPath
										+ fileFrom.getName());
								if (!fileTo.exists()) {
									File filtCpTo = new File(
											GVariable.commitPath + diaoyanID
													+ "/voice/"
													+ fileFrom.getName());
									FileUtil.copyFile(fileFrom, filtCpTo);
									// Voice files follow the photo steps, with the .mp3 sidecar
									// under voice/.
									if (!fileFrom.renameTo(fileTo)) {
										HLog.toast(getApplicationContext(),
												"移动语音报错");
										HLog.savelog("移动语音报错:"
												+ fileFrom.getPath() + "-to-"
												+ fileTo.getPath(),
												GVariable.logPath,
												GVariable.loglogName);
									} else {
										// 移动
										File fileFrom1 = new File(
												mRecordResults.get(i)
														.get("path")
														.replace(".mp3", ".txt"));
										File filtCpTo1 = new File(
												GVariable.commitPath + diaoyanID
														+ "/voice/"
														+ fileFrom1.getName());
										FileUtil.copyFile(fileFrom1, filtCpTo1);

										File fileTo1 = new File(toPath
												+ fileFrom1.getName());
										if (!fileTo1.exists()) {
											fileFrom1.renameTo(fileTo1);
										}
									}
								}
							}
						}
						for (int i = 0; i < mVideoResults.size(); i++) {
							if (mVideoResults.get(i) != null) {
								File fileFrom = new File(mVideoResults.get(i)
										.get("path"));
								String toPath = diaoyanPath + "video/";
								File toFile = new File(toPath);
								if (!toFile.exists()) {
									toFile.mkdirs();
								}
								File fileTo = new File(toPath
										+ fileFrom.getName());
								if (!fileTo.exists()) {
									File filtCpTo = new File(
											GVariable.commitPath + diaoyanID
													+ "/video/"
													+ fileFrom.getName());
									FileUtil.copyFile(fileFrom, filtCpTo);
									if (!fileFrom.renameTo(fileTo)) {
										HLog.toast(getApplicationContext(),
												"移动视频报错");
										HLog.savelog("移动视频报错:"
												+ fileFrom.getPath() + "-to-"
												+ fileTo.getPath(),
												GVariable.logPath,
												GVariable.loglogName);
									} else {
										// After a video moves, its .jpg thumbnail is moved too but
										// not copied, so the commit folder gets the video and its
										// .txt only.
										File fileFrom1 = new File(mVideoResults.get(i)
												.get("path").replace(".mp4", ".jpg"));
										File fileTo1 = new File(toPath+ fileFrom1.getName());
										if (!fileTo1.exists()) {
											fileFrom1.renameTo(fileTo1);
										}
										
										// 移动
										File fileFrom2 = new File(mVideoResults.get(i)
												.get("path").replace(".mp4", ".txt"));
										File filtCpTo2 = new File(GVariable.commitPath + diaoyanID+ "/video/"+ fileFrom2.getName());
										FileUtil.copyFile(fileFrom2, filtCpTo2);

										File fileTo2 = new File(toPath+ fileFrom2.getName());
										if (!fileTo2.exists()) {
											fileFrom2.renameTo(fileTo2);
										}
									}
								}
							}
						}
					} else {
						// In survey mode only photos are moved, into diaohuiPath/photo/, with no
						// commit copy and no sidecar.
						if (!TextUtils.isEmpty(diaohuiPath)) {
							for (int i = 0; i < mResults.size(); i++) {
								if (mResults.get(i) != null) {
									File fileFrom = new File(mResults.get(i).get("path"));
									String toPath = diaohuiPath + "photo/";
									File toFile = new File(toPath);
									if (!toFile.exists()) {
										toFile.mkdirs();
									}
									File fileTo = new File(toPath
											+ fileFrom.getName());
									if (!fileTo.exists()) {
										if (!fileFrom.renameTo(fileTo)) {
											HLog.toast(
													getApplicationContext(),
													"移动照片报错");
											HLog.savelog("移动照片报错:"
													+ fileFrom.getPath()
													+ "-to-" + fileTo.getPath(),
													GVariable.logPath,
													GVariable.loglogName);
										}
									}
								}
							}
						}
					}
					// Reached after either branch; it only posts a message, so the network check
					// runs on the handler's thread.
					uploadTask();
				} catch (Exception ex) {
					HLog.toast(getApplicationContext(), "调用信息本地保存失败.");
					HLog.savelog("调用信息本地保存失败：" + ex.getMessage(),
							GVariable.logPath, GVariable.loglogName);
				}
			}
		});
		thread.start();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A photo capture stamps EXIF data, adds the photo to the grid, writes its sidecar, then
		// asks for a tag. The sidecar must exist before the dialog, since both buttons only write
		// the tag when the .txt file exists.
		if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
			ExifUtil.setMediaExif(mTmpFile.getAbsolutePath(), "IMG");
			ArrayList<String> result = new ArrayList<String>();
			result.add(mTmpFile.getAbsolutePath());
			showResult(result);
			
			File imgfile = new File(mTmpFile.getAbsolutePath());
			this.saveImgInfo(imgfile.getParent()+"/", imgfile.getName().replace(".jpg", ".txt"));
			
			// saveImgInfo ends the line with a comma, so the tag the dialog writes next to the
			// same file completes the seventh field.
			this.shuodianshenme(mTmpFile.getAbsolutePath().replace(".jpg", ".txt"));
		}
		// 1001 is the request code takeVideo uses; videoName still holds the name it chose.
		if (resultCode == RESULT_OK && requestCode == 1001) {
			// The text sidecar is written beside the video, in the folder takeVideo chose.
			saveMediaInfo(isdiaoyan ? diaohuiPath + "video/" : GVariable.workPath + "/video/", videoName.replace(".mp4", ".txt"));
			initVideo();
		}
	}

	/**
	 * Writes "log:<x>,lat:<y>,azi:<aziMuth>,pitch:<pitch>,padid:<device id>,date:<now>," to the
	 * given file, leaving the tag to shuodianshenme. x and y come from GVariable.afttrans_Pt and
	 * stay 0 when the point is null or the coordinate is 0. Failures are only logged.
	 */
	private void saveImgInfo(String imgtxtpath,String imgtxtname){
		try{
			String content="";
			double log=0;
			double lat=0;
			if(GVariable.afttrans_Pt!=null) {
				if(GVariable.afttrans_Pt.getX()!=0) {
					log=GVariable.afttrans_Pt.getX();
				}
			}
			if(GVariable.afttrans_Pt!=null) {
				if(GVariable.afttrans_Pt.getY()!=0) {
					lat=GVariable.afttrans_Pt.getY();
				}
			}
			content+="log:";
			content+=log;
			content+=",lat:";
			content+=lat;
			content+=",azi:";
			content+=GVariable.aziMuth;
			content+=",pitch:";
			content+=GVariable.pitch;
			content+=",padid:";
			content+=HttpUtil.getTelManager().getDeviceId();
			content+=",date:";
			content+=GVariable.dateFormat.format(new Date());
			content+=",";
 			TxtUtil.saveTxt(content, imgtxtpath,imgtxtname);
		} catch (Exception ex) {
			HLog.savelog("保存照片信息失败：" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	/**
	 * Same line as saveImgInfo but with azi and pitch fixed at 1 and ending in ",tag:1", so a
	 * voice or video sidecar is complete with no dialog.
	 */
	private void saveMediaInfo(String mediatxtpath,String mediatxtname){
		try{
			String content="";
			double log=0;
			double lat=0;
			if(GVariable.afttrans_Pt!=null) {
				if(GVariable.afttrans_Pt.getX()!=0) {
					log=GVariable.afttrans_Pt.getX();
				}
			}
			if(GVariable.afttrans_Pt!=null) {
				if(GVariable.afttrans_Pt.getY()!=0) {
					lat=GVariable.afttrans_Pt.getY();
				}
			}
			content+="log:";
			content+=log;
			content+=",lat:";
			content+=lat;
			content+=",azi:";
			content+=1;
			content+=",pitch:";
			content+=1;
			content+=",padid:";
			content+=HttpUtil.getTelManager().getDeviceId();
			content+=",date:";
			content+=GVariable.dateFormat.format(new Date());
			content+=",tag:1";
			TxtUtil.saveTxt(content, mediatxtpath,mediatxtname);
		} catch (Exception ex) {
			HLog.savelog("保存照片信息失败：" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	/**
	 * 弹出对话框，为照片填写描述
	 */
	private void shuodianshenme(final String imgpath) {
		AlertDialog.Builder customizeDialog = new AlertDialog.Builder(CZCZL_TakeViewPhotoActivity.this);
		View dialogView = LayoutInflater.from(CZCZL_TakeViewPhotoActivity.this).inflate(R.layout.copyurl_dialog, null);
		final EditText imgTagText =(EditText) dialogView.findViewById(R.id.fuzhilj);
		customizeDialog.setView(dialogView);
  		customizeDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					  // Sets the private mShowing field of the dialog's superclass to true through
					  // reflection before writing. If that field can't be found the lookup throws,
					  // the tag is not written and the failure toast is shown.
					  Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					  field.setAccessible(true);
					  field.set(dialog, true);
					  String tag="tag:"+imgTagText.getText().toString();
					  File imgFile = new File(imgpath);
					  if(imgFile.exists()) {
						  TxtUtil.saveTxt(tag,imgFile.getParent()+"/",imgFile.getName());
					  }
				  } catch (Exception ex) {
					  HLog.toast(getApplicationContext(), "照片描述弹窗失败.");
					  HLog.savelog("照片描述弹窗失败：" + ex.getMessage(),GVariable.logPath,GVariable.loglogName);
				}
			}
		});
		customizeDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							  Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							  field.setAccessible(true);
							  field.set(dialog, true);
							  String tag="tag:";
							  File imgFile = new File(imgpath);
							  if(imgFile.exists()) {
								  TxtUtil.saveTxt(tag,imgFile.getParent()+"/",imgFile.getName());
							  }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Back or a tap outside writes the empty tag as "取消" does; without it the note has six
		// fields and its date is read as the tag.
		customizeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				File imgFile = new File(imgpath);
				if(imgFile.exists()) {
					TxtUtil.saveTxt("tag:",imgFile.getParent()+"/",imgFile.getName());
				}
			}
		});
		customizeDialog.show();
    }
	
	private static final int CAMERA_REQUEST_CODE = 1000;

	/**
	 * Starts the camera app with an output file named "photo_<shorttime>.jpg" in the working or
	 * survey photo folder, kept in mTmpFile for onActivityResult. If no camera app can take the
	 * intent, only a toast is shown.
	 */
	private void takePhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (cameraIntent.resolveActivity(getPackageManager()) != null) {
			String time = GVariable.shorttimeFormat.format(new Date());
			String filepath = GVariable.workPath + "photo/";

			if (isdiaoyan) {
				filepath = diaohuiPath+ "photo/";
			}

			String name = "photo_" + time + ".jpg";
			mTmpFile = OtherUtils.createFile(getApplicationContext(), filepath,
					name);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				// 从文件中创建uri
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
			} else {
				//兼容android7.0 使用共享文件的形式
				Uri uri = FileProvider.getUriForFile(this, getPackageName()+".myFileProvider",mTmpFile);
				cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}

			startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
		} else {
			Toast.makeText(getApplicationContext(), R.string.msg_no_camera,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends the photos from the folder to mResults without clearing it first. Survey mode reads
	 * GVariable.diaoyanPath/<folderId>/photo/, or <proName>/photo/ when proName is set. A file is
	 * kept only above 1024 bytes, with no "-QP-" in its path and a .png, .jpg or .jpeg ending in
	 * any case, which keeps the .txt sidecars out.
	 */
	private void initImageList() {
		ArrayList<File> imgs = null;
		if (isdiaoyan) {
			String toPath = GVariable.diaoyanPath+folderId + "/photo/";
			if(!TextUtils.isEmpty(proName)) {
				toPath = proName + "/photo/";
			}
			imgs = FileUtil.getFilesArray(toPath);
		} else {
			String workpath=GVariable.workPath + "photo/";
			imgs = FileUtil.getFilesArray(workpath);
		}
		if (imgs.size() > 0) {
			for (int i = 0; i < imgs.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String path = imgs.get(i).getAbsolutePath();
				final File file = new File(path);
				if (file.exists()) {
					if (file.length() > 1024) {
						map.put("path", path);
						if (!path.contains("-QP-") && (path.toLowerCase().endsWith(".png")
								|| path.toLowerCase().endsWith(".jpg")
								|| path.toLowerCase().endsWith(".jpeg"))) {
							mResults.add(map);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the trailing null add cell with the new paths and puts it back at the end. Example:
	 * [a, b, null] plus [c] gives [a, b, c, null]; a list of size 0 or 1 (just the add cell) is
	 * cleared first. A new adapter is set rather than notifying the old one.
	 */
	private void showResult(ArrayList<String> paths) {
		if (mResults.size() > 1) {
			mResults.remove(mResults.size() - 1);
		} else {
			mResults.clear();
		}
		for (int i = 0; i < paths.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("path", paths.get(i));
			mResults.add(map);

		}
		mResults.add(null);
		mAdapter = new GridAdapter(mResults);
		mGrideView.setAdapter(mAdapter);
	}

	/**
	 * Builds the photo grid from the folder listing plus the null add cell and wires the tap and
	 * long-press handlers. Tapping the add cell does nothing here.
	 */
	private void initGRidView() {
		initImageList();
		mResults.add(null);
		mAdapter = new GridAdapter(mResults);
		mGrideView.setAdapter(mAdapter);
		mGrideView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mResults.get(position) != null) {
					// Tapping a marked photo clears its mark before the viewer opens.
					if (mResults.get(position).get("delect") != null
							&& mResults.get(position).get("delect").equals(
									"true")) {
						mResults.get(position).put("delect", "false");
						mAdapter.notifyDataSetChanged();
					}
					
					// The viewer gets a single local path at index 0, with showInfo set.
					Intent intent = new Intent(CZCZL_TakeViewPhotoActivity.this, ImageViewerActivity.class);
					intent.putExtra("image_index", 0 );
					intent.putExtra("image_is_net", false);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(mResults.get(position).get("path"));

					intent.putExtra("image_urls", urls);
					intent.putExtra("showInfo", true);
					startActivity(intent);
				}
			}
		});
		mGrideView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mResults.get(position) != null) {
					// Toggles the mark on the pressed photo and clears every other one, so at most
					// one delete button shows. Returning true consumes the press so no tap
					// follows; the add cell returns false.
					for (int i = 0; i < mResults.size(); i++) {
						if (i == position) {
							String setbool = "true";
							if (mResults.get(position).get("delect") != null) {
								if (mResults.get(position).get("delect").equals("true")) {
									setbool = "false";
								} else {
									setbool = "true";
								}
							}
							mResults.get(position).put("delect", setbool);
						} else if (mResults.get(i) != null) {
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
	 * Draws the photo grid. It keeps a reference to the caller's list rather than a copy, so edits
	 * made by the listeners or showResult appear after notifyDataSetChanged.
	 */
	private class GridAdapter extends BaseAdapter {
		private final static String TAG = "GridAdapter";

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Holder pattern: views are looked up once per inflated cell and then reused through
			// the tag.
			if (convertView == null) {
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
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> item = pathList.get(position);
			if (item != null) {
				final String path = item.get("path");
				String delect = item.get("delect");
				HLog.i(TAG, "getView", "path=" + path + "//position="+ position);
				// Images load through ImageLoader at the cell size, so large photos are not
				// decoded at full resolution.
				if (!TextUtils.isEmpty(path)) {
					ImageLoader.getInstance().display(path,viewHolder.imageView, mColumnWidth,mColumnWidth);
				}
				if (!TextUtils.isEmpty(delect) && delect.equals("true")) {
					viewHolder.delectButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.delectButton.setVisibility(View.GONE);
				}
				viewHolder.delectButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A file is deleted only when its path contains the mode's folder. In
						// survey mode only the image goes and its .txt stays; in the working
						// folder both the .jpg and its .txt go. The entry at the bound position is
						// removed either way.
						if (isdiaoyan) {
							String toPath = diaohuiPath;
							if (!TextUtils.isEmpty(path) && path.contains(toPath)) {
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
							}
						} else {
							String toPath = GVariable.workPath + "photo/";
							if (!TextUtils.isEmpty(path) && path.contains(toPath)) {
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
								File file1 = new File(path.replace(".jpg", ".txt"));
								if (file1.exists()) {
									file1.delete();
								}
							}
						}
						pathList.remove(position);
						notifyDataSetChanged();
					}
				});
			} else {
				// The null entry is the add cell: plus image and no delete button.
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
	/**
	 * Draws the voice grid from the shared mRecordResults. Each real cell shows a fixed record
	 * icon with a label taken from the file name; the null cell becomes the add cell.
	 */
	private class RecordGridAdapter extends BaseAdapter {
		private final static String TAG = "RecordGridAdapter";

		private List<HashMap<String, String>> pathList;
		
		public RecordGridAdapter(List<HashMap<String, String>> listUrls) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.listitem_device, null);
				viewHolder.layout_item = (RelativeLayout) convertView
						.findViewById(R.id.record_time);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.delect_button);
				viewHolder.delectButton = (ImageView) convertView
						.findViewById(R.id.layout_item);
				viewHolder.record_time = (TextView) convertView
						.findViewById(R.id.app_name);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						mColumnWidth, mColumnWidth);
				viewHolder.layout_item.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> item = pathList.get(position);			
			if (item != null) {
				final String path = item.get("path");
				String delect = item.get("delect");
				if (!TextUtils.isEmpty(path)) {
					viewHolder.imageView.setImageResource(R.drawable.rec_grid);
				}
				viewHolder.imageView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(delect) && delect.equals("true")) {
					viewHolder.delectButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.delectButton.setVisibility(View.GONE);
				}
				File file = new File(path);
				if (file.exists()) {
					// Label: the lower-cased name without ".mp3", split on "-", last part. Example
					// "voice_a-b.mp3" gives "b"; a name with no "-" shows whole, e.g. "voice_x".
					String[] names = file.getName().toLowerCase().replace(".mp3", "").split("-");
					if(names!=null && names.length>0) {
						viewHolder.record_time.setText(names[names.length-1]);
					}
				}
				viewHolder.record_time.setVisibility(View.VISIBLE);
				viewHolder.delectButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The file is deleted only under GVariable.workPath + "voice/"; in any
						// other folder only the grid entry goes.
						if (!TextUtils.isEmpty(path) && path.contains(GVariable.workPath+"voice/")) {
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						}
						pathList.remove(position);
						notifyDataSetChanged();
					}
				});
				viewHolder.layout_item.setBackgroundResource(R.drawable.trans_bg);
			} else {
				// For the add cell everything else is hidden and the cell background itself shows
				// the plus image.
				viewHolder.imageView.setImageResource(R.drawable.img_add);
				viewHolder.delectButton.setVisibility(View.GONE);
				viewHolder.record_time.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.layout_item.setBackgroundResource(R.drawable.img_add);
			}
			return convertView;
		}
		
		private class ViewHolder {
			private ImageView delectButton;
			private ImageView imageView;
			private TextView record_time;
			private RelativeLayout layout_item;
		}
	}


	/**
	 * Opens the recorder dialog, whose callback toggles between starting and stopping and returns
	 * whether a recording is running. Needs mRecordAdapter, which initRecordGridView creates after
	 * a 200 ms delay.
	 */
	private void takeVoice() {
		try {
			SoundRecorderDialog soundRecorderDialog= new SoundRecorderDialog(this,new SoundRecorderDialog.RecorderListener() {
				@Override
				public boolean recorder() {
					boolean isrecord = false;
					if (!mSoundRecorderUtil.isRecord()) {
						String time = GVariable.shorttimeFormat.format(new Date());
						String filepath = GVariable.workPath + "voice/";
						if (isdiaoyan) {
							filepath = diaohuiPath+ "voice/";
						}
						String soundName = "voice_" + time + ".mp3";
						HLog.toast(getApplicationContext(), "录音开始");
						// The file is "voice_<shorttime>.mp3" in the working or survey voice
						// folder; its sidecar is written right after the start, not at the end.
						mSoundRecorderUtil.startRecordVoice(filepath, soundName);
						saveMediaInfo(filepath, soundName.replace(".mp3", ".txt"));
						// Reports the state the recorder actually reached, so a start that failed
						// comes back false.
						isrecord = mSoundRecorderUtil.isRecord();
					} else {
						HLog.toast(getApplicationContext(), "录音结束");
						File file = mSoundRecorderUtil.stopRecordVoice();
						// 录音未能开始或停止时没有文件
						if (file != null) {
							HashMap<String, String> map = new HashMap<String, String>();
							String path = file.getAbsolutePath();
							map.put("path", path);
							// New recordings go in at index 0: newest first, and the null add cell
							// stays last.
							mRecordResults.add(0, map);
							mRecordAdapter.notifyDataSetChanged();
						}
					}
					return isrecord;
				}
			});
			soundRecorderDialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// Closing the dialog while recording stops it and keeps the file the same way
					// the toggle does.
					if (mSoundRecorderUtil.isRecord()) {
						File file = mSoundRecorderUtil.stopRecordVoice();
						// 录音未能开始或停止时没有文件
						if (file != null) {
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
		} catch (Exception ex) {
			HLog.toast(getApplicationContext(), "采集语音失败.");
			HLog.savelog("采集语音失败:" + ex.getMessage(), GVariable.logPath,GVariable.loglogName);
		}
	}
	/**
	 * Finds the voice grid and builds it 200 ms later on the main thread; the video grid follows
	 * at 300 ms.
	 */
	private void initRecord() {
		record_gridview = (GridView) findViewById(R.id.video_gridview);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initRecordGridView();
			}
		}, 200);
	}

	/**
	 * Rebuilds the voice grid from disk plus the null add cell and wires its handlers. Losing
	 * focus clears every delete mark.
	 */
	private void initRecordGridView() {
		mRecordResults.clear();
		initRecordList();
		mRecordResults.add(null);
		mRecordAdapter = new RecordGridAdapter(mRecordResults);
		record_gridview.setAdapter(mRecordAdapter);
		record_gridview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus == false) {
							for (int i = 0; i < mRecordResults.size(); i++) {
								if (mRecordResults.get(i) != null) {
									mRecordResults.get(i).put("delect","false");
								}
							}
							mRecordAdapter.notifyDataSetChanged();
						}
					}
		});
		record_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Any tap first clears all marks; a real entry then opens in a player app.
				for (int i = 0; i < mRecordResults.size(); i++) {
					if (mRecordResults.get(i) != null) {
						mRecordResults.get(i).put("delect", "false");
					}
				}
				mRecordAdapter.notifyDataSetChanged();
				
				if (mRecordResults.get(position) != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						Uri uri = Uri.parse("file://"
								+ mRecordResults.get(position).get("path"));
						intent.setDataAndType(uri, "audio/mp3");
					} else {
						File file = new File(mRecordResults.get(position).get("path"));
						Uri uri = FileProvider.getUriForFile(CZCZL_TakeViewPhotoActivity.this, getPackageName()+".myFileProvider",file);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intent.setDataAndType(uri, "audio/mp3");
					}
					// With no app to play audio/mp3, startActivity throws
					// ActivityNotFoundException, which is logged.
					try {
						startActivity(intent);
					} catch (Exception ex) {
						HLog.savelog("播放语音失败:" + ex.getMessage(), GVariable.logPath,GVariable.loglogName);
					}
				}
				
			}
		});
		record_gridview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mRecordResults.get(position) != null) {
					for (int i = 0; i < mRecordResults.size(); i++) {
						if (i == position) {
							String setbool = "true";
							if (mRecordResults.get(position).get("delect") != null) {
								if (mRecordResults.get(position).get("delect").equals("true")) {
									setbool = "false";
								} else {
									setbool = "true";
								}
							}
							mRecordResults.get(position).put("delect", setbool);
						} else if (mRecordResults.get(i) != null) {
							mRecordResults.get(i).put("delect", "false");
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
	 * Lists only .mp3 files above 1024 bytes, so sidecars and near-empty recordings are skipped.
	 * Folder choice follows initImageList's: survey id or proName in survey mode, else the working
	 * voice folder.
	 */
	private void initRecordList() {
		mRecordResults.clear();
		ArrayList<File> voiceFiles = null;
		if (isdiaoyan) {
			String toPath = GVariable.diaoyanPath + folderId + "/voice/";
			if (!TextUtils.isEmpty(proName)) {
				toPath = proName + "/voice/";
			}
			voiceFiles = FileUtil.getFilesArray(toPath);
		} else {
			String workpath = GVariable.workPath + "voice/";
			voiceFiles = FileUtil.getFilesArray(workpath);
		}
		if (voiceFiles.size() > 0) {
			for (int i = 0; i < voiceFiles.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String path = voiceFiles.get(i).getAbsolutePath();
				final File file = new File(path);
				if (file.exists()) {
					if (file.length() > 1024) {
						map.put("path", path);
						if (path.toLowerCase().endsWith(".mp3")) {
							mRecordResults.add(map);
						}
					}
				}
			}
		}
	}
	
	private String videoName;
	/**
	 * Starts the video capture app writing to "video_<shorttime>.mp4" in the working or survey
	 * video folder. videoName keeps the name for the sidecar written in onActivityResult.
	 */
	private void takeVideo() {
		
		String toPath = GVariable.workPath +"/video/";
		if (isdiaoyan) {
			toPath = diaohuiPath+"video/";
		}
		File videoDir=new File(toPath);
		if(!videoDir.exists()) { 
			videoDir.mkdirs(); 
		}
 
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		String time = GVariable.shorttimeFormat.format(new Date());
		videoName="video_" + time + ".mp4";
		File file = new File(toPath+ videoName);
		// A leftover file of the same name is deleted so the capture writes a fresh one.
		if(file.exists()) {
			file.delete();
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			// 从文件中创建uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		} else {
			//兼容android7.0 使用共享文件的形式
			Uri uri = FileProvider.getUriForFile(this,getPackageName()+".myFileProvider",file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// Quality 1 asks for high quality; the duration limit is 10 seconds.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
		startActivityForResult(intent, 1001);
	}	 
	
	private GridView mVideoGrideView;
	private VideoGridAdapter mVideoAdapter;
	private List<HashMap<String, String>> mVideoResults = new ArrayList<HashMap<String, String>>();
 
	/**
	 * Finds the video grid and builds it 300 ms later on the main thread.
	 */
	private void initVideo() {		
		mVideoGrideView = (GridView) findViewById(R.id.jiaozhun_img);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initVideoGridView();
			}
		}, 300);
	}

	/**
	 * Lists .mp4 or .MP4 files in the mode's video folder, with no size filter, and makes a
	 * missing .jpg thumbnail beside each one. Any exception stops the listing with a toast,
	 * keeping the entries found so far.
	 */
	private void initVideoList() {		
		try{
			mVideoResults.clear();
			ArrayList<File> videoFiles = null;
			if (isdiaoyan) {
				String toPath = GVariable.diaoyanPath + folderId + "/video/";
				if (!TextUtils.isEmpty(proName)) {
					toPath = proName + "/video/";
				}
				videoFiles = FileUtil.getFilesArray(toPath);
			} else {
				String workpath = GVariable.workPath + "video/";
				videoFiles = FileUtil.getFilesArray(workpath);
			}
			if (videoFiles.size() > 0) {
				for (int i=0; i<videoFiles.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String path = videoFiles.get(i).getAbsolutePath();
					map.put("path", path);
					if(path.endsWith(".mp4") || path.endsWith(".MP4")) {
						String imgThumb = path.replace(".mp4", ".jpg");
						File fileThumb = new File(imgThumb);
						if(!fileThumb.exists()) {
							 Bitmap bitmap = getVidioBitmap(path,200,200,MediaStore.Video.Thumbnails.MICRO_KIND);
							 // A video whose frame can't be read gives no bitmap, and so no thumbnail
							 // (the grid shows the placeholder).
							 if (bitmap != null) {
								 FileOutputStream fos = new FileOutputStream(fileThumb);
								 // Thumbnail saved as JPEG at quality 90, at the path
								 // VideoGridAdapter reads back.
								 bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
								 fos.flush();
								 fos.close();
							 }
						}
						mVideoResults.add(map);
					}
				}
			}
		} catch (Exception ex) {
			HLog.toast(getApplicationContext(), "初始化视频列表出错.");
			HLog.savelog("初始化视频列表失败：" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	/**
	 * createVideoThumbnail grabs a frame; extractThumbnail scales and center-crops it to width ×
	 * height (200 × 200 here) and recycles the source frame. A null frame gives a null result.
	 */
	public Bitmap getVidioBitmap(String filePath, int width, int height,int kind) {
		return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(filePath, kind),width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
	
	/**
	 * Rebuilds the video grid with the null add cell and the same focus, tap and long-press rules
	 * as the voice grid.
	 */
	private void initVideoGridView() {
		initVideoList();
		mVideoResults.add(null);
		mVideoAdapter = new VideoGridAdapter(mVideoResults);
		mVideoGrideView.setAdapter(mVideoAdapter);
		mVideoGrideView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus == false) {
							for (int i = 0; i < mVideoResults.size(); i++) {
								if (mVideoResults.get(i) != null) {
									mVideoResults.get(i).put("delect","false");
								}
							}
							mVideoAdapter.notifyDataSetChanged();
						}
					}
				});
		mVideoGrideView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < mVideoResults.size(); i++) {
					if (mVideoResults.get(i) != null) {
						mVideoResults.get(i).put("delect", "false");
					}
				}
				mVideoAdapter.notifyDataSetChanged();
				if (mVideoResults.get(position) != null) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						Uri uri = Uri.parse("file://"+ mVideoResults.get(position).get("path"));
						intent.setDataAndType(uri, "video/mp4");
					} else {
						File file = new File(mVideoResults.get(position).get("path"));
						Uri uri = FileProvider.getUriForFile(CZCZL_TakeViewPhotoActivity.this, getPackageName()+".myFileProvider",file);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intent.setDataAndType(uri, "video/mp4");
					}
					try {
						startActivity(intent);
					} catch (Exception ex) {
						HLog.toast(getApplicationContext(), "播放视频失败.");
						HLog.savelog("播放视频失败:" + ex.getMessage(), GVariable.logPath,GVariable.loglogName);
					}
				}
			}
		});
		mVideoGrideView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mVideoResults.get(position) != null) {
					for (int i = 0; i < mVideoResults.size(); i++) {
						if (i == position) {
							String setbool = "true";
							if (mVideoResults.get(position).get("delect") != null) {
								if (mVideoResults.get(position).get("delect").equals("true")) {
									setbool = "false";
								} else {
									setbool = "true";
								}
							}
							mVideoResults.get(position).put("delect", setbool);
						} else if (mVideoResults.get(i) != null) {
							mVideoResults.get(i).put("delect", "false");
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
	 * Draws the video grid from the shared mVideoResults, showing the saved .jpg thumbnail or a
	 * no-image placeholder.
	 */
	private class VideoGridAdapter extends BaseAdapter {
		private final static String TAG = "VideoGridAdapter";

		private List<HashMap<String, String>> pathList;

		public VideoGridAdapter(List<HashMap<String, String>> listUrls) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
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
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> item = pathList.get(position);
			if (item != null) {
				final String path = item.get("path");
				String delect = item.get("delect");
				HLog.i(TAG, "getView", "path=" + path + "//position="+ position);
				if (!TextUtils.isEmpty(path)) {
					String imgThumb = path.replace(".mp4", ".jpg");
					File fileThumb = new File(imgThumb);
					Uri uri = Uri.fromFile(fileThumb);
					if(fileThumb.exists()) {
						viewHolder.imageView.setImageURI(uri);
					}
					else {
						viewHolder.imageView.setImageResource(R.drawable.noimg);
					}
				}
				if (!TextUtils.isEmpty(delect) && delect.equals("true")) {
					viewHolder.delectButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.delectButton.setVisibility(View.GONE);
				}
				viewHolder.delectButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The .mp4 and its .jpg thumbnail are deleted only under
								// GVariable.workPath + "video/"; the .txt stays, and the entry is
								// removed in every case.
								String toPath = GVariable.workPath + "video/";
								if (!TextUtils.isEmpty(path)
										&& path.contains(toPath)) {
									File file = new File(path);
									if (file.exists()) {
										file.delete();
									}		
									File file1 = new File(path.replace(".mp4", ".jpg"));
									if (file1.exists()) {
										file1.delete();
									}
								}
								pathList.remove(position);
								notifyDataSetChanged();
							}
						});
			} else {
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
 


	/**
	 * Created when the activity is built on the main thread, so handleMessage runs there even when
	 * uploadTask is called from the save thread. Uploads start when the network is up and either
	 * the "KEY_only_wifi" preference is off or the link is Wi-Fi; otherwise a toast says the data
	 * stays in commitPath.
	 */
	private final Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean only_wifi = PreferenceUtils.getBoolean(CZCZL_TakeViewPhotoActivity.this, "KEY_only_wifi", false);
			if (ContextUtil.getInstance().isNetworkConnected()) {
				if (only_wifi) {
					if (ContextUtil.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI) {
						HLog.toastlong(getApplicationContext(), "提交成功，数据已在后台自动上传.");
						
						// Hands every folder under commitPath to UpLoadService, including ones
						// left from earlier saves.
						ArrayList<File> fileList = FileUtil.getFolders(GVariable.commitPath);
						UpLoadService.getInstance().setUploadFileList(fileList, mUploadListener);
					} else {
						HLog.toastlong(getApplicationContext(), "当前网络为移动数据网络，数据已暂存本地，待Wifi接通后将自动后台提交.");
					}
				} else {
					HLog.toastlong(getApplicationContext(), "提交成功，数据已在后台自动上传.");
					
					ArrayList<File> fileList = FileUtil.getFolders(GVariable.commitPath);
					UpLoadService.getInstance().setUploadFileList(fileList, mUploadListener);
				}
			} else {
				HLog.toastlong(getApplicationContext(), "当前网络不可用，数据已暂存本地，待网络接通将自动后台提交.");
			}
		}
	};

	private void uploadTask() {
		// The message code is not read by the handler; any message starts the same check.
		uploadHandler.sendEmptyMessage(1);
	}

	/**
	 * Only logs the start and end; per-file progress is ignored.
	 */
	private UploadListener mUploadListener = new UploadListener() {
		@Override
		public void start() {
			HLog.w(TAG, "UploadListener", "start()");
		}
		@Override
		public void progress(String name, int current, int total) {
		}
		@Override
		public void finish() {
			HLog.w(TAG, "UploadListener", "finish()");
		}
	};
}
