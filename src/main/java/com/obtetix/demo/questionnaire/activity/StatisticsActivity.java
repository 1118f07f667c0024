/*
 * Shows per-questionnaire survey statistics for the current surveyor and lets each row's result
 * file be downloaded or its link copied. onCreate loads a questionnaire id/name table from the
 * bundled meta.json into metaJA, then getList fetches the statistics rows into mNetItemList, which
 * backs the list adapter. Requests and replies share one envelope: a JSON body is Base64-encoded
 * into a "para" query parameter, and the reply's "result" field is Base64-decoded back into JSON.
 * Clicking a row maps its display name back to an id with getWjid and asks the server for the file
 * address. A CopyUrlDialog then offers to copy that address or download it through
 * DownLoadService, whose callbacks arrive on mLoadListener.
 */
package com.obtetix.demo.questionnaire.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lb.task.LoadListener;
import com.android.lb.util.DialogUtil;
import com.android.lb.util.EncryptUtil;
import com.android.lb.util.OpenFileUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.adapter.StatisticsListAdapter;
import com.obtetix.demo.bean.MsgHeader;
import com.obtetix.demo.bean.StatisticsInfo;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.dialog.CopyUrlDialog;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.service.DownLoadService;
import com.obtetix.demo.view.ComListViewFooter;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计
 */
public class StatisticsActivity extends Activity implements View.OnClickListener{
	protected static final String TAG="StatisticsActivity";
	private TextView btn_refresh;
	private TextView top_line;
	
	/**
	 * Backing list shared with file_net_adapter: getList clears and refills it, and the item click
	 * listener reads rows from it by position.
	 */
	private List<StatisticsInfo> mNetItemList=new ArrayList<StatisticsInfo>();
	private ListView file_net_listview;
	private StatisticsListAdapter file_net_adapter;
	private RelativeLayout layout_biaoti;
	/** 查询底部条 */
	private ComListViewFooter mComListViewFooter;
	/**判断是否加载完毕*/
	private boolean isLoadOver=false;
	/**判断是否加载中*/
	private boolean isLoading=false;
	private TextView text_net_no_data;
	private TextView dyy;
	private String downldURL="";

	/**
	 * Stays null when meta.json is missing or does not parse; getName and getWjid then fall back
	 * to their default strings.
	 */
	private JSONArray metaJA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_dialog);
		
        ImageView button_back = (ImageView)findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        
        text_net_no_data = (TextView) findViewById(R.id.complete);
        dyy=(TextView) findViewById(R.id.layout_biaoti);
        btn_refresh=(TextView) findViewById(R.id.dyy);
        btn_refresh.setOnClickListener(this);
        top_line = (TextView) findViewById(R.id.file_net_listview);
        layout_biaoti = (RelativeLayout) findViewById(R.id.logo_xiazai);
        file_net_listview = (ListView) findViewById(R.id.text_net_no_data);
        // The footer is added before setAdapter because older platform versions only accept
        // footers added before the adapter is set.
        mComListViewFooter=new ComListViewFooter(this);
        file_net_listview.addFooterView(mComListViewFooter);
        file_net_adapter = new StatisticsListAdapter(this, mNetItemList);
		file_net_listview.setAdapter(file_net_adapter);
		file_net_listview.setOnScrollListener(mOnScrollListener);
		file_net_listview.setOnItemClickListener(netItemClick);
		
		
		// The asset's lines are joined with no separator before parsing, so the JSON must not
		// depend on line breaks.
		ArrayList<String> qList = FileUtil.readFileFromAssets(this, "meta.json");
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
		
		dyy.setText("调研员："+GVariable.USER_NAME);
		// The first fetch starts only after metaJA is loaded, so getName can turn each row's id
		// into a display name.
		getList();
	}
	
	/**
	 * Looks up the "name" of the first meta.json entry whose "id" equals the argument, e.g. with
	 * [{"id":"a1","name":"X"}] the id "a1" gives "X". Ids containing "合计" pass through unchanged,
	 * and an empty, unmatched or unresolvable id gives "未命名".
	 */
	private String getName(String id) {
		if (TextUtils.isEmpty(id)) {
			return "未命名";
		}else if (id.contains("合计")) {
			return id;
		}else {
			if (metaJA != null) {
				
				for (int i = 0; i < metaJA.length(); i++) {
					JSONObject jo = metaJA.optJSONObject(i);
					if (jo != null) {
						if (jo.optString("id").equals(id)) {
							return jo.optString("name");
						}
					}
				}
				
				return "未命名";
			}else {
				return "未命名";
			}
		}
	}
	/**
	 * Reverse of getName: returns the "id" of the first entry whose "name" matches, so two entries
	 * sharing a name always resolve to the earlier one. Names containing "合计" pass through, and
	 * any other miss gives "unknow", which is still sent to the server.
	 */
	private String getWjid(String name) {
		if (TextUtils.isEmpty(name)) {
			return "unknow";
		}else if (name.contains("合计")) {
			return name;
		}else {
			if (metaJA != null) {
				
				for (int i = 0; i < metaJA.length(); i++) {
					JSONObject jo = metaJA.optJSONObject(i);
					if (jo != null) {
						if (jo.optString("name").equals(name)) {
							return jo.optString("id");
						}
					}
				}
				
				return "unknow";
			}else {
				return "unknow";
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			break;
		// Refresh re-runs getList, which replaces the rows instead of appending to them.
		case R.id.dyy:
			getList();
			break;
		default:
			break;
		}
	}
	 /**
     * 功能描述：把指定URL放到粘贴板中
     *
     * @param copyStr 要放置URL
     */
    @SuppressWarnings("deprecation")
	private boolean copy(String copyStr) {
        // Any failure, including a missing clipboard service, is swallowed and reported only as
        // false; the success toast appears only after setPrimaryClip returns.
        try {
	        // 得到剪贴板管理器
            ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            cm.setPrimaryClip(mClipData);
            HLog.toast(this, "复制成功");
            return true;
        } catch (Exception e) {
        	return false;
        }
    }
    /**
	 * 文件下载
	 * @param netInfo
	 */
	private void download(StatisticsInfo netInfo){
		// The progress dialog opened here is closed only by mLoadListener's onCompleted or
		// onFailed.
		DialogUtil.showProgressDialog(this,"正在下载...",true);
		String url=netInfo.url;
		String name = url.substring(url.lastIndexOf("/")+1, url.length());
		file_net_adapter.notifyDataSetChanged();
		DownLoadService.getInstance().loadFile(url,GVariable.loadPath, mLoadListener,"");
	}
	/**
	 * isStop always returns false, so this activity never asks DownLoadService to cancel a
	 * download it started.
	 */
	private LoadListener mLoadListener=new LoadListener() {
		@Override
		public boolean isStop() {
			return false;
		}
		@Override
		public void onStart(String url, String filePath,String type) {
			HLog.w(TAG, "mLoadListener", "onStart()/url="+url);
			HLog.w(TAG, "mLoadListener", "onStart()/filePath="+filePath);
		}
		@Override
		public void onfileSize(int fileSize) {
			totalSize=fileSize;
			HLog.w(TAG, "mLoadListener", "onfileSize()/ fileSize="+fileSize);
		}
		@Override
		public void onLoadSize(int loadSize) {
		}
		@Override
		public void onProgressUpdate(int progress) {
			HLog.i(TAG, "mLoadListener", "onProgressUpdate()/"+progress);
		}
		@Override
		public void onCompleted(String url,String filePath,String file_Type) {
			HLog.i(TAG, "mLoadListener", "onCompleted()/url="+url);
			HLog.i(TAG, "mLoadListener", "onCompleted()/filePath="+filePath);
			file_net_adapter.notifyDataSetChanged();
			DialogUtil.hideProgressDialog();
			File file =new File(filePath);
			// The downloaded file is handed to an external viewer only when it exists and is
			// longer than 102 bytes; otherwise nothing opens after the dialog closes.
			if(file.exists()&&file.length()>102){
				StatisticsActivity.this.startActivity(OpenFileUtils.openFile(filePath));
			}
			
		}
		@Override
		public void onFailed(String url,String message) {
			HLog.e(TAG, "mLoadListener", "onFailed()/"+url);
			file_net_adapter.notifyDataSetChanged();
			HLog.toast(StatisticsActivity.this, message);
            DialogUtil.hideProgressDialog();
			
		}
	};
	/**文件总大小**/
	private int totalSize=1;

	/**
	 * 获取文件下载路径
	 * @param wjid
	 * @param info
	 */
	private void getDownLoadFileUrl( String wjid ,final StatisticsInfo info) {
		// Sends {"MsgHeader":…,"ParaObj":{"f_wjid":wjid}} to the file-address service. The
		// progress dialog shown here is hidden in onFinish, whether the request succeeds or fails.
		DialogUtil.showProgressDialog(this, "正在加载...", true);
		//初始化参数
		JSONObject para = new JSONObject();
		try {
			JSONObject head = MsgHeader.getJSON();	
			para.put("MsgHeader", head);
			JSONObject paraObj = new JSONObject();
			
			paraObj.put("f_wjid", wjid);
			
			para.put("ParaObj", paraObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		// The whole JSON envelope is Base64-encoded and sent as the single "para" parameter, the
		// same scheme getList uses.
		String paraStr=EncryptUtil.base64Encoder(para.toString().getBytes());
		// 初始化网络链接参数
		RequestParams params =new RequestParams();
		params.put("para", paraStr);
		HttpUtil.get(Urls.DownLoadWJFileSrv, params, new JsonHttpResponseHandler() {
			@Override
			public void setRequestURI(URI requestURI) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				HLog.v(TAG, "getList/onSuccess", response.toString());
				isLoading=false;
				
				String result = response.optString("result");
				if (result != null) {
					try {
						// The reply's "result" string is Base64 text that decodes to the real JSON
						// object.
						byte [] RESPONSE_Byte=EncryptUtil.base64Decoder(result.getBytes());
						
						JSONObject Data_OBJ = new JSONObject(new String(RESPONSE_Byte));
						if (Data_OBJ != null) {
							String SERVICE_FLAG=Data_OBJ.optString("SERVICE_FLAG");
							String SERVICE_MESSAGE=Data_OBJ.optString("SERVICE_MESSAGE");
							// A SERVICE_FLAG of "N" is a server-side error: its message is toasted
							// and written to the log file, and no dialog is shown.
							if (!TextUtils.isEmpty(SERVICE_FLAG)&&SERVICE_FLAG.equals("N")) {
								HLog.toast(getApplicationContext(), "服务器错误："+SERVICE_MESSAGE);
								HLog.savelog(SERVICE_MESSAGE, GVariable.commitPath,
										GVariable.loglogName);
							}else {
								
								JSONObject RESPONSE_OBJ = Data_OBJ.optJSONObject("RESPONSE_OBJ");
								
									if (RESPONSE_OBJ!=null&&RESPONSE_OBJ.has("fileurl")) {
										// The clicked row's own url is overwritten with the full
										// address (fileIp plus fileurl). The dialog and a later
										// download both read that url.
										info.url=Urls.fileIp+RESPONSE_OBJ.optString("fileurl");
										CopyUrlDialog copyUrlDialog=new CopyUrlDialog(StatisticsActivity.this, info, new CopyUrlDialog.CopyUrlListener() {

											@Override
											public void xiazai(StatisticsInfo info) {
												download(info);
											}

											@Override
											public void fuzhi(String url) {
												copy(url);
											}
										});
										copyUrlDialog.show();
									}
									
							}
								
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Failure is only logged; the progress dialog is still closed by onFinish.
				HLog.e(TAG, "getList/onFailure", "throwable="+throwable.toString());
				HLog.e(TAG, "getList/onFailure", "statusCode="+statusCode);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.hideProgressDialog();
			}


		});

	}
	/**
	 * 网络获取问卷列表
	 */
	private void getList() {
		// Sends the header with an empty ParaObj to the statistics service and rebuilds the rows
		// from the reply's RESPONSE_OBJ array.
		DialogUtil.showProgressDialog(this, "正在加载...", true);
		//初始化参数
		JSONObject para = new JSONObject();
		try {
			JSONObject head = MsgHeader.getJSON();	
			para.put("MsgHeader", head);

			para.put("ParaObj", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		String paraStr=EncryptUtil.base64Encoder(para.toString().getBytes());
		// 初始化网络链接参数
		RequestParams params =new RequestParams();
		params.put("para", paraStr);
		HLog.i(TAG, "jiansuo", para.toString());
		HLog.i(TAG, "jiansuo", paraStr);
		HttpUtil.get(Urls.InqryWJStaticSrv, params, new JsonHttpResponseHandler() {
			@Override
			public void setRequestURI(URI requestURI) {
				HLog.v(TAG, "getList/setRequestURI", requestURI.toString());

				// Every new request first restores the list views, undoing an empty state left by
				// an earlier reply.
				layout_biaoti.setVisibility(View.VISIBLE);
				top_line.setVisibility(View.VISIBLE);
				file_net_listview.setVisibility(View.VISIBLE);
				text_net_no_data.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				HLog.v(TAG, "getList/onSuccess", response.toString());
				isLoading=false;

				String result = response.optString("result");

				try {
					if (result != null) {
						// Old rows are cleared before parsing so each refresh replaces the list
						// rather than adding to it.
						mNetItemList.clear();
						byte [] RESPONSE_Byte=EncryptUtil.base64Decoder(result.getBytes());
						JSONObject Data_OBJ = new JSONObject(new String(RESPONSE_Byte));
						if (Data_OBJ != null) {

							JSONArray RESPONSE_OBJ = Data_OBJ.optJSONArray("RESPONSE_OBJ");
								if (RESPONSE_OBJ!=null) {
									for (int i = 0; i < RESPONSE_OBJ.length(); i++) {
										JSONObject item=RESPONSE_OBJ.optJSONObject(i);
										StatisticsInfo info=new StatisticsInfo();
										// Each row keeps the surveyor's count ("dyycount") and the
										// overall count ("totalcount") as strings, and its "wjid"
										// becomes a display name through getName.
										info.complete=item.optString("dyycount");
										info.total=item.optString("totalcount");
										info.name=getName(item.optString("wjid"));
										mNetItemList.add(info);
									}
									file_net_adapter.notifyDataSetChanged();
								}
						}
					}
					// An empty reply shows the empty-state view, as a failure does.
					if (mNetItemList.size()==0)
						onFailure(statusCode, headers, new JSONException("没有数据"), response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				HLog.e(TAG, "getList/onFailure", "throwable="+throwable.toString());
				HLog.e(TAG, "getList/onFailure", "statusCode="+statusCode);
				// The empty state is shown only when no rows are held, so a failed refresh after a
				// good one keeps the earlier rows on screen.
				if (mNetItemList.size()==0) {
					file_net_listview.setVisibility(View.GONE);
					top_line.setVisibility(View.GONE);
					layout_biaoti.setVisibility(View.GONE);
					text_net_no_data.setText("没有数据");
					text_net_no_data.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.hideProgressDialog();
			}


		});

	}

	/**
	 * Rows named exactly "合计" are ignored. Other rows pass their display name through getWjid to
	 * get the id for the file-address request, and that request overwrites the row's url.
	 */
	AdapterView.OnItemClickListener netItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			final StatisticsInfo info=mNetItemList.get(position);
			if (!info.name.equals("合计")) {
				String wjid=getWjid(info.name);
				getDownLoadFileUrl(wjid,info);
			}
        }
    };
	

	
	/**
	 * Returns the direct children of path that are files or directories, without recursing into
	 * them. If path is missing or not a directory, listFiles returns null and the result is an
	 * empty list.
	 */
	public static ArrayList<File> getFilesArray(String path){
		File file = new File(path);
		File[] files = file.listFiles();
		
		ArrayList<File> listFile = new ArrayList<File>();
		if(files == null){
			return listFile;
		}
			for(int i = 0;i < files.length ; i++){
				
				if(files[i].isFile()){
					listFile.add(files[i]);
				}
				if(files[i].isDirectory()){
					listFile.add(files[i]);
				}
			}
			return listFile;
		
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// A fetch starts when the last row is visible and at least 10 items, footer included,
			// are counted, unless a load is finished or already running. isLoading is set here and
			// cleared in getList's onSuccess.
			final int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem == totalItemCount&&lastItem>=10) {
				// 如果是自动加载,可以在这里放置异步加载数据的代码
				if (isLoadOver||isLoading) {
				} else {
					isLoading=true;
					getList();
				}
			}
		}

	};

    
}
